/*
 * Compared with standMarkerVisibility, where NONE leaves both option switches unchecked.
 */
package app.solrarix.options

enum class NameDisplayMode {
    NONE, NAME, ALTERNATIVE_NAME
}
