/*
 * Requests a Stripe checkout session for an article and profile through BuyTicketStripeResource
 * and returns the session URL. Every failure gives null: an unsuccessful HTTP response, a null
 * body, or any exception, which is logged first.
 */
package stripe

import android.util.Log
import de.elmenex.messeapp.core.legacy.feature.stripe.data.api.BuyTicketStripeResource
import de.elmenex.messeapp.core.legacy.feature.stripe.data.api.model.CreateCheckoutSessionRequestBody
import javax.inject.Inject
import gallavik.TicketStripeRepository

class BuyTicketStripeRepositoryImpl @Inject constructor(
    private val buyTicketStripeResource: BuyTicketStripeResource
) : TicketStripeRepository {

    @Suppress("TooGenericExceptionCaught", "SwallowedException")
    override suspend fun createCheckoutSession(
        articleId: String,
        profileId: String,
        successRedirectUrl: String,
        canceledRedirectUrl: String
    ): String? {
        return try {
            val response = buyTicketStripeResource.createCheckoutSession(
                articleId,
                CreateCheckoutSessionRequestBody(
                    profileId,
                    successRedirectUrl,
                    canceledRedirectUrl
                )
            )

            if (!response.isSuccessful) {
                null
            } else {
                // A null body returns null from the whole function, the same as an unsuccessful
                // response.
                val body = response.body() ?: return null

                body.checkoutSessionUrl
            }

        } catch (e: Exception) {
            Log.e("BuyTicketStripeRepo", "Failed to create checkout session", e)
            null
        }
    }
}
