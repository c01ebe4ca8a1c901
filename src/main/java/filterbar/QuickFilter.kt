package filterbar

/**
 * Generic quick filter
 * @property selected whether the filter is in selected state
 * @property T the type of the quick filter id
 * @property id the identifier of the quick filter
 * @property text human-readable description for the quick filter
 */
data class QuickFilter<T>(
    val selected: Boolean,
    val id: T,
    val text: String
)
