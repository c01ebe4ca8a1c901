/*
 * Holds the GraphQL operations for messages: one to create a message, one to page through a
 * conversation's messages, and one to subscribe to new ones. The variable names use
 * SymbolPrefixer.prefix in the same way as the conversation operations.
 */
package app.chat.graphql

import text.format.SymbolPrefixer

object MessageQueries {
    val createMessageMutation = """
        mutation CreateMessage(${SymbolPrefixer.prefix("input")}: CreateMessageInput!) {
          createMessage(input: ${SymbolPrefixer.prefix("input")}) {
            id
            authorId
            content
            conversationId
            createdAt
          }
        }
    """.trimIndent()

    /**
     * Returns only id, authorId, content and createdAt, sorted DESC, so the first page holds the
     * newest messages. Passing back the returned nextToken fetches the older ones.
     */
    val messagesByConversationIdQuery = """
        query MessagesByConversationIdLight(
          ${SymbolPrefixer.prefix("conversationId")}: ID!
          ${SymbolPrefixer.prefix("limit")}: Int
          ${SymbolPrefixer.prefix("nextToken")}: String
        ) {
          messagesByConversationId(
            conversationId: ${SymbolPrefixer.prefix("conversationId")}
            sortDirection: DESC
            limit: ${SymbolPrefixer.prefix("limit")}
            nextToken: ${SymbolPrefixer.prefix("nextToken")}
          ) {
            items {
              id
              authorId
              content
              createdAt
            }
            nextToken
          }
        }
    """.trimIndent()

    /**
     * Streams newly created messages for one conversationId. Unlike the createMessage selection,
     * it also reads isSent.
     */
    val onMessageCreatedSubscription = """
        subscription OnMessageCreated(${SymbolPrefixer.prefix("conversationId")}: ID!) {
          onMessageCreated(conversationId: ${SymbolPrefixer.prefix("conversationId")}) {
            id
            authorId
            content
            conversationId
            isSent
            createdAt
          }
        }
    """.trimIndent()
}
