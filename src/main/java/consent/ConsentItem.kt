package consent

/**
 * One consent document as the consent screen lists it, with whether the user has ticked it.
 */
data class ConsentItem(
    val id: String,
    val title: String,
    val description: String?,
    val isRequired: Boolean?,
    val isChecked: Boolean,
    val documentUrl: String?,
)
