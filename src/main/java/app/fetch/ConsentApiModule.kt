/*
 * Provides the two consent Retrofit services as singletons. Each one is bound to the injected
 * topic by placing topic.id in the base URL path after backendUrl. Both paths end in a slash,
 * which Retrofit requires of a base URL.
 */
package app.fetch

import app.res.Topic
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.ConsentDocumentResourceV2
import de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.ConsentResourceV2
import javax.inject.Singleton
import retrofit2.Retrofit

@Module
@InstallIn(SingletonComponent::class)
internal abstract class ConsentApiModule {

    companion object {

        /**
         * For topic id 7, the base URL is backendUrl followed by rest/v2/consentdocument/topic/7/.
         */
        @Provides
        @Singleton
        fun provideConsentDocumentResourceV2(
            retrofitBuilder: Retrofit.Builder,
            backendUrl: String,
            topic: Topic
        ): ConsentDocumentResourceV2 = retrofitBuilder
            .baseUrl("${backendUrl}rest/v2/consentdocument/topic/${topic.id}/")
            .build()
            .create(ConsentDocumentResourceV2::class.java)

        /**
         * This builds the same way as above, using consent/ in place of consentdocument/.
         */
        @Provides
        @Singleton
        fun provideConsentResourceV2(
            retrofitBuilder: Retrofit.Builder,
            backendUrl: String,
            topic: Topic
        ): ConsentResourceV2 = retrofitBuilder
            .baseUrl("${backendUrl}rest/v2/consent/topic/${topic.id}/")
            .build()
            .create(ConsentResourceV2::class.java)
    }
}
