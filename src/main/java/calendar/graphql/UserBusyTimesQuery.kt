/*
 * Exposes one public GraphQL query that reads a user's busy intervals between start and end, paged
 * through limit and nextToken.
 */
package calendar.graphql

import text.format.SymbolPrefixer

object UserBusyTimesQuery {
    /**
     * start, end and userId are required; each item gives only userId, start and end, and a
     * returned nextToken is passed back to get the next page.
     */
    val userBusyTimesQuery = """
        query UserBusyTimes(
            ${SymbolPrefixer.prefix("end")}: AWSDateTime!
            ${SymbolPrefixer.prefix("limit")}: Int
            ${SymbolPrefixer.prefix("nextToken")}: String
            ${SymbolPrefixer.prefix("start")}: AWSDateTime!
            ${SymbolPrefixer.prefix("userId")}: ID!
        ) {
            userBusyTimes(
                end: ${SymbolPrefixer.prefix("end")}
                limit: ${SymbolPrefixer.prefix("limit")}
                nextToken: ${SymbolPrefixer.prefix("nextToken")}
                start: ${SymbolPrefixer.prefix("start")}
                userId: ${SymbolPrefixer.prefix("userId")}
            ) {
                items {
                  userId
                  start
                  end
                }
                nextToken
            }
        }
    """.trimIndent()
}
