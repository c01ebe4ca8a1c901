package app.solrarix

/**
 * Effect for POI ViewModel observation
 */

suspend fun observePoiViewModel(fragment: GMSolraRixFragment) {
    // Reads the current level once per call and reapplies POI visibilities for it.
    val parent = GMSolraRixFragment.getLevelState(fragment).value
    fragment.handlePoiVisibilities(parent)
}
