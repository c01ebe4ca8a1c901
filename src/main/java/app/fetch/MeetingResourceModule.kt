/*
 * Builds the Retrofit `MeetingResource` for one topic. The base URL is `backendUrl` plus
 * "rest/meeting/topic/<id>/", so `backendUrl` must end with "/".
 */
package app.fetch

import app.res.Topic
import de.elmenex.messeapp.core.legacy.match.MeetingResource
import javax.inject.Singleton
import retrofit2.Retrofit

public abstract class MeetingResourceModule {

    public companion object {
        @Singleton
        public fun provideMeetingResource(
            retrofitBuilder: Retrofit.Builder,
            backendUrl: String,
            topic: Topic
        ): MeetingResource {
            // For topic id 7, the URL ends in "rest/meeting/topic/7/". The trailing slash meets
            // Retrofit's rule that a base URL end with "/".
            return retrofitBuilder.baseUrl(backendUrl + "rest/meeting/topic/" + topic.id + "/")
                .build().create(MeetingResource::class.java)
        }
    }
}
