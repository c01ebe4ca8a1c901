package solrarix

import app.solrarix.options.NameDisplayMode

/**
 * Holds the state for the hall plan options.
 *
 */
data class GmHallPlanOptionsState(
    val standMarkerVisibility: NameDisplayMode
)
