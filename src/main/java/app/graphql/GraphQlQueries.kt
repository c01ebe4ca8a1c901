package app.graphql

import text.format.SymbolPrefixer

/**
 * A class that stores all the necessary GraphQL queries.
 */
object GraphQlQueries {

    /**
     * Inside a Kotlin raw string, "$" followed by a name is read as a template. For that reason
     * variable names are built by a call. Each declared variable must match its use below.
     */
    val notificationsQuery: String = """
        query NotificationsByUserId(
            ${SymbolPrefixer.prefixDollar("userId")}: ID
            ${SymbolPrefixer.prefixDollar("sortDirection")}: ModelSortDirection
            ${SymbolPrefixer.prefixDollar("filter")}: ModelNotificationFilterInput
            ${SymbolPrefixer.prefixDollar("limit")}: Int
            ${SymbolPrefixer.prefixDollar("nextToken")}: String
        ) {
            notificationsByUserId(
                userId: ${SymbolPrefixer.prefixDollar("userId")}, 
                sortDirection: ${SymbolPrefixer.prefixDollar("sortDirection")}, 
                filter: ${SymbolPrefixer.prefixDollar("filter")}, 
                limit: ${SymbolPrefixer.prefixDollar("limit")}
                nextToken: ${SymbolPrefixer.prefixDollar("nextToken")}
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
     * input is required (!), while condition may be omitted. The response includes only id and
     * read.
     */
    val updateNotificationMutation: String = """
        mutation UpdateNotification(
            ${SymbolPrefixer.prefixDollar("condition")}: ModelNotificationConditionInput
            ${SymbolPrefixer.prefixDollar("input")}: UpdateNotificationInput!
          ) {
            updateNotification(condition: ${SymbolPrefixer.prefixDollar("condition")}, input: ${SymbolPrefixer.prefixDollar("input")}) {
              id
              read
            }
          }
    """.trimIndent()
}
