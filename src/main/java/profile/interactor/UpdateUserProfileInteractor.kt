/*
 * Sends profile edits to the backend in up to three awaited steps and reports progress as a flow
 * of DataState values. Field data goes first, then the logo. The flow emits an error message and
 * stops at the first failing step. Success with newProfile is emitted only if awaitEnsureAppDevice
 * returns OK.
 */
package profile.interactor

import app.backend.BackendHelper
import app.backend.OperationStatus
import app.backend.UserProfileRepository
import app.messaging.DataState
import de.elmenex.messeapp.core.legacy.match.data.UserProfile
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow

class UpdateUserProfileInteractor @Inject constructor(
    val userProfileHelper: UserProfileRepository,
) {

    fun execute(oldProfile: UserProfile, newProfile: UserProfile) = flow {
        emit(DataState.loading())

        delay(300)
        // Profile data is only saved when something other than the logo changed
        if (oldProfile != newProfile.copy(logoUrl = oldProfile.logoUrl)) {
            if (BackendHelper.awaitProfileUpdate(newProfile).not()) {
                emit(DataState.ofMessage(DataState.Message("UpdateUserProfile.Error")))
                return@flow
            }
        }
        if (oldProfile.logoUrl != newProfile.logoUrl) {
            // A null logoUrl is passed on as a null File rather than skipping the call.
            if (BackendHelper.awaitProfileLogoUpdate(newProfile.logoUrl?.let { File(it) }).not()) {
                emit(DataState.ofMessage(DataState.Message("UpdateUserProfile.Error")))
                return@flow
            } else {
                // The repository save runs only after a successful logo update to a null logoUrl.
                if (newProfile.logoUrl == null) {
                    userProfileHelper.saveProfile(newProfile)
                }
            }
        }

        if (BackendHelper.awaitEnsureAppDevice() == OperationStatus.OK) {
            emit(DataState.success(newProfile))
        } else {
            emit(DataState.ofMessage(DataState.Message("UpdateUserProfile.Error")))
        }
    }

}
