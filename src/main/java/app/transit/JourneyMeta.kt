/*
 * Holds a journey's type, plus an optional part type, names and info.
 */
package app.transit

data class JourneyMeta(
    val type: JourneyType,
    val partType: JourneyPartType?,
    val shortName: String?,
    val longName: String?,
    val info: JourneyInfo?,
)
