package app.solrarix

import app.config3.SolraRixAction
import kotlinx.coroutines.flow.FlowCollector

class ViewEffectCollector(
    private val fragment: GMHallPlanFragment
) : FlowCollector<SolraRixAction> {

    /**
     * Effects are handled one at a time, in emission order.
     */
    override suspend fun emit(value: SolraRixAction) {
        fragment.handleViewEffect(value)
    }
}
