/*
 * Hands out PagingSessions of connections for the current user or a given organization, wrapped in
 * an AccessResult and using the given fetch policy.
 */
package app.result

interface ConnectionsSource {
    fun getConnections(status: ConnectionState?, fetchPolicy: FetchPolicy): AccessResult<PagingSession<ChatConnection>>
    fun getOrganizationConnections(organizationId: String, status: ConnectionState?, fetchPolicy: FetchPolicy): AccessResult<PagingSession<ChatConnection>>
}
