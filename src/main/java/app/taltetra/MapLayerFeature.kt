/*
 * Marker-carrying polygon group built around a single StandFeature.
 */
package app.taltetra

class MapLayerFeature(feature: StandFeature) :
    MarkerFeature<StandFeature>(feature)
