/*
 * One optional entry per option kind; null, the default for all seven fields, means that option is
 * absent.
 */
package app.detailpage

data class DetailPageOptions(
    val share: OptionItem.Share? = null,
    val favorite: OptionItem.Favorite? = null,
    val calendar: OptionItem.Calendar? = null,
    val contact: OptionItem.Contact? = null,
    val planning: OptionItem.Planning? = null,
    val notes: OptionItem.Notes? = null,
    val visited: OptionItem.Visited? = null
)
