package app.dialog

/**
 * As a data class, two chips are equal only if id, chipName and selected all match.
 */
data class ChipData(
    val id: String,
    val chipName: String,
    val selected: Boolean,
)
