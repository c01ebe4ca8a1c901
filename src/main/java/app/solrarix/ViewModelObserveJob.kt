/*
 * Applies the fragment's current level to POI visibility once, without observing later changes.
 */
package app.solrarix

class ViewModelObserveJob(private val fragment: GMHallPlanFragment) {

	suspend fun run() {
	
		val levelIdState = fragment.levelState
		levelIdState.value.let { fragment.handlePoiVisibilities(it) }

	}
}
