/*
 * Models the rows of the match request list, which are request entries and group headings. Each
 * row carries its own visibility flag behind isVisible, so callers can filter rows without
 * checking the subtype.
 */
package matchrequest

import de.elmenex.messeapp.core.legacy.match.data.MatchConnectionStatus

sealed class MatchRequestListItem {

    abstract fun isVisible(): Boolean

    data class MatchRequestItem(
        val id: String,
        val title: String,
        val initials: String,
        val subtitle: String,
        val pictureUrl: String?,
        val loading: Boolean,
        val connectionState: MatchConnectionStatus,
        val type: ParticipantType,
        val group: Int,
        val viewed: Boolean?,
        private val visible: Boolean
    ) : MatchRequestListItem() {
        override fun isVisible() = visible
    }

    data class GroupTitleItem(val title: String, private val visible: Boolean) :
        MatchRequestListItem() {
        override fun isVisible() = visible
    }
}
