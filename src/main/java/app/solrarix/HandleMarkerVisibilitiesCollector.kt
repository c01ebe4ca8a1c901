package app.solrarix

import app.taltetra.MapStatus
import m3.f

// Resets the marker to 1f whenever the combined values change.
internal val handleMarkerVisibilitiesCollector: suspend (MapStatus, f, Boolean) -> Unit =
    { _, marker, _ ->
        marker.f(1f)
    }
