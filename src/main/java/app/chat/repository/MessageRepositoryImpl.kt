/*
 * Maps chat operations onto GraphQL calls made through ApiGateway and converts every response into
 * the domain Message with MessageMapper. Sending and page loading switch to Dispatchers.IO before
 * calling the gateway. The subscription instead returns the gateway's flow, with each event mapped
 * as it arrives. Every send first asks TopicManager for a topic id, which is stored in the
 * mutation input.
 */
package app.chat.repository

import android.util.Log
import app.api2.ApiGateway
import app.chat.domain.MessageRepository
import app.chat.graphql.MessageQueries
import app.chat.mapper.MessageMapper
import app.res.TopicManager
import de.elmenex.messeapp.core.data.appsync.chat.model.CreateMessage
import de.elmenex.messeapp.core.data.appsync.chat.model.CreateMessageInput
import de.elmenex.messeapp.core.data.appsync.chat.model.GetMessages
import de.elmenex.messeapp.core.data.appsync.chat.model.OnMessageCreated
import de.elmenex.messeapp.core.domain.appsync.chat.model.Message
import de.elmenex.messeapp.core.legacy.business.domain.model.PaginatedResult
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

class MessageRepositoryImpl @Inject constructor(
    private val appSyncApi: ApiGateway,
    private val topicManager: TopicManager
) : MessageRepository, app.api.ApiExtension {
    // The message service's names for the same calls (MessageServiceImpl reaches this repository as an ApiExtension).
    override suspend fun sendMessage(authorId: String, conversationId: String, content: String) = createMessage(authorId, conversationId, content)

    /**
     * Passes the conversation id unchanged to subscribeOnMessageCreated.
     */
    override suspend fun getMessageFlow(conversationId: String) = subscribeOnMessageCreated(conversationId)

    override suspend fun createMessage(
        authorId: String,
        conversationId: String,
        content: String
    ): Message {
        return withContext(Dispatchers.IO) {
            // The topic is fetched on every send instead of being cached, so a topic change takes
            // effect on the next message.
            val topicId = topicManager.getOrSelectTopic().id

            val input = CreateMessageInput(authorId, conversationId, content, topicId)
            val response = appSyncApi.mutate(
                CreateMessage::class,
                MessageQueries.createMessageMutation,
                variables = mapOf("input" to input)
            )

            // The mutation's createMessage field holds the stored message, which is mapped to the
            // domain model.
            MessageMapper.toMessage(response.createMessage)
        }
    }

    override suspend fun subscribeOnMessageCreated(conversationId: String): Flow<Message> {
        Log.i(TAG, "subscribing to messages from conversation '$conversationId'")
        // Each event the gateway emits becomes exactly one Message, with no filtering or buffering
        // here; only the conversationId variable limits which events arrive.
        return appSyncApi.subscribe(
            OnMessageCreated::class,
            MessageQueries.onMessageCreatedSubscription,
            variables = mapOf("conversationId" to conversationId)
        ).map { message ->
            MessageMapper.toMessage(message.onMessageCreated)
        }
    }

    override suspend fun getMessages(
        conversationId: String,
        limit: Int,
        nextToken: String?
    ): PaginatedResult<Message> {
        return withContext(Dispatchers.IO) {
            val variables = mapOf(
                "conversationId" to conversationId,
                "limit" to limit
            )

            // The paging token is passed apart from the variables map; to get the next page, a
            // caller passes back the responseNextToken from this result.
            val response = appSyncApi.queryPaginated(
                GetMessages::class,
                MessageQueries.messagesByConversationIdQuery,
                variables,
                nextToken
            )
            // The response is unpacked by position, first the page items and then the next token.
            val (items, responseNextToken) = response

            PaginatedResult(
                items.map { MessageMapper.toMessage(it) },
                responseNextToken
            )
        }
    }

    companion object {
        /**
         * All log lines from this class are tagged with this value.
         */
        private const val TAG = "MessageService"
    }
}
