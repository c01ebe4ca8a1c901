/*
 * Declares suspend operations for paging a user's conversations, fetching the one with a given
 * opponent, and fetching or creating it with a mute flag.
 */
package app.conversation

import app.conversation2.Conversation2
import de.elmenex.messeapp.core.legacy.business.domain.model.PaginatedResult

interface ConversationService {

    suspend fun getConversations(
        userId: String,
        limit: Int,
        memberLimit: Int,
        nextToken: String?
    ): PaginatedResult<Conversation2>

    suspend fun getConversation(userId: String, opponentId: String): Conversation2?

    suspend fun getOrCreateConversation(userId: String, opponentId: String, isMuted: Boolean): Conversation2?
}
