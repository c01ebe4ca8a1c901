/*
 * Builds Retrofit interfaces for team membership and classification tags, each scoped to one
 * topic. Each function sets a topic-specific base URL on the given builder, builds a Retrofit
 * instance and creates the interface from it.
 */
package data.resource

import app.res.Topic
import de.elmenex.messeapp.core.legacy.favorites.UserClassificationTagResource
import de.elmenex.messeapp.core.legacy.feature.networking.data.api.TeamMembershipResource
import javax.inject.Singleton
import retrofit2.Retrofit

/**
 * Provides Retrofit resources
 */
abstract class ApiModule {

    companion object {

        @Singleton
        fun provideTeamMembershipResource(
            retrofitBuilder: Retrofit.Builder,
            backendUrl: String,
            topic: Topic
        ): TeamMembershipResource {
            // backendUrl is joined without a separator, so it must end in '/'. With topic id 7,
            // the base URL ends in rest/v2/teammembership/topic/7/.
            return retrofitBuilder.baseUrl("${backendUrl}rest/v2/teammembership/topic/${topic.id}/")
                .build()
                .create(TeamMembershipResource::class.java)
        }

        @Singleton
        fun provideUserClassificationTagResource(
            retrofitBuilder: Retrofit.Builder,
            backendUrl: String,
            topic: Topic
        ): UserClassificationTagResource {
            // The same pattern applies here, ending in topic/7/tags/ for topic id 7.
            return retrofitBuilder.baseUrl("${backendUrl}rest/sync/topic/${topic.id}/tags/")
                .build()
                .create(UserClassificationTagResource::class.java)
        }
    }

}
