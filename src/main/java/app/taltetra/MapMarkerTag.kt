/*
 * Identifies a marker; as a data class, equal only when both id and type match.
 */
package app.taltetra

data class MapMarkerTag(
    val id: String,
    val type: MapMarkerType
)
