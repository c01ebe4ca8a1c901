package app.conversation

import app.conversation2.Conversation2
import app.conversation2.ConversationType2
import com.amplifyframework.datastore.generated.model.Conversation
import com.amplifyframework.datastore.generated.model.UserConversation
import de.elmenex.messeapp.core.legacy.business.domain.model.User

/**
 * Maps an AppSync conversation, seen through one member's UserConversation (whose mute flag and
 * latest-message time are that member's), to the domain's Conversation2 with its loaded members.
 */
object ConversationMapper {
    fun map(userConversation: UserConversation): Conversation2 =
        map(userConversation.conversation, userConversation)

    fun map(conversation: Conversation, userConversation: UserConversation): Conversation2 =
        Conversation2(
            id = conversation.id,
            type = ConversationType2.valueOf(conversation.type.name),
            name = conversation.name,
            mostRecentMessage = conversation.mostRecentMessage,
            mostRecentMessageCreatedAt = (userConversation.mostRecentMessageCreatedAt
                ?: conversation.mostRecentMessageCreatedAt)?.toDate(),
            isMuted = userConversation.isMuted == true,
            members = conversation.members?.items.orEmpty().mapNotNull { it.user }
                .map { User(it.id, it.name.orEmpty(), it.pictureUrl) },
        )
}
