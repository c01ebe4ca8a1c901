/*
 * Contract for creating a ticket checkout session that may return no result.
 */
package gallavik

interface BuyTicketStripeUseCase {

    suspend fun createCheckoutSession(
        articleId: String,
        profileId: String,
        successRedirectUrl: String,
        canceledRedirectUrl: String
    ): String?
}
