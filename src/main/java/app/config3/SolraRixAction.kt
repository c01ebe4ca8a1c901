package app.config3

/**
 * One-shot imperative hall-plan commands. All payloads are plain types.
 */
sealed interface SolraRixAction {
    /** Animate the camera onto a single location. */
    data class UpdateCameraLocationAnimated(
        val latitude: Double,
        val longitude: Double,
    ) : SolraRixAction

    /**
     * Animate the camera orientation. The optional callbacks report whether the animation
     * was cancelled ([onAnimationCancelled]) or finished ([onAnimationFinished]).
     */
    data class UpdateCameraOrientationAnimated(
        val bearing: Float? = null,
        val tilt: Float? = null,
        val onAnimationCancelled: (() -> Unit)? = null,
        val onAnimationFinished: (() -> Unit)? = null,
    ) : SolraRixAction

    /**
     * Show the out-of-venue-bounds toast.
     */
    data object ShowOutOfVenueBoundsToast : SolraRixAction

    /**
     * Select a map level.
     */
    data class SelectLevel(val levelId: String) : SolraRixAction
}
