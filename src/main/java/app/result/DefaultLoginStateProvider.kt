/*
 * Answers login queries as AccessResults instead of throwing. Both methods check the same
 * FeatureGate flag and map failures the same way: cancellation is rethrown, an
 * AccessDeniedException yields the result it carries, and any other exception becomes a
 * Denied.Exception.
 */
package app.result

import app.backend.UserProfileRepository
import app.legacy.usecase.FeatureGate
import java.util.concurrent.CancellationException
import javax.inject.Inject

internal class DefaultLoginStateProvider @Inject constructor(
    private val isLoggedIn: FeatureGate,
    private val userProfileHelper: UserProfileRepository,
) : LoginStateProvider {

    /**
     * Yields the required profile's id as a granted result, or NotLoggedIn when the flag is false.
     */
    override fun getUserId(): AccessResult<String> {
        return try {
            // Only isLoggedIn.isTablet decides here; when it is false, the profile is never
            // read.
            if (isLoggedIn.isTablet) {
                val feUserId = userProfileHelper.getRequiredProfile().requireId
                AccessResult.granted(feUserId)
            } else {
                AccessResult.denied(AuthState.NotLoggedIn)
            }

        } catch (cause: CancellationException) {
            // Rethrown so cancellation is never turned into a Denied result.
            throw cause
        } catch (cause: AccessDeniedException) {
            // The exception already carries a ready result, for example one thrown from
            // getRequiredProfile or requireId, and it is returned unchanged.
            cause.denied
        } catch (cause: Exception) {
            // Any other failure is kept as its cause inside the denied result.
            AccessResult.Denied.Exception(cause)
        }
    }

    /**
     * Same gate as getUserId, but the profile is never read.
     */
    override fun ensureLoggedIn(): AccessResult<Unit> {
        return try {
            if (isLoggedIn.isTablet) {
                AccessResult.granted(Unit)
            } else {
                AccessResult.denied(AuthState.NotLoggedIn)
            }

        } catch (cause: CancellationException) {
            throw cause
        } catch (cause: AccessDeniedException) {
            cause.denied
        } catch (cause: Exception) {
            AccessResult.Denied.Exception(cause)
        }
    }
}
