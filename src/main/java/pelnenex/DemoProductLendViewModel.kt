package pelnenex

import app.geofence.ErrorDescriptor
import geofence.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import app.rental.Equipment
import app.rental.Status2
import app.result.Contact

class DemoProductLendViewModel {
    private suspend fun collectResults(source: Flow<Result<ErrorDescriptor, Any>>, checkAvailability: Boolean) {
        source.collect { result -> handleResult(result, checkAvailability) }
    }

    /**
     * Non-success results are ignored. A value that is not Equipment reaches updateProduct as
     * null.
     */
    private fun handleResult(result: Result<ErrorDescriptor, Any>, checkAvailability: Boolean) {
        if (result is Result.Success) {
            val eq = result.value as? Equipment
            updateProduct(eq)
            if (checkAvailability) {
                // Available starts check-in, CheckedOut starts check-out; any other status or a
                // null item starts neither.
                when (eq?.status) {
                    Status2.Available -> startCheckIn(1)
                    Status2.CheckedOut -> startCheckOut(1)
                    else -> {}
                }
            }
        }
    }

    private suspend fun scannedItemJob(user: Contact) {
        state.value = state.value.copy(scannedUser = user)
        val customer = verifyUser(user)
        userScanError.value = customer
        advanceStepFor()
        // Loading is cleared only after the user check and step advance have finished.
        loadingFlow.update { false }
    }

    private fun timeFormatFlow(source: Flow<Long>): Flow<String> = source.map { ms ->
        formatRemaining(ms)
    }

    private suspend fun tickTimer(scope: CoroutineScope, startMillis: Long, limitMillis: Long?) {
        // Stops on cancellation or once the session leaves CheckedOut; both are checked once per
        // tick.
        while (scope.isActive && session?.status == Status2.CheckedOut) {
            val now = System.currentTimeMillis()
            val elapsed = now - startMillis
            // Ticks align to whole seconds from the start: at 2300 ms elapsed the wait is 700 ms.
            timerFlow.value = elapsed
            // A null or non-positive limit disables the overdue check.
            limitMillis?.let { limit ->
                if (limit > 0) setState { copy(isOverDue = elapsed >= limit) }
            }
            // wait until the next full second has passed
            delay(1000 - (elapsed % 1000))
        }
    }
}
