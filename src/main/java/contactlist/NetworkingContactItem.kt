/*
 * List item types; the single variant wraps a merged-person list item.
 */
package contactlist

sealed interface NetworkingContactItem {
    data class UserItem(
        val uiMergedPerson: app.sections2.UiMergedPersonListItem,
    ) : NetworkingContactItem
}
