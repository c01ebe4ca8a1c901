package api

/**
 * A position as a positioning source reports it: coordinates, accuracy and bearing, the indoor
 * level if the source knows one, and the name of the source.
 */
data class ObservableStatusValue(
    val latitude: Double,
    val longitude: Double,
    val accuracy: Double,
    val bearing: Double,
    val levelId: String?,
    val source: String,
)
