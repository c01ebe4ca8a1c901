package app.taltetra

import com.google.android.gms.maps.model.PolygonOptions

/**
 * Abstrakte Basisklasse für Kartenelemente, die auf einem [PolygonFeature] beruhen.
 */
sealed class PolygonGroup<out F : PolygonFeature<*>>(
    feature: F
) : MapItem<F>(feature) {

    /**
     * Empty until assigned. This is separate from the plan-wide extra polygons held by HallPlan.
     */
    var extraPolygons: List<PolygonOptions> = emptyList()
}
