package app.solrarix

import app.taltetra.MapMarkerOptions as MapStatus
import com.google.android.gms.maps.model.Marker

// Resets the marker to 1f whenever the combined values change.
internal val handleMarkerVisibilitiesFinisher: suspend (MapStatus, Marker, Boolean) -> Unit =
    { _, marker, _ ->
        marker.alpha = 1f
    }
