package app.solrarix

class ViewEffectObserver(
    private val fragment: GMSolraRixFragment
) {
    /**
     * Suspends until viewEffects completes or the calling coroutine is cancelled.
     */
    suspend fun observeViewEffect() {
        fragment.mapViewModel
            .viewEffects()
            .collect(
                ViewEffectCollector(
                    fragment = fragment
                )
            )
    }
}
