/*
 * Carries the geofence id argument for the details screen and rebuilds it from a navigation
 * Bundle.
 */
package app.debug.geofence

import android.os.Bundle

import androidx.navigation.NavArgs

data class DebugGeofenceDetailsFragmentArgs(
  val geofenceId: String
) : NavArgs {

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): DebugGeofenceDetailsFragmentArgs {
      bundle.classLoader = DebugGeofenceDetailsFragmentArgs::class.java.classLoader
      val __geofenceId : String?
      if (bundle.containsKey("geofenceId")) {
        __geofenceId = bundle.getString("geofenceId")
        if (__geofenceId == null) {
          throw IllegalArgumentException("Argument \"geofenceId\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"geofenceId\" is missing and does not have an android:defaultValue")
      }
      return DebugGeofenceDetailsFragmentArgs(__geofenceId)
    }
  }
}
