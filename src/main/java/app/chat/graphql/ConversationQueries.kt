/*
 * Holds the GraphQL operation strings for conversations as properties of a singleton object, each
 * built once and passed through trimIndent to drop the shared leading indentation. Every variable
 * name goes through SymbolPrefixer.prefix, both where it is declared and where it is used. The two
 * calls must take the same argument, or the operation refers to a variable it never declares. Two
 * queries read conversations, by member pair or by user with paging, and two mutations create a
 * conversation and a user-to-conversation record.
 */
package app.chat.graphql

import text.format.SymbolPrefixer

object ConversationQueries {
    /**
     * Looks up conversations shared by two members and returns at most two members per
     * conversation, since that limit is fixed in the text rather than passed in. The trailing
     * nextToken is returned so the caller can page.
     */
    val conversationsByMembersQuery = """
        query GetConversationsByMembers(
          ${SymbolPrefixer.prefix("memberId1")}: ID!
          ${SymbolPrefixer.prefix("memberId2")}: ID!
        ) {
          getConversationsByMembers(
            memberId1: ${SymbolPrefixer.prefix("memberId1")},
            memberId2: ${SymbolPrefixer.prefix("memberId2")}
          ) {
            items {
              id
              name
              mostRecentMessage
              type
              createdAt
              members(limit: 2) {
                items {
                  id
                  user {
                    id
                    name
                    pictureUrl
                  }
                  isMuted
                }
              }
            }
            nextToken
          }
        }
    """.trimIndent()

    /**
     * Creates a conversation from one CreateConversationInput and reads back id, type, name,
     * description and userId.
     */
    val createConversationMutation = """
        mutation CreateConversation(${SymbolPrefixer.prefix("input")}: CreateConversationInput!) {
          createConversation(input: ${SymbolPrefixer.prefix("input")}) {
            id
            type
            name
            description
            userId
          }
        }
    """.trimIndent()

    /**
     * Creates the record that links a user to a conversation, returning only its id and mute flag.
     */
    val createUserConversationMutation = """
        mutation CreateUserConversation(${SymbolPrefixer.prefix("input")}: CreateUserConversationInput!) {
          createUserConversation(input: ${SymbolPrefixer.prefix("input")}) {
            id
            isMuted
          }
        }
    """.trimIndent()

    /**
     * Pages a user's conversations newest first. callLimit caps the items per page and memberLimit
     * caps the members per conversation. nextToken is an optional String, so a call without it
     * starts from the first page. Each item carries both mostRecentMessageCreatedAt and
     * lastReadMessageCreatedAt.
     */
    val conversationsQuery = """
        query GetConversations(${SymbolPrefixer.prefix("userId")}: ID!, ${SymbolPrefixer.prefix("callLimit")}: Int, ${SymbolPrefixer.prefix("memberLimit")}: Int, ${SymbolPrefixer.prefix("nextToken")}: String) {
          userConversationsByUser(
            userId: ${SymbolPrefixer.prefix("userId")}
            sortDirection: DESC
            limit: ${SymbolPrefixer.prefix("callLimit")}
            nextToken: ${SymbolPrefixer.prefix("nextToken")}
          ) {
            items {
              id
              isMuted
              conversation {
                id
                type
                name
                mostRecentMessage
                members(limit: ${SymbolPrefixer.prefix("memberLimit")}) {
                  items {
                    id
                    userId
                    user {
                      id
                      name
                      pictureUrl
                    }
                  }
                }
              }
              mostRecentMessageCreatedAt
              lastReadMessageCreatedAt
            }
            nextToken
          }
        }
    """.trimIndent()
}
