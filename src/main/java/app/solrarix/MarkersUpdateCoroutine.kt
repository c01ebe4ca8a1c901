/*
 * Re-syncs each visible marker group on the main thread, one group after another, suspending until
 * every group is done.
 */
package app.solrarix

import app.taltetra.MarkerGroup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MarkersUpdateCoroutine(
	private val visibleGroups: Iterable<MarkerGroup>,
	private val markerManager: MarkerManager
) {

	suspend fun run() {
		visibleGroups.forEach { group ->
			withContext(Dispatchers.Main) {
				MarkerDiffCoroutine(markerManager, group).run()
			}
		}
	}

}
