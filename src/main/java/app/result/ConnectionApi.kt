/*
 * Suspending fetches of one page of connections for an organization or a user, with a nullable
 * state filter; a page's nextToken asks for the page after it.
 */
package app.result

interface ConnectionApi {
    suspend fun fetchOrganizationConnections(
        organizationId: String,
        status: ConnectionState?,
        nextToken: String?,
        itemsPerPage: Int,
    ): DataResult<PaginatedResult<ChatConnection>>

    suspend fun fetchUserConnections(
        feUserId: String,
        status: ConnectionState?,
        nextToken: String?,
        itemsPerPage: Int,
    ): DataResult<PaginatedResult<ChatConnection>>
}
