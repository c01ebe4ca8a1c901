package solrarix

import app.solrarix.options.NameDisplayMode

/**
 * Holds the state for the hall plan options.
 *
 */
data class GmSolraRixOptionsState(
    val standMarkerVisibility: NameDisplayMode
)
