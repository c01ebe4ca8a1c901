/*
 * Declares three named modes as plain constants, with no data or behaviour of their own.
 */
package app.solrarix

enum class CameraFollowMode {
    DEFAULT,
    FOLLOW_USER,
    FOLLOW_USER_AND_COMPASS
}
