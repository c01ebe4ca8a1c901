package matchrequest

import de.elmenex.messeapp.core.legacy.match.data.MatchConnectionStatus

sealed class MatchRequestListItem {

    /**
     * Each item carries its own visibility flag, exposed here because the backing property is
     * private.
     */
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
        val isViewed: Boolean?,
        private val isVisible: Boolean
    ) : MatchRequestListItem() {
        override fun isVisible() = isVisible
    }

    data class GroupTitle(val title: String, private val isVisible: Boolean) :
        MatchRequestListItem() {
        override fun isVisible() = isVisible
    }
}
