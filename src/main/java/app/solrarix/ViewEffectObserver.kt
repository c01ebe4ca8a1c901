/*
 * Routes every camera event from the hall plan view model to the fragment through a
 * ViewEffectCollector.
 */
package app.solrarix

class ViewEffectObserver(
    private val fragment: GMHallPlanFragment
) {
    suspend fun observeViewEffect() {
        fragment.hallPlanViewModel
            .cameraEvents
            .collect(
                ViewEffectCollector(
                    fragment = fragment
                )
            )
    }
}
