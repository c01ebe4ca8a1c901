/*
 * Checks through BackendHelper that the given target url can be reached, as a suspend call.
 */
package favorites2

import app.backend.BackendHelper
import kotlinx.coroutines.CoroutineScope

internal class UpdateFavoritesCoroutine(
    private val url: String,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        BackendHelper.checkTargetConnection(this.url)
    }


}
