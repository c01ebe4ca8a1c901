/*
 * Provides three Retrofit service interfaces as singletons. Each provider appends a fixed REST
 * path, with a user pool id or topic id where needed, to backendUrl. It sets the result as the
 * base URL on the injected Retrofit.Builder, builds Retrofit and creates the interface proxy.
 * Because of the singleton scope, the id in each URL stays fixed for the component's lifetime.
 */
package app.fetch

import app.res.Topic
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.FeUserConnectionResource
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.FeUserRatingResource
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.FeUserResource
import javax.inject.Singleton
import retrofit2.Retrofit

@Module
@InstallIn(SingletonComponent::class)
internal abstract class ApiServiceModule {

    /**
     * The providers sit in the companion so Dagger can call them without an instance of the
     * abstract module.
     */
    companion object {

        /**
         * Provides [FeUserRatingResource].
         *
         * @param backendUrl The URL to the backend to connect to.
         * @return The [FeUserRatingResource] instance.
         */
        @Provides
        @Singleton
        fun provideFeUserRatingResource(
            retrofitBuilder: Retrofit.Builder,
            backendUrl: String,
            userPoolId: String
        ): FeUserRatingResource = retrofitBuilder
            .baseUrl("${backendUrl}rest/v2/feuserrating/userpool/$userPoolId/")
            .build()
            .create(FeUserRatingResource::class.java)

        /**
         * With topic id 7, the base URL is backendUrl followed by rest/v2/feuser/topic/7/.
         * backendUrl must end with a slash, since nothing is inserted between the two parts.
         */
        @Provides
        @Singleton
        fun provideFeUserResource(
            retrofitBuilder: Retrofit.Builder,
            backendUrl: String,
            topic: Topic
        ): FeUserResource = retrofitBuilder
            .baseUrl("${backendUrl}rest/v2/feuser/topic/${topic.id}/")
            .build()
            .create(FeUserResource::class.java)

        /**
         * This is the only provider here with no id in its path, so every user connection call
         * shares one base URL.
         */
        @Provides
        @Singleton
        fun provideFeUserConnectionResource(
            retrofitBuilder: Retrofit.Builder,
            backendUrl: String
        ): FeUserConnectionResource = retrofitBuilder
            .baseUrl("${backendUrl}rest/v2/feuserconnection/")
            .build()
            .create(FeUserConnectionResource::class.java)
    }
}
