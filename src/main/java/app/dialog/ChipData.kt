package app.dialog

/**
 * As a data class, two chips are equal only if id, name and isSelected all match.
 */
data class ChipData(
    val id: String,
    val name: String,
    val isSelected: Boolean,
)
