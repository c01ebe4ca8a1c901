/*
 * Holds six fixed GraphQL documents for calendar entries and participations: two paged
 * participation lookups, one participation update, and create, update and delete mutations for
 * entries. Each document is a raw string whose variable names come from SymbolPrefixer.prefix. The
 * string is built once, when the object is first used, and then passed through trimIndent. Callers
 * read the documents only through the get functions at the bottom, which hand back the stored
 * strings unchanged. The object is internal, and the documents carry no variable values, so the
 * caller supplies those when sending them.
 */
package calendar.graphql

import text.format.SymbolPrefixer

/** Lightweight GraphQL queries and mutations for calendar entries and their participations */
internal object CalendarEntryQueries {

    /**
     * Lists one user's participations through calendarEntryParticipationByUserAndStatusSorted,
     * keyed by a single userIdStatus string rather than separate user and status values. Each
     * variable name comes from SymbolPrefixer.prefix with the same key in the declaration and in
     * the argument list, so renaming a key in only one place leaves a variable undeclared. start
     * takes a condition on the sort key, and limit with nextToken pages the result: pass the
     * returned nextToken back to fetch the next page. Each item carries the whole entry, its
     * organizer and all participants with their users.
     */
    private val participationByUserAndStatusQuery = """
        query CalendarEntryParticipationByUserAndStatusLight(
            ${SymbolPrefixer.prefix("userIdStatus")}: String!
            ${SymbolPrefixer.prefix("start")}: ModelStringKeyConditionInput
            ${SymbolPrefixer.prefix("sortDirection")}: ModelSortDirection
            ${SymbolPrefixer.prefix("filter")}: ModelCalendarEntryParticipationFilterInput
            ${SymbolPrefixer.prefix("limit")}: Int
            ${SymbolPrefixer.prefix("nextToken")}: String
        ) {
            calendarEntryParticipationByUserAndStatusSorted(
                userIdStatus: ${SymbolPrefixer.prefix("userIdStatus")}
                start: ${SymbolPrefixer.prefix("start")}
                sortDirection: ${SymbolPrefixer.prefix("sortDirection")}
                filter: ${SymbolPrefixer.prefix("filter")}
                limit: ${SymbolPrefixer.prefix("limit")}
                nextToken: ${SymbolPrefixer.prefix("nextToken")}
            ) {
                items {
                    id
                    user {
                        id
                        name
                        pictureUrl
                    }
                    status
                    calendarEntryId
                    calendarEntry {
                        id
                        title
                        description
                        start
                        end
                        organizationId
                        userId
                        user {
                            id
                            name
                            pictureUrl
                        }
                        participants {
                            items {
                                id
                                status
                                userId
                                user {
                                    id
                                    name
                                    pictureUrl
                                }
                            }
                        }
                        locationName
                        locationActionType
                        locationActionParam
                        isVirtual
                    }
                    createdAt
                }
                nextToken
            }
        }
    """.trimIndent()

    /**
     * Uses the same selection set and paging as the query above, but is keyed by userId alone
     * through calendarEntryParticipationByUserSorted, so participations of every status come back
     * unless filter narrows them. The two selection sets are identical, so a field added to one is
     * not returned by the other unless it is added there too.
     */
    private val participationByUserQuery = """
        query CalendarEntryParticipationByUserLight(
            ${SymbolPrefixer.prefix("userId")}: String!
            ${SymbolPrefixer.prefix("start")}: ModelStringKeyConditionInput
            ${SymbolPrefixer.prefix("sortDirection")}: ModelSortDirection
            ${SymbolPrefixer.prefix("filter")}: ModelCalendarEntryParticipationFilterInput
            ${SymbolPrefixer.prefix("limit")}: Int
            ${SymbolPrefixer.prefix("nextToken")}: String
        ) {
            calendarEntryParticipationByUserSorted(
                userId: ${SymbolPrefixer.prefix("userId")}
                start: ${SymbolPrefixer.prefix("start")}
                sortDirection: ${SymbolPrefixer.prefix("sortDirection")}
                filter: ${SymbolPrefixer.prefix("filter")}
                limit: ${SymbolPrefixer.prefix("limit")}
                nextToken: ${SymbolPrefixer.prefix("nextToken")}
            ) {
                items {
                    id
                    user {
                        id
                        name
                        pictureUrl
                    }
                    status
                    calendarEntryId
                    calendarEntry {
                        id
                        title
                        description
                        start
                        end
                        organizationId
                        userId
                        user {
                            id
                            name
                            pictureUrl
                        }
                        participants {
                            items {
                                id
                                status
                                userId
                                user {
                                    id
                                    name
                                    pictureUrl
                                }
                            }
                        }
                        locationName
                        locationActionType
                        locationActionParam
                        isVirtual
                    }
                    createdAt
                }
                nextToken
            }
        }
    """.trimIndent()

