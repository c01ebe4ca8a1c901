package app.contacts

/**
 * Тег для оценки лида
 */
data class LeadTag(
    val id: String,
    val title: String,
    val isSelected: Boolean
)
