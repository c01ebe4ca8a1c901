/*
 * Gates rating lookups on the login state: each method asks authGate for the user id, returns
 * either Denied variant unchanged, and on Granted uses that id for the repository. Failures are
 * mapped so cancellation still propagates, AccessDeniedException yields the denial it carries, and
 * other exceptions become Denied.Exception.
 */
package app.result

import java.util.concurrent.CancellationException
import javax.inject.Inject

class FeUserRatingServiceImpl @Inject constructor(
    private val authGate: LoginStateProvider,
    private val feUserRatingRepository: FeUserRatingRepository,
) : FeUserRatingService {

    override suspend fun getForFeUsers(targetFeUserIds: List<String>): AccessResult<DataResult<List<RatedUser>>> =
        when (val userId = authGate.getUserId()) {
            is AccessResult.Denied.Reason -> userId
            is AccessResult.Denied.Exception -> userId
            is AccessResult.Granted -> try {
                // The access outcome wraps the repository's own DataResult, so data errors stay
                // inside Granted.
                AccessResult.Granted(feUserRatingRepository.getRatingsForFeUsers(userId.value, targetFeUserIds))
            } catch (e: CancellationException) {
                // This catch must come before the Exception catch, which would otherwise swallow
                // coroutine cancellation.
                throw e
            } catch (e: AccessDeniedException) {
                e.denied
            } catch (
                @Suppress("TooGenericExceptionCaught") e: Exception
            ) {
                AccessResult.Denied.Exception(e)
            }
        }

    override fun getAll(): AccessResult<PagingSession<RatedUser>> =
        when (val userId = authGate.getUserId()) {
            is AccessResult.Denied.Reason -> userId
            is AccessResult.Denied.Exception -> userId
            is AccessResult.Granted -> try {
                // The lambda captures the user id and forwards each page request's token and size
                // to getRatingsPage.
                AccessResult.Granted(
                    PagingSession { nextToken, itemsPerPage ->
                        feUserRatingRepository.getRatingsPage(userId.value, nextToken, itemsPerPage)
                    }
                )
            } catch (e: CancellationException) {
                throw e
            } catch (e: AccessDeniedException) {
                e.denied
            } catch (
                @Suppress("TooGenericExceptionCaught") e: Exception
            ) {
                AccessResult.Denied.Exception(e)
            }
        }
}
