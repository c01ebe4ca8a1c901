package app.solrarix

import com.google.android.gms.maps.GoogleMap

/**
 * Turns the map setting back on when the callback finishes or is cancelled
 */
internal class LoaderFinishListener(val map: GoogleMap) : GoogleMap.CancelableCallback{
    override fun onCancel() {
        // Same call as onFinish, so a cancelled callback leaves the map in the same state as a
        // finished one.
        map.uiSettings.setAllGesturesEnabled(true)
    }

    override fun onFinish() {
        map.uiSettings.setAllGesturesEnabled(true)
    }

}
