/*
 * Holds two GraphQL documents, built once when the object is first used, for reading a user's
 * notifications page by page and for updating one notification. Every variable name goes through
 * SymbolPrefixer.prefix, so declarations and uses stay in step.
 */
package app.graphql

import text.format.SymbolPrefixer

/**
 * A class that stores all the necessary GraphQL queries.
 */
object GraphQlQueries {

    /**
     * All five variables are optional; nextToken is both a variable and a returned field, so a
     * page's token can be sent to fetch the following one.
     */
    val notificationsQuery: String = """
        query NotificationsByUserId(
            ${SymbolPrefixer.prefix("userId")}: ID
            ${SymbolPrefixer.prefix("sortDirection")}: ModelSortDirection
            ${SymbolPrefixer.prefix("filter")}: ModelNotificationFilterInput
            ${SymbolPrefixer.prefix("limit")}: Int
            ${SymbolPrefixer.prefix("nextToken")}: String
        ) {
            notificationsByUserId(
                userId: ${SymbolPrefixer.prefix("userId")}, 
                sortDirection: ${SymbolPrefixer.prefix("sortDirection")}, 
                filter: ${SymbolPrefixer.prefix("filter")}, 
                limit: ${SymbolPrefixer.prefix("limit")}
                nextToken: ${SymbolPrefixer.prefix("nextToken")}
            ) {
                items {
                    id
                    userId
                    type
                    displayGroup
                    content
                    read
                    actionType
                    actionParam
                    userIdDisplayGroup
                    createdAt
                    updatedAt
                }
                nextToken
            }
        }
    """.trimIndent()

    /**
     * Only input is required; the response asks back just id and read.
     */
    val updateNotificationMutation: String = """
        mutation UpdateNotification(
            ${SymbolPrefixer.prefix("condition")}: ModelNotificationConditionInput
            ${SymbolPrefixer.prefix("input")}: UpdateNotificationInput!
          ) {
            updateNotification(condition: ${SymbolPrefixer.prefix("condition")}, input: ${SymbolPrefixer.prefix("input")}) {
              id
              read
            }
          }
    """.trimIndent()
}
