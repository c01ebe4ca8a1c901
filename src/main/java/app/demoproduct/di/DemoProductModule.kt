/*
 * Builds two Retrofit clients for the demo product and demo product session endpoints. Each client
 * is scoped to the current topic by putting the topic id into its base URL.
 */
package app.demoproduct.di

import app.res.Topic
import dagger.Module
import dagger.Provides
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.DemoProductResource
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.DemoProductSessionResource
import javax.inject.Singleton
import retrofit2.Retrofit

@Module
abstract class DemoProductModule {

    companion object Providers {
        /**
         * backendUrl is joined to the path with no separator, so it must end with a slash; with
         * topic id 7, the base URL ends in rest/v2/demoproduct/topic/7/.
         */
        @Singleton
        @Provides
        fun demoProductResource(retrofitBuilder: Retrofit.Builder, backendUrl: String, topic: Topic): DemoProductResource
                = retrofitBuilder.baseUrl("${backendUrl}rest/v2/demoproduct/topic/${topic.id}/").build().create(DemoProductResource::class.java)

        /**
         * Uses the same builder, backend URL and topic as above, but points at the session path.
         */
        @Singleton
        @Provides
        fun demoProductSessionResource(retrofitBuilder: Retrofit.Builder, backendUrl: String, topic: Topic): DemoProductSessionResource
                = retrofitBuilder.baseUrl("${backendUrl}rest/v2/demoproductsession/topic/${topic.id}/").build().create(DemoProductSessionResource::class.java)
    }
}
