/*
 * Delegates to the manager's performSync, so a sync can be started as a suspend call.
 */
package favorites2

import kotlinx.coroutines.CoroutineScope

internal class SyncFavoritesCoroutine(
    private val manager: FavoriteManager,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        manager.performSync()
    }


}
