/*
 * Builds one page of contacts: loads the next page from the paging session, fetches the users for
 * its ids and their ratings, then merges each user with its rating and chat connection and passes
 * the page's next token through.
 */
package feature.networking.usecase

import app.result.ChatConnection
import app.result.Contact
import app.result.DataResult
import app.result.FetchPolicy
import app.result.PagingSession
import app.result.PaginatedResult2
import app.result.getOrThrow
import app.result.mapWithDefaults
import app.result.toFetchPolicy
import app.result.withConnection

/**
 * Use case for handling paginated loading of users for a paging session.
 */
class SessionPageCollector(private val pagingSession: PagingSession<Contact>,
private val owner:
GetNetworkingFeUsers,
private val connections: Map<String, ChatConnection> ) { suspend fun create(
label: String,
itemsPerPage: Int,
fetchPolicy: FetchPolicy
): DataResult<PaginatedResult2<Contact>> {

val pageResult = pagingSession.loadNextPage()

return pageResult.mapWithDefaults { page, pageData ->
    val ids = pageData?.items.orEmpty().map { it.id }


    val users = owner.loadUsersByIds(ids, page.toFetchPolicy()).getOrThrow()
    val ratedUsers = owner.loadRatingsForUsers(users.keys.toList()).getOrThrow()
    // If several ratings share a target id, the last one wins; users with no rating get null.
    val ratedMap = ratedUsers.associateBy { it.targetFeUserId }

    PaginatedResult2(
        items = users.values.map  { user ->
            user.withConnection(
                rating = ratedMap[user.id]?.rating,
                connection = connections[user.id]
            )
        },
        nextToken = pageData?.nextToken
    )
}
}
}
