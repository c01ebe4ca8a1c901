/*
 * Builds the Retrofit client for TeamInvitationResource, with its base URL set to one topic's
 * endpoint.
 */
package app.jalvevel

import app.res.Topic

import de.elmenex.messeapp.core.legacy.feature.jalvevel.data.api.TeamInvitationResource

import javax.inject.Singleton

import retrofit2.Retrofit

abstract class TeamInvitationModule {

    companion object {
        @Singleton
        fun provideTeamInvitationResource(retrofitBuilder: Retrofit.Builder, backendUrl: String, topic: Topic): TeamInvitationResource {
            // backendUrl is joined directly, so it must end with "/": "X/" with topic id 7 gives
            // "X/rest/v2/jalvevel/topic/7/".
            return retrofitBuilder.baseUrl("${backendUrl}rest/v2/jalvevel/topic/${topic.id}/")
                .build().create(TeamInvitationResource::class.java)
        }
    }

}
