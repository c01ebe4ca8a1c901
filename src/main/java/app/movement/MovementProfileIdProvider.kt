package app.movement

/**
 * Supplies the id of the user's movement profile that is sent with the app-device registration;
 * null when there is none.
 */
interface MovementProfileIdProvider {
    fun get(): String?
}
