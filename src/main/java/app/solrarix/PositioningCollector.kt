/*
 * Collects the positioning controller's position stream into a MapStateCollector bound to the
 * fragment.
 */
package app.solrarix

class PositioningCollector(
    private val fragment: GMHallPlanFragment
) {
    suspend fun observePositioning() {
        fragment.positioningController.position.collect(MapStateCollector(fragment))
    }
}
