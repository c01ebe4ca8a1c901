/*
 * Places stand logos as ground overlays on a Google map and removes them again. For each feature,
 * addLogos looks up its stand in Realm. It then either re-orients an overlay that is already
 * cached or builds a new one. In debug mode the new overlay is a filled bitmap labelled with the
 * logo place's size and rotation; otherwise it is the stand image, loaded through Picasso on the
 * IO dispatcher. Map and cache work runs on the main dispatcher, and standMarkers keys each
 * overlay by its feature, so removeLogos can take it off both the cache and the map.
 */
package app.solrarix

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.GroundOverlay
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.google.android.gms.maps.model.GroundOverlayOptions
import com.squareup.picasso.Picasso
import de.elmenex.messeapp.core.legacy.solrarix.googlemaps.data.json.LogoJson
import app.taltetra.MapLayerFeature
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import app.res.AppHolder
import app.legacy.usecase.DebugModeStore
import venue.Stand
import kotlin.coroutines.resume

class StandLogoManager(
	private val debugModeOptionHelper: DebugModeStore,
	private val googleMap: GoogleMap,
) {

	// ------------------------------------------------------------
	interface Factory {
		fun create(googleMap: GoogleMap): StandLogoManager
	}

	// ------------------------------------------------------------
	companion object

	/**
	 * Read and written only inside Main-dispatcher blocks, which keeps map and cache changes on
	 * one thread.
	 */
	private val standMarkers: MutableMap<MapLayerFeature, GroundOverlay> = mutableMapOf()

	// ------------------------------------------------------------
	suspend fun addLogos(standItems: Iterable<MapLayerFeature>) = withContext(Dispatchers.Main) {
		for (standItem in standItems) {
			addLogo(standItem)
			// avoid blocking UI, while adding all logos
			yield()
		}
	}

	suspend fun removeLogos(standItems: Iterable<MapLayerFeature>) {
		withContext(Dispatchers.Main) {
			for (standItem in standItems) {
				val logo: GroundOverlay? = standMarkers.remove(standItem)

				logo?.remove()
			}
		}
	}

	// ------------------------------------------------------------
	private suspend fun addLogo(standItem: MapLayerFeature) = withContext(Dispatchers.Main) {
		val realm = AppHolder.getService().getRealm()
		val dbStand =
			realm.where(Stand::class.java).equalTo("realmId", standItem.id).findFirst()

		// skip stand if it has no logo, unless debug mode shows all logo places
		val logoUrl: String = dbStand?.imageUrl ?: run {
			// Exits addLogo without an overlay when the stand or its image URL is missing and
			// debug mode is off. In debug mode the empty URL is never loaded.
			if (!debugModeOptionHelper.getHallPlanShowLogoPlaces()) return@withContext
			""
		}

		// A cached overlay is only re-oriented, so repeated addLogos calls never stack duplicates.
		val logo = standMarkers[standItem]
		if (logo != null) {
			flipMarkerIfUpsideDown(logo)
		} else {
			addLogoToMap(standItem, logoUrl)
		}
	}

	private suspend fun addLogoToMap(standItem: MapLayerFeature, logoUrl: String) {
		// Features without a logo place get no overlay and are not cached.
		val placeholder = standItem.feature.geoStandProperties.logoPlace ?: return
		val debugEnabled = debugModeOptionHelper.getHallPlanShowLogoPlaces()

		val logoBitmap = if (debugEnabled) {
			// DEBUG-MODE
			Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
				.also { bitmap ->
					val canvas = Canvas(bitmap)
					canvas.drawColor(0xFFFF00FF.toInt())

					val paint = Paint()
					paint.textSize = 15f
					paint.color = 0xFFFFFFFF.toInt()
					canvas.drawText("w: ${placeholder.width.toFloat()}", 4f, 15f, paint)
					canvas.drawText("h: ${placeholder.height.toFloat()}", 4f, 35f, paint)
					canvas.drawText("r: ${placeholder.rotation.toFloat()}", 4f, 55f, paint)
				}
		} else {
			// load bitmap async and suspend coroutine until finished, or return if bitmap NOT found
			withContext(Dispatchers.IO) {
				// The lambda's null result returns from addLogoToMap, so a failed download leaves
				// the stand uncached.
				loadLogoBitmap(logoUrl)
			} ?: return
		}

		val scaledWidth = computeLogoWidth(placeholder, logoBitmap)
		val rotation = placeholder.rotation
		val displayPoint = placeholder.displayPoint

		val options = GroundOverlayOptions()
			.image(BitmapDescriptorFactory.fromBitmap(logoBitmap)).apply {
				if (debugEnabled) {
					position(
						displayPoint.toLatLng(),
						placeholder.width.toFloat(),
						placeholder.height.toFloat()
					)
				} else {
					position(displayPoint.toLatLng(), scaledWidth)
				}
			}
			.zIndex(40f)
			.bearing(rotation.toFloat())
			.visible(false)

		// A null overlay means nothing is cached, and a later addLogos call will try again.
		val logo = googleMap.addGroundOverlay(options) ?: return

		logo.tag = standItem.id
		flipMarkerIfUpsideDown(logo)
		logo.isVisible = true

		// cache logo
		standMarkers[standItem] = logo
	}

	private suspend fun loadLogoBitmap(logoUrl: String): Bitmap? {
		// The fetch blocks on Picasso's get and calls back once, with the bitmap or with null on
		// any throwable.
		return suspendCancellableCoroutine { cont ->
			fetchLogoBitmap(logoUrl) { bitmap ->
				cont.resume(bitmap)
			}
		}
	}

	/**
	 * Example: a 4×2 place gives a ratio of 2, and a 100×100 bitmap gives 1.0. Since 2 ≥ 1.0 the
	 * width is 4 × (1.0 / 2) = 2, and after subtracting 0.2 the result is 1.8.
	 */
	private fun computeLogoWidth(placeholder: LogoJson, logoBitmap: Bitmap): Float {
		val ratio = placeholder.width / placeholder.height
		val originalRatio = logoBitmap.width / logoBitmap.height.toDouble()
		val fittingWidth = if (ratio < originalRatio) {
			// scale to fit width
			placeholder.width
		} else {
			// scale to fit height
			placeholder.width * (originalRatio / ratio)
		}.toFloat()

		return if (fittingWidth > 0.2f) {
			fittingWidth - 0.2f
		} else fittingWidth
	}

	// ------------------------------------------------------------
	private fun flipMarkerIfUpsideDown(marker: GroundOverlay) {
		// Example: a camera bearing of 30 and a marker bearing of 200 give -170, normalised to
		// 190. That lies in 120..240, so the marker becomes (200 + 180) % 360 = 20.
		val delta = (googleMap.cameraPosition.bearing - marker.bearing).let { diff ->
			if (diff < 0f) diff + 360f else diff
		}
		// upside down, so rotate marker by 180°
		if (delta in 120f..240f) {
			marker.bearing = (marker.bearing + 180f) % 360f
		}
	}


	// ------------------------------------------------------------
	private fun fetchLogoBitmap(logoUrl: String, callback: ((Bitmap?) -> Unit)?): Unit {
		try {
			Picasso.with(AppHolder.getService().getContextProvider().getContext()).load(logoUrl)
				.config(Bitmap.Config.ARGB_8888)
				.get()
				.let { bitmap ->
					callback?.invoke(bitmap)
				}
		} catch (throwable: Throwable) {
			callback?.invoke(null)
		}
	}

}
