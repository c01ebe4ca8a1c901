/*
 * Click callback that asks the hall plan fragment to refresh.
 */
package app.solrarix

class ClearCategoryAction(private val fragment: GMHallPlanFragment) : () -> Unit {
    override fun invoke() {
        GMHallPlanFragment.triggerRefresh(fragment)
    }
}
