package pelnenex

/**
 * One-off effects the demo product view model asks its screen to carry out.
 */
sealed interface DemoProductEffect {
    /** The screen asks the user for the camera permission that scanning needs. */
    data object RequestCameraPermission : DemoProductEffect
}
