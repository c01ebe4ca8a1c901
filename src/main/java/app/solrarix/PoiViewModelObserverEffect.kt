package app.solrarix

/**
 * Effect for POI ViewModel observation
 */

suspend fun observePoiViewModel(fragment: GMHallPlanFragment) {
    // Reads the current level once per call and reapplies POI visibilities for it.
    val parent = GMHallPlanFragment.getLevelState(fragment).value
    fragment.handlePoiVisibilities(parent)
}
