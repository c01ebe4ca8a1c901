package app.solrarix

/**
 * Sends no POI event; it only triggers a fragment refresh.
 */
class ClearCategoryAction(private val fragment: GMSolraRixFragment) : () -> Unit {
    override fun invoke() {
        GMSolraRixFragment.triggerRefresh(fragment)
    }
}
