/*
 * Tracks the map polygons created for each PolygonGroup. Each group's extraPolygons are added to
 * the GoogleMap only once, and the results are cached both per group and per group id. Adding a
 * group again does not redraw it; it only replays polygonCallback with true for the cached
 * polygons, while newly drawn ones report false. Adding and removing run on Dispatchers.Main.
 * focusMapItem first pans to a group's bounds at the current zoom, then zooms to fit if the
 * corners are still off screen, and gestures stay disabled while the camera moves.
 */
package app.solrarix

import android.graphics.Rect
import app.taltetra.PolygonGroup
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.Projection
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Polygon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

class PolygonManager(private val googleMap: GoogleMap) {

    /**
     * The Boolean is true when the polygon comes from the cache and false when it was just drawn
     * by addPolygonsToMap.
     */
    var polygonCallback: ((PolygonGroup<*>, Polygon, Boolean) -> Unit)? = null
        set(value) {
            field = value
            // Assigning a new callback replays every cached polygon with true, so a late listener
            // still learns about polygons drawn before it was set.
            if (value != null) {
                for ((mapItem, polygons) in polygonsByItem) {
                    for (polygon in polygons) {
                        value(mapItem, polygon, true)
                    }
                }
            }
        }

    /**
     * Runs after every removePolygons call, including for groups that had nothing cached.
     */
    var removeCallback: ((PolygonGroup<*>) -> Unit)? = null

    private val polygonsByItem = mutableMapOf<PolygonGroup<*>, MutableList<Polygon>>()
    /**
     * Holds one polygon per group id, so a group with several polygons keeps only its last one
     * here.
     */
    private val polygonsByTag = mutableMapOf<String, Polygon>()

    interface PolygonManagerFactory {
        fun create(googleMap: GoogleMap): PolygonManager
    }

    suspend fun addPolygons(mapItem: PolygonGroup<*>) {
        withContext(Dispatchers.Main) {

            val existingPolygons = polygonsByItem[mapItem]
            // A group with no extraPolygons never gets an entry, because getOrPut runs only inside
            // the loop, so every later add comes back here and draws nothing.
            if (existingPolygons == null) {
                // add new polygons to map (not cached yet)
                addPolygonsToMap(mapItem)
            } else {
                // use cached polygons (already added to map before)
                polygonCallback?.let { callback ->
                    for (polygon in existingPolygons) {
                        callback(mapItem, polygon, true)
                    }
                }
            }
        }
    }

    suspend fun addAllPolygons(mapItems: Iterable<PolygonGroup<*>>) {
        withContext(Dispatchers.Main) {
            for (mapItem in mapItems) {
                addPolygons(mapItem)
            }
        }
    }

    /**
     * If the coroutine is cancelled at yield, the polygons drawn so far stay on the map and in
     * both caches.
     */
    private suspend fun addPolygonsToMap(mapItem: PolygonGroup<*>) {
        for (polygonOptions in mapItem.extraPolygons) {
            val polygon = googleMap.addPolygon(polygonOptions)
            polygon.tag = mapItem.id
            polygonsByTag[mapItem.id] = polygon
            // The polygon is cached before the callback runs, so the callback already sees it
            // through getPolygonByTag.
            polygonsByItem.getOrPut(mapItem) { mutableListOf() }.add(polygon)

            polygonCallback?.invoke(mapItem, polygon, false)
            // Yields between polygons so other work on the main thread can run while a large group
            // is drawn.
            yield()
        }
    }

    private fun computeBounds(polygons: List<Polygon>): LatLngBounds {
        val builder = LatLngBounds.builder()
        for (polygon in polygons) {
            for (point in polygon.points) {
                builder.include(point)
            }
        }
        // LatLngBounds.Builder.build throws if no point was included, so the polygons must contain
        // at least one point.
        return builder.build()
    }

    private fun isPointVisible(visibleRect: Rect, latLng: LatLng, projection: Projection): Boolean {
        val screenPos =  projection.toScreenLocation(latLng)
        // The corners are mapped to screen pixels and tested against visibleRect; Rect.contains
        // excludes the right and bottom edges.
        return visibleRect.contains(screenPos.x, screenPos.y)
    }

    private fun isBoundsVisible(bounds: LatLngBounds, visibleRect: Rect): Boolean {
        val projection = googleMap.projection
        // Only the southwest and northeast corners are tested.
        return isPointVisible(visibleRect, bounds.southwest, projection) &&
                isPointVisible(visibleRect, bounds.northeast, projection)
    }

    private fun animateCameraToBounds(bounds: LatLngBounds, visibleRect: Rect) {
        // Keeps the current zoom and bearing, so this first step only recentres the camera.
        val cameraPosition = CameraPosition.Builder()
            .target(bounds.center)
            .zoom(googleMap.cameraPosition.zoom)
            .bearing(googleMap.cameraPosition.bearing)
            .build()

        googleMap.uiSettings.setAllGesturesEnabled(false)
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 300, object: GoogleMap.CancelableCallback {
            override fun onFinish() {
                // If the bounds are still not visible after the 300 ms pan, for example because
                // the group is bigger than the view, the camera zooms to fit; the gestures stay
                // off until that zoom ends.
                if (!isBoundsVisible(bounds, visibleRect)) {
                    zoomToBoundsWithPadding(bounds)
                } else {
                    googleMap.uiSettings.setAllGesturesEnabled(true)
                }
            }

            override fun onCancel() {
                googleMap.uiSettings.setAllGesturesEnabled(true)
            }
        })
    }

    private fun zoomToBoundsWithPadding(bounds: LatLngBounds) {
        googleMap.uiSettings.setAllGesturesEnabled(false)
        // Fits the bounds with 100 pixels of padding over 800 ms, and gestures are re-enabled when
        // it finishes or is cancelled.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100), 800, object: GoogleMap.CancelableCallback {
            override fun onFinish() {
                googleMap.uiSettings.setAllGesturesEnabled(true)
            }

            override fun onCancel() {
                googleMap.uiSettings.setAllGesturesEnabled(true)
            }
        })
    }

    /**
     * Does nothing for a group with no cached polygons or one whose corners are already inside
     * visibleRect.
     */
    fun focusMapItem(mapItem: PolygonGroup<*>, visibleRect: Rect) {

        val polygons = polygonsByItem[mapItem] ?: return
        val bounds = computeBounds(polygons)
        if (!isBoundsVisible(bounds, visibleRect)) {
            animateCameraToBounds(bounds, visibleRect)
        }

    }

    fun getPolygonByTag(tag: String) : Polygon? {
        return polygonsByTag[tag]
    }

    suspend fun removePolygons(mapItem: PolygonGroup<*>) {
        withContext(Dispatchers.Main) {
            polygonsByItem.remove(mapItem)?.let { polygons ->
                for (polygon in polygons) {
                    // The tag was set to the group id, so this clears the polygonsByTag entry for
                    // this group.
                    polygonsByTag.remove(polygon.tag)
                    polygon.remove()
                }
            }

            removeCallback?.invoke(mapItem)
        }
    }

    suspend fun removeAllPolygons(mapItems: Iterable<PolygonGroup<*>>) {
        withContext(Dispatchers.Main) {
            for (mapItem in mapItems) {
                removePolygons(mapItem)
            }
        }
    }
}
