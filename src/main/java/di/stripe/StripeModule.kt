/*
 * Provides one shared Retrofit implementation of BuyTicketStripeResource whose base URL points at
 * the article endpoint of the injected topic.
 */
package di.stripe

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import de.elmenex.messeapp.core.legacy.feature.stripe.data.api.BuyTicketStripeResource
import javax.inject.Singleton
import app.res.Topic
import retrofit2.Retrofit

@Module
@InstallIn(SingletonComponent::class)
abstract class StripeModule {
    @Module
    @InstallIn(SingletonComponent::class)
    companion object {
        @Singleton
        @Provides
        fun provideBuyTicketStripeResource(
            retrofitBuilder: Retrofit.Builder,
            backendUrl: String,
            topic: Topic,
        ): BuyTicketStripeResource {
            // backendUrl is joined to the path without a separator, so it must end with a slash.
            // The trailing slash after the topic id gives Retrofit the base-URL form it requires.
            return retrofitBuilder.baseUrl("${backendUrl}rest/v2/article/topic/${topic.id}/")
                .build()
                .create(BuyTicketStripeResource::class.java)
        }
    }
}
