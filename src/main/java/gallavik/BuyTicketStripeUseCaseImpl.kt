/*
 * Checks the ids and otherwise passes the request straight to the repository.
 */
package gallavik

import javax.inject.Inject

class BuyTicketStripeUseCaseImpl @Inject constructor(
    private val repository: TicketStripeRepository
) : BuyTicketStripeUseCase {

    override suspend fun createCheckoutSession(
        articleId: String,
        profileId: String,
        successRedirectUrl: String,
        canceledRedirectUrl: String
    ): String? {
        // Blank ids stop the call before any repository work, and the redirect URLs are not
        // checked.
        if (articleId.isBlank() || profileId.isBlank()) return null
        return repository.createCheckoutSession(articleId, profileId, successRedirectUrl, canceledRedirectUrl)
    }
}
