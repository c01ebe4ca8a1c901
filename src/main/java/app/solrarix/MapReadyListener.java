/*
 * Callback interface whose onMapReady method receives a HallPlanMapFragment.
 */
package app.solrarix;

import de.elmenex.messeapp.core.legacy.solrarix.googlemaps.HallPlanMapFragment;

public interface MapReadyListener {
   void onMapReady(HallPlanMapFragment fragment);
}
