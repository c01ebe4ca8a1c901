/*
 * Manages Google Maps markers for groups of marker options. It creates one map Marker per options
 * object, caches it, and records which options each group added. It fades markers in and out, and
 * for label markers it decides which ones show so that higher-priority labels win where their
 * screen rectangles overlap. addAllMarkers or addMarkers must run first: updateMarkerVisibilities,
 * hideMarker and showMarker only act on markers already in the cache. removeMarkersFor deletes
 * entries from both maps and takes the markers off the map.
 */
package app.solrarix

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.graphics.toArgb
import app.res.AppHolder
import app.res.ResourceIds
import app.res.ResourceIdsPrimary
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.ui.IconGenerator
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import de.elmenex.messeapp.core.legacy.solrarix.googlemaps.RoundedLayout
import app.taltetra.MapIcon
import app.taltetra.MapMarker
import app.taltetra.MapMarker2
import app.taltetra.MapMarkerOptions
import app.taltetra.MapMarkerType
import app.taltetra.MarkerGroup
import app.taltetra.Poi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * Built through the assisted Factory, so each instance is bound to one GoogleMap passed in at
 * runtime.
 */
class MarkerManager @AssistedInject constructor(
    @Assisted private val googleMap: GoogleMap,
) {

    /**
     * Pixel size of a rendered icon bitmap, copied into the MapMarker2 width and height so that
     * screenRect knows the marker's on-screen extent.
     */
    private data class Dimension(val width: Int, val height: Int)

    /**
     * Cache of created markers, keyed by options object, so lookups depend on MapMarkerOptions
     * equality.
     */
    private val markers = mutableMapOf<MapMarkerOptions, Marker>()
    /**
     * Options per group, holding only options whose marker was newly created while adding that
     * group.
     */
    private val markersByItem = mutableMapOf<MarkerGroup, MutableList<MapMarkerOptions>>()
    /**
     * Running fade per marker, paired with the visibility it is heading towards (true means fading
     * in).
     */
    private val alphaAnimators = mutableMapOf<Marker, Pair<ObjectAnimator, Boolean>>()

    /**
     * The map projection is read on the main thread, so this hops to Main even when called from
     * the Default dispatcher.
     */
    private suspend fun calcMarkerScreenCenter(mo: MapMarkerOptions): Point =
        withContext(Dispatchers.Main) {
            googleMap.projection.toScreenLocation(mo.position)
        }

    /**
     * Centres a box of the options' width and height on the projected point. For example, centre
     * (100,200) with width 40 and height 20 gives Rect(80,190,120,210).
     */
    private suspend fun screenRect(mo: MapMarkerOptions): Rect {
        val screenPoint = calcMarkerScreenCenter(mo)

        val halfWidth = (mo.width / 2.0).toInt()
        val halfHeight = (mo.height / 2.0).toInt()

        val topLeft = Point(screenPoint.x - halfWidth, screenPoint.y + halfHeight)
        val bottomRight = Point(screenPoint.x + halfWidth, screenPoint.y - halfHeight)

        return Rect(topLeft.x, bottomRight.y, bottomRight.x, topLeft.y)
    }

    /**
     * Emits one rectangle per options object on Default, while each projection call still switches
     * to Main.
     */
    private fun screenRects(
        markerOptions: Iterable<MapMarkerOptions>
    ): Flow<Pair<MapMarkerOptions, Rect>> = flow {
        for (mo in markerOptions) {
            emit(mo to screenRect(mo))
        }
    }.flowOn(Dispatchers.Default)

    private suspend fun animateVisibility(
        marker: Marker, visible: Boolean, onAnimationEnd: ((Marker) -> Unit)? = null
    ) {
        withContext(Dispatchers.Main) {
            // A running fade towards the opposite state is cancelled; its end sets that fade's target.
            if (alphaAnimators[marker]?.second == !visible) alphaAnimators.remove(marker)?.first?.cancel()
            // No fade starts when a show finds any alpha above zero or a hide finds alpha already
            // at zero; the callback then runs at once.
            if (visible && marker.alpha > 0 || (!visible && marker.alpha == 0f)) {
                onAnimationEnd?.invoke(marker)
            } else {
                val from = if (visible) 0f else 1f
                val to = if (visible) 1f else 0f

                // Animates the Marker's alpha property from one end to the other, so a half-faded
                // marker jumps to the start value first.
                ObjectAnimator.ofFloat(marker, "alpha", from, to).apply {
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            // Forces the exact target, including after a cancel, so a cancelled
                            // fade leaves the marker at that fade's end state.
                            marker.alpha = to
                            if (alphaAnimators[marker]?.first === animation) alphaAnimators.remove(marker)
                            onAnimationEnd?.invoke(marker)
                        }

                        override fun onAnimationStart(animation: Animator) {
                            marker.alpha = from
                        }
                    })
                    addUpdateListener { ignoreAnimationUpdate(it) }
                    duration = 300
                    // Registered before start so that a following call can find and cancel this
                    // fade.
                    alphaAnimators[marker] = this to visible
                    start()
                }
            }
        }
    }

    private fun ignoreAnimationUpdate(ignored: ValueAnimator) {}

    /**
     * Adds each group in turn on the main thread; afterAdd receives the options, the marker and
     * whether the marker came from the cache.
     */
    suspend fun addAllMarkers(
        mapItems: Iterable<MarkerGroup>, afterAdd: (suspend (MapMarkerOptions, Marker, Boolean) -> Unit)? = null
    ) {
        withContext(Dispatchers.Main) {
            mapItems.forEach { v -> addItemMarkers(v, afterAdd) }
        }
    }

    private suspend fun addItemMarkers(
        v: MarkerGroup, afterAdd: (suspend (MapMarkerOptions, Marker, Boolean) -> Unit)?
    ) {
        withContext(Dispatchers.Main) {
            v.addMarkers(v.markers, afterAdd)
        }
    }

    /**
     * Returns a cached marker flagged true; otherwise it builds one according to the options
     * subtype, flagged false, or returns null when the map returns no marker.
     */
    private fun getOrCreateMarker(s: MapMarkerOptions): GMMarker? {
        val cached = markers[s]
        if (cached != null) {
            return GMMarker(cached, true)
        }
        return when (s) {
            is MapMarker2 -> createPoiMarker(s)?.let { GMMarker(it, false) }
            is MapMarker -> createMarker(s)?.let { GMMarker(it, false) }
        }
    }

    /**
     * For Favorite icons the anchor sits 17% of the icon height below its bottom edge, which draws
     * the icon raised above the position.
     */
    private fun createMarker(g: MapMarker): Marker? {
        return googleMap.addMarker(
            MarkerOptions().position(g.position).icon(g.icon.bitmapDescriptor).title(g.title)
                .zIndex(g.zIndex).apply { if (g.icon is MapIcon.Favorite) anchor(0.5f, 1.17f) }
        )?.also { it.tag = g.tag }
    }

    /**
     * Stores the rendered bitmap size back into the options; screenRect needs it for overlap
     * tests.
     */
    private fun createPoiMarker(options: MapMarker2): Marker? {
        return createMarkerWithBitmap(googleMap, options)?.let { bm ->
            options.width = bm.second.width
            options.height = bm.second.height
            bm.first
        }
    }

    /**
     * Renders the label once, only to learn its bitmap size for RotationMarkerView, then moves
     * that same label view into the rotation view.
     */
    private fun createPoiLayout(options: MapMarker2): View {
        val context = AppHolder.service.appComponent().context
        val icon = options.mapIcon
        val renderedBitmap = if (icon is MapIcon.LabeledMapIcon) {
            icon.renderedBitmap
        } else {
            null
        }
        // Color.parseColor throws on a string it cannot parse, so a selected marker needs a valid
        // border tint.
        val selectedBorderColor = if (options.isSelected) {
            Color.parseColor(options.borderTintColor)
        } else {
            ComposeColor.Gray.toArgb()
        }
        val poiIconLayout = RoundedLayout(
            context,
            null,
            0,
            renderedBitmap,
            options.text,
            options.isSelected,
            options.borderTintColor,
            selectedBorderColor,
            ComposeColor.White.toArgb(),
        )
        val iconGenerator = IconGenerator(context)
        iconGenerator.setContentView(poiIconLayout)
        iconGenerator.setBackground(AppCompatResources.getDrawable(context, ResourceIds.marker_background))
        iconGenerator.setContentPadding(0, 0, 0, 0)
        val bitmap = iconGenerator.makeIcon(options.text)
        (poiIconLayout.parent as ViewGroup).removeView(poiIconLayout)

        val rotationMarkerView = RotationMarkerView(
            context,
            null,
            0,
            options.isSelected,
            options.borderTintColor,
            bitmap.width,
            bitmap.height,
        )
        // Put the rendered label in place of the placeholder inside the rotation view.
        val placeHolderItemView = rotationMarkerView.findViewById<RoundedLayout>(ResourceIdsPrimary.marker_placeholder)
        val parent = placeHolderItemView.parent as ViewGroup
        // Keeps the placeholder's child index so the label takes the same place in the layout.
        val indexOfChild = parent.indexOfChild(placeHolderItemView)
        parent.removeView(placeHolderItemView)
        parent.addView(poiIconLayout, indexOfChild)

        return rotationMarkerView
    }

    /**
     * Both variants start at alpha 0, so new markers stay invisible until a visibility update
     * fades them in. Label markers use a centred anchor, and selected POI markers are lifted to
     * z-index 80.
     */
    private fun buildMarkerOptions(
        isPOI: Boolean,
        position: LatLng,
        bmpText: Bitmap,
        selected: Boolean,
        zIndex: Float,
    ) = if (isPOI) {
        MarkerOptions().position(LatLng(position.latitude, position.longitude))
            .icon(BitmapDescriptorFactory.fromBitmap(bmpText)).alpha(0f)
            .zIndex(if (selected) 80f else zIndex)
    } else {
        MarkerOptions().position(LatLng(position.latitude, position.longitude))
            .icon(BitmapDescriptorFactory.fromBitmap(bmpText)).anchor(0.5f, 0.5f).alpha(0f)
            .zIndex(zIndex)
    }

    private fun createMarkerWithBitmap(
        googleMap: GoogleMap, options: MapMarker2
    ): Pair<Marker, Dimension>? {
        // The tag type decides between the POI rotation layout and a plain rounded label.
        val isPOI = options.tag.type == MapMarkerType.POI

        val context = AppHolder.service.appComponent().context
        val view = run {
            if (isPOI) {
                createPoiLayout(options)
            } else {
                RoundedLayout(
                    context,
                    null,
                    0,
                    null,
                    options.text,
                    false,
                    null,
                )
            }
        }

        val iconGenerator = IconGenerator(context)
        iconGenerator.setContentView(view)
        iconGenerator.setBackground(AppCompatResources.getDrawable(context, ResourceIds.marker_background))
        iconGenerator.setContentPadding(0, 0, 0, 0)
        // Renders the chosen view to a bitmap; its size is returned with the marker.
        val bitmap = iconGenerator.makeIcon(options.text)
        return googleMap.addMarker(
            buildMarkerOptions(
                isPOI, options.position, bitmap, options.isSelected, options.zIndex
            )
        )?.also { it.tag = options.tag }?.let { it to Dimension(bitmap.width, bitmap.height) }
    }

    // A marker stays visible unless an overlapping visible marker has at least its priority;
    // otherwise it replaces the overlapping ones, which are returned to be hidden.
    private suspend fun determineVisibilities(
        mapItem: MarkerGroup?,
        markerOptions: MapMarkerOptions,
        location: Rect,
        visibleRects: MutableMap<Rect, MapMarkerOptions>
    ): Pair<MapMarkerOptions?, List<MapMarkerOptions>> {
        val hideMarkerOptions = mutableListOf<MapMarkerOptions>()

        // Priority 100 or more, or a visible group, always shows and takes a slot without any
        // overlap check, so it never hides others.
        if (markerOptions.priority >= 100.0 || mapItem?.isVisible == true) {
            visibleRects[location] = markerOptions
            return markerOptions to hideMarkerOptions
        } else {
            // This is a live view of the map's keys, so it changes when later steps add or remove
            // rectangles.
            val rects = visibleRects.keys

            val intersectedRects = intersectingRects(location, rects)

            if (intersectedRects.isEmpty()) {
                visibleRects[location] = markerOptions
                return markerOptions to hideMarkerOptions
            }

            for (r in intersectedRects) {
                // Equal or higher priority blocks, and a missing entry counts as 0.0. For example,
                // priority 5 overlapping entries of 3 and 7 is hidden because of the 7.
                // Overlapping only 3 and 4, it takes a slot and both are hidden.
                if ((visibleRects[r]?.priority ?: 0.0) < markerOptions.priority) {
                    continue
                }

                hideMarkerOptions.add(markerOptions)
                return null to hideMarkerOptions
            }

            visibleRects[location] = markerOptions
            for (r in intersectedRects) {
                visibleRects.remove(r)?.let { hideMarkerOptions.add(it) }
            }
            return markerOptions to hideMarkerOptions
        }
    }

    private suspend fun intersectingRects(
        location: Rect,
        rects: Set<Rect>
    ): List<Rect> = withContext(Dispatchers.Default) {
        rects.filter { Rect.intersects(location, it) }
    }

    /**
     * Returns a copy, so callers are not affected by later changes.
     */
    fun getMarkersFor(mapItem: MarkerGroup) = markersByItem[mapItem]?.toList() ?: emptyList()

    /**
     * Rectangles are claimed in iteration order of groups and their markers, so with equal
     * priority the earlier marker wins. Only MapMarker2 options take part.
     */
    suspend fun updateMarkerVisibilities(mapItems: Iterable<MarkerGroup>) = withContext(Dispatchers.Default) {
        // If an options object appears in several groups, the last group seen is kept.
        val markerOptionGroup = mutableMapOf<MapMarkerOptions, MarkerGroup?>()
        for (mapItem in mapItems) {
            for (markerOption in mapItem.markers) {
                markerOptionGroup[markerOption] = mapItem
            }
        }
        val visibleRects = mutableMapOf<Rect, MapMarkerOptions>()

        val markerOptions = mutableListOf<MapMarkerOptions>()
        for (mapItem in mapItems) {
            markerOptions.addAll(mapItem.markers.filterIsInstance<MapMarker2>())
        }
        @Suppress("NAME_SHADOWING") screenRects(markerOptions).collect { (markerOptions, location) ->
            val mapItem = markerOptionGroup[markerOptions]

            val (markerOptionsToShow, markerOptionsToHide) = determineVisibilities(
                mapItem, markerOptions, location, visibleRects
            )

            // Hides run before the show, so replaced markers start fading out first.
            markerOptionsToHide.forEach {
                hideMarker(it)
            }

            markerOptionsToShow?.let {
                showMarker(markerOptionGroup, it)
            }


        }
    }

    /**
     * Does nothing for options that have no created marker.
     */
    private suspend fun hideMarker(
        it: MapMarkerOptions,
    ) {
        val marker = markers[it] ?: return
        animateVisibility(marker, false)
    }

    /**
     * When the group is a Poi, every marker of that group fades in, not only the options that won
     * the slot.
     */
    private suspend fun showMarker(
        markerOptionGroup: MutableMap<MapMarkerOptions, MarkerGroup?>,
        it: MapMarkerOptions
    ) {

        val poi = markerOptionGroup[it] as? Poi
        if (poi != null) {
            for (mk in poi.markers) {
                val marker = markers[mk] ?: continue
                animateVisibility(marker, true)
            }
        } else {
            val marker = markers[it] ?: return
            animateVisibility(marker, true)
        }
    }

    /**
     * Only newly created markers are recorded under this group, but afterAdd runs for cached ones
     * too. yield between options lets other coroutines run during long batches.
     */
    suspend fun MarkerGroup.addMarkers(
        options: Iterable<MapMarkerOptions>, afterAdd: (suspend (MapMarkerOptions, Marker, Boolean) -> Unit)? = null
    ) {
        options.forEach { mo ->
            getOrCreateMarker(mo)?.also { gm ->
                if (!gm.cached) {
                    this@MarkerManager.markers[mo] = gm.marker
                    markersByItem.getOrPut(this@addMarkers) { mutableListOf() }.add(mo)
                }
                afterAdd?.invoke(mo, gm.marker, gm.cached)
            }
            yield()
        }
    }

    /**
     * Removes all of the group's options on the main thread.
     */
    suspend fun removeMarkersFor(mapItem: MarkerGroup) =
        withContext(Dispatchers.Main) { mapItem.removeMarkers(mapItem.markers) }

    suspend fun removeAllMarkers(mapItems: Iterable<MarkerGroup>) {
        withContext(Dispatchers.Main) {
            mapItems.forEach { v -> removeMarkersFor(v) }
        }
    }

    /**
     * Nothing happens for a group that has no recorded options; otherwise the options leave the
     * group's list and the cache, and Marker.remove takes them off the map.
     */
    fun MarkerGroup.removeMarkers(options: Iterable<MapMarkerOptions>) {
        markersByItem[this@removeMarkers]?.also { markersFromItem ->

            markersFromItem.removeAll(options.toList())
            // An emptied group is dropped, so getMarkersFor returns an empty list for it.
            if (markersFromItem.isEmpty()) {
                markersByItem.remove(this@removeMarkers)
            }

            options.forEach { mo ->
                this@MarkerManager.markers.remove(mo)?.remove()
            }
        }
    }

    @AssistedFactory
    fun interface Factory {
        fun create(googleMap: GoogleMap): MarkerManager
    }

    companion object

    /**
     * The cached flag tells addMarkers whether to register the marker in the two maps.
     */
    private data class GMMarker(val marker: Marker, val cached: Boolean)
}
