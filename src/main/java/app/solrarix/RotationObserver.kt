package app.solrarix

import kotlinx.coroutines.flow.flatMapLatest

class RotationObserver(
    private val fragment: GMHallPlanFragment
) {
    suspend fun observeRotation() {
        val mapViewModel = fragment.hallPlanViewModel
        val cameraModeFlow = mapViewModel.cameraModeState

        // Switches to the rotation stream of the latest camera mode, paired with that mode
        val mapper = RotationFlatMapper(fragment)
        // A new camera mode cancels collection of the previous mode's rotation stream before the
        // next one starts.
        val rotationFlow = cameraModeFlow.flatMapLatest(mapper::invoke)

        rotationFlow.collect(
            RotationCollector(fragment)
        )
    }
}