    /**
     * Changes one participation, with a required input and an optional condition. The reply holds
     * only flat fields, with no nested user or entry, so a caller that needs those must query
     * again. The closing lines are indented more than the first line, and trimIndent removes only
     * the shared indent, which leaves extra spaces that GraphQL ignores.
     */
    private val updateParticipationMutation = """
        mutation UpdateCalendarEntryParticipationLight(
            ${SymbolPrefixer.prefix("condition")}: ModelCalendarEntryParticipationConditionInput
            ${SymbolPrefixer.prefix("input")}: UpdateCalendarEntryParticipationInput!
          ) {
            updateCalendarEntryParticipation(condition: ${SymbolPrefixer.prefix("condition")}, input: ${SymbolPrefixer.prefix("input")}) {
              id
              calendarEntryId
              userId
              status
              createdAt
            }
          }
    """.trimIndent()

    /**
     * Creates an entry together with its participants in one call, with a required input and an
     * optional condition. The reply matches the entry part of the participation queries, except
     * that organizationId is not selected here.
     */
    private val createEntryWithParticipantsMutation = """
        mutation CreateCalendarEntryWithParticipantsLight(
            ${SymbolPrefixer.prefix("input")}: CreateCalendarEntryWithParticipantsInput!
            ${SymbolPrefixer.prefix("condition")}: ModelCalendarEntryConditionInput
          ) {
            createCalendarEntryWithParticipants(condition: ${SymbolPrefixer.prefix("condition")}, input: ${SymbolPrefixer.prefix("input")}) {
              id
              title
              description
              start
              end
              userId
              user {
                id
                name
                pictureUrl
              }
              participants {
                items {
                  id
                  status
                  userId
                  user {
                    id
                    name
                    pictureUrl
                  }
                }
              }
              locationName
              locationActionType
              locationActionParam
              isVirtual
            }
          }
    """.trimIndent()

    /**
     * Is the update counterpart of the create mutation above, with the same selection set; it
     * passes input before condition, which makes no difference because GraphQL arguments are
     * named.
     */
    private val updateEntryWithParticipantsMutation = """
        mutation UpdateCalendarEntryWithParticipantsLight(
            ${SymbolPrefixer.prefix("input")}: UpdateCalendarEntryWithParticipantsInput!
            ${SymbolPrefixer.prefix("condition")}: ModelCalendarEntryConditionInput
          ) {
            updateCalendarEntryWithParticipants(input: ${SymbolPrefixer.prefix("input")}, condition: ${SymbolPrefixer.prefix("condition")}) {
              id
              title
              description
              start
              end
              userId
              user {
                id
                name
                pictureUrl
              }
              participants {
                items {
                  id
                  status
                  userId
                  user {
                    id
                    name
                    pictureUrl
                  }
                }
              }
              locationName
              locationActionType
              locationActionParam
              isVirtual
            }
          }
    """.trimIndent()

    /**
     * Deletes one entry through the required DeleteCalendarEntryInput; only the deleted id comes
     * back, so any other data must be read before deleting.
     */
    private val deleteEntryMutation = """
        mutation DeleteCalendarEntryLight(
            ${SymbolPrefixer.prefix("condition")}: ModelCalendarEntryConditionInput
            ${SymbolPrefixer.prefix("input")}: DeleteCalendarEntryInput!
          ) {
            deleteCalendarEntry(condition: ${SymbolPrefixer.prefix("condition")}, input: ${SymbolPrefixer.prefix("input")}) {
              id
            }
          }
    """.trimIndent()

    /**
     * Returns the string built at initialisation; the getters rebuild nothing, so repeated calls
     * give the same text.
     */
    fun getParticipationByUserAndStatusQuery(): String = participationByUserAndStatusQuery
    fun getParticipationByUserQuery(): String = participationByUserQuery

    /**
     * The mutation getters follow the same pattern, and each returns its document without variable
     * values, which the caller sends alongside.
     */
    fun getUpdateParticipationMutation(): String = updateParticipationMutation
    fun getCreateEntryWithParticipantsMutation(): String = createEntryWithParticipantsMutation
    fun getUpdateEntryWithParticipantsMutation(): String = updateEntryWithParticipantsMutation
    fun getDeleteEntryMutation(): String = deleteEntryMutation
}
