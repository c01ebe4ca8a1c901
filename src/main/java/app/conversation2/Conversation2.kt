package app.conversation2

import de.elmenex.messeapp.core.legacy.business.domain.model.User
import java.util.Date

data class Conversation2(
    val id: String,
    val type: ConversationType2,
    private val name: String?,
    val mostRecentMessage: String?,
    private val mostRecentMessageCreatedAt: Date?,
    private val isMuted: Boolean,
    val members: List<User>
) : Comparable<Conversation2> {

    override fun compareTo(other: Conversation2): Int {
        // The same id always compares as equal, before any date is checked.
        if (this.id == other.id) {
            return 0
        }
        // Conversations without a message date sort before dated ones; two of them by id, as the
        // sorted sets keep only one of two that compare as equal.
        val thisCreatedAt = mostRecentMessageCreatedAt ?: return if (other.mostRecentMessageCreatedAt == null) id.compareTo(other.id) else -1
        val otherCreatedAt = other.mostRecentMessageCreatedAt ?: return 1
        // Ascending order puts the oldest most recent message first.
        return thisCreatedAt.compareTo(otherCreatedAt)
    }

    override fun toString(): String =
        "Conversation(id=$id, type=$type, name=$name, mostRecentMessage=$mostRecentMessage, " +
            "mostRecentMessageCreatedAt=$mostRecentMessageCreatedAt, isMuted=$isMuted, members=$members)"
}
