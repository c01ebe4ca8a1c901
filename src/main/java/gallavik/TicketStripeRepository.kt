/*
 * Data-source contract for creating a ticket checkout session that may return no result.
 */
package gallavik

interface TicketStripeRepository {
    suspend fun createCheckoutSession(
        articleId: String,
        profileId: String,
        successRedirectUrl: String,
        canceledRedirectUrl: String
    ): String?
}
