/*
 * Hands each HallPlanAction emitted to it straight to the fragment's handleViewEffect.
 */
package app.solrarix

import app.config3.HallPlanAction
import kotlinx.coroutines.flow.FlowCollector

class ViewEffectCollector(
    private val fragment: GMHallPlanFragment
) : FlowCollector<HallPlanAction> {

    override suspend fun emit(value: HallPlanAction) {
        fragment.handleViewEffect(value)
    }
}
