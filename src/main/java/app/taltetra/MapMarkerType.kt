/*
 * The four marker kinds a MapMarkerTag can carry alongside its id.
 */
package app.taltetra

enum class MapMarkerType {
    STAND,
    HALL,
    POI,
    PASSAGE
}
