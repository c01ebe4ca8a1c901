package app.config3

/**
 * One-shot imperative hall-plan commands. All payloads are plain types.
 */
sealed interface HallPlanAction {
    /** Animate the camera onto a single location. */
    data class UpdateCameraLocationAnimated(
        val latitude: Double,
        val longitude: Double,
    ) : HallPlanAction

    /**
     * Animate the camera orientation. The optional callbacks report whether the animation
     * was cancelled ([onAnimationCancelled]) or finished ([onAnimationFinished]).
     */
    data class UpdateCameraOrientationAnimated(
        val bearing: Float? = null,
        val tilt: Float? = null,
        val onAnimationCancelled: (() -> Unit)? = null,
        val onAnimationFinished: (() -> Unit)? = null,
    ) : HallPlanAction

    /**
     * Show the out-of-venue-bounds toast.
     */
    data object ShowOutOfVenueBoundsToast : HallPlanAction

    /**
     * Select a map level.
     */
    data class SelectLevel(val levelId: String) : HallPlanAction
}
