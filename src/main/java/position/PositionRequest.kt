/*
 * Models a position request as either a user-triggered request carrying an optional coroutine
 * scope, or an ignored request.
 */
package position

import androidx.compose.runtime.internal.StabilityInferred
import kotlinx.coroutines.CoroutineScope

sealed interface PositionRequest {
    @StabilityInferred(parameters = 0)
    data class OnUserPositionRequested(
        val coroutineScope: CoroutineScope? = null,
    ) : PositionRequest

    @StabilityInferred(parameters = 1)
    object Ignored : PositionRequest
}
