/*
 * Reads and creates one-to-one chat conversations through the injected AppSync gateway, running
 * each call on the IO dispatcher. Listing fetches one page of a user's conversations and keeps
 * only the private ones. Lookup takes the newest conversation returned for both member ids and
 * maps it together with the requesting user's membership record. getOrCreateConversation tries
 * that lookup first. When nothing is found, it creates the conversation, then one membership
 * record per member, and maps the result from the creator's record.
 */
package app.chat.repository

import app.api.ApiContract
import app.api2.ApiGateway
import app.chat.graphql.ConversationQueries
import app.conversation.ConversationMapper
import app.conversation2.Conversation2
import app.conversation2.ConversationType2
import app.util.ConversationIdHasher
import com.amplifyframework.datastore.generated.model.Conversation
import com.amplifyframework.datastore.generated.model.ConversationType
import de.elmenex.messeapp.core.data.appsync.chat.model.CreateConversation
import de.elmenex.messeapp.core.data.appsync.chat.model.CreateConversationInput
import de.elmenex.messeapp.core.data.appsync.chat.model.CreateUserConversation
import de.elmenex.messeapp.core.data.appsync.chat.model.CreateUserConversationInput
import de.elmenex.messeapp.core.data.appsync.chat.model.GetConversationsByMembers
import de.elmenex.messeapp.core.data.appsync.chat.model.UserConversationsByUser
import de.elmenex.messeapp.core.legacy.business.domain.model.PaginatedResult
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ConversationRepositoryImpl
@Inject
constructor(
    private val appSyncApi: ApiGateway,
) : ApiContract {

    override suspend fun getConversations(
        userId: String,
        limit: Int,
        memberLimit: Int,
        nextToken: String?,
    ) = withContext(Dispatchers.IO) {
        val response =
            appSyncApi.queryPaginated(
                UserConversationsByUser::class,
                ConversationQueries.conversationsQuery,
                mapOf(
                    "userId" to userId,
                    "callLimit" to limit,
                    "memberLimit" to memberLimit,
                ),
                nextToken = nextToken,
            )
        // Filtering runs after the page is fetched, so a page can hold fewer than limit items, or
        // none, while nextToken still points to further pages.
        PaginatedResult(
            response.items.map { ConversationMapper.map(it) }.filter { it.type == ConversationType2.PRIVATE },
            response.nextToken,
        )
    }

    override suspend fun getConversation(
        userId: String,
        opponentId: String,
    ): Conversation2? =
        withContext(Dispatchers.IO) {
            val conversation =
                getConversationByMembers(userId, opponentId) ?: return@withContext null
            // The requester's own membership is needed for mapping, so a conversation whose
            // fetched members lack that user is reported as null rather than returned.
            val conversationUser =
                conversation.members.items.find { it.user.id == userId }
                    ?: return@withContext null

            return@withContext ConversationMapper.map(conversation, conversationUser)
        }

    override suspend fun getOrCreateConversation(
        userId: String,
        opponentId: String,
        isMuted: Boolean,
    ): Conversation2? =
        withContext(Dispatchers.IO) {
            getConversation(userId, opponentId)?.let { return@withContext it }
            // Same name for both members regardless of who starts the conversation
            val id = listOf(userId, opponentId).sorted().joinToString("")
            val input = CreateConversationInput(userId, ConversationType.PRIVATE, ConversationIdHasher.hash(id))
            val createdConversation =
                appSyncApi.mutate(
                    CreateConversation::class,
                    ConversationQueries.createConversationMutation,
                    mapOf("input" to input),
                ).createConversation
            // The creator's record takes the caller's mute flag and supplies the returned result;
            // the opponent's record is always unmuted and its response is dropped. If either
            // mutation throws, the exception propagates after the conversation itself has already
            // been created.
            val createdUserConversation = createUserConversation(userId, createdConversation.id, isMuted)
            createUserConversation(opponentId, createdConversation.id, false)
            return@withContext ConversationMapper.map(createdConversation, createdUserConversation)
        }

    // Creates one membership record linking a user to a conversation and returns the created
    // record taken from the mutation response.
    private suspend fun createUserConversation(
        userId: String,
        conversationId: String,
        isMuted: Boolean,
    ) = withContext(Dispatchers.IO) {
        val input =
            CreateUserConversationInput(
                userId,
                conversationId,
                isMuted,
            )
        return@withContext appSyncApi.mutate(
            CreateUserConversation::class,
            ConversationQueries.createUserConversationMutation,
            mapOf("input" to input),
        ).createUserConversation
    }

    // Only the first page is requested because nextToken is null. Among the conversations returned
    // for the two members, the one with the greatest createdAt is chosen, and an empty page yields
    // null.
    private suspend fun getConversationByMembers(
        userId: String,
        opponentId: String,
    ): Conversation? =
        withContext(Dispatchers.IO) {
            val response =
                appSyncApi.queryPaginated(
                    GetConversationsByMembers::class,
                    ConversationQueries.conversationsByMembersQuery,
                    mapOf("memberId1" to userId, "memberId2" to opponentId),
                    nextToken = null,
                )
            return@withContext response.items.maxByOrNull { it.createdAt }
        }
}
