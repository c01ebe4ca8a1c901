/*
 * Implements ConversationService by forwarding each call, with its arguments unchanged, to the
 * injected ApiContract. It adds no caching, checks or mapping, so paging tokens, null results and
 * thrown errors reach callers exactly as that contract produces them.
 */
package app.conversation

import app.api.ApiContract
import app.conversation2.Conversation2
import de.elmenex.messeapp.core.legacy.business.domain.model.PaginatedResult
import javax.inject.Inject

class ConversationServiceImpl @Inject constructor(
    private val conversationRepository: ApiContract
) : ConversationService {
    override suspend fun getConversations(
        userId: String,
        limit: Int,
        memberLimit: Int,
        nextToken: String?
    ): PaginatedResult<Conversation2> {
        return conversationRepository.getConversations(userId, limit, memberLimit, nextToken)
    }

    override suspend fun getConversation(userId: String, opponentId: String): Conversation2? {
        return conversationRepository.getConversation(userId, opponentId)
    }

    /**
     * The isMuted flag is passed on untouched, and a null result from the contract is returned as
     * null.
     */
    override suspend fun getOrCreateConversation(userId: String, opponentId: String, isMuted: Boolean): Conversation2? {
        return conversationRepository.getOrCreateConversation(userId, opponentId, isMuted)
    }
}
