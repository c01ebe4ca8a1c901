package app.solrarix.options

/**
 * NONE leaves both option switches off in SolraRixOptionsFragment.
 */
enum class NameDisplayMode {
    NONE, NAME, ALTERNATIVE_NAME
}
