/*
 * Names two consent levels, ANONYMOUS and FULL; their ordinals follow this declaration order.
 */
package app.profile.edit

enum class ConsentLevel {
    ANONYMOUS,
    FULL
}
