/*
 * Events for the contact list: a refresh, a contact download in one of two modes, or a wrapped
 * list action.
 */
package contactlist

sealed interface ContactListEvent {

    data object Refresh : ContactListEvent

    data class OnDownloadContacts(
        val downloadMode: DownloadMode
    ) : ContactListEvent {
        enum class DownloadMode {
            SAVE_ZIP_TO_DOWNLOADS, SHARE_FILE
        }
    }

    data class ListEvent(val listPageEvent: listaction.ListAction<NetworkingContactItem>) : ContactListEvent


}
