/*
 * Builds paged connection lists, either for the logged-in user or for a given organization, and
 * wraps them in AccessResult. Each method first asks the login gate. A Denied answer is returned
 * unchanged; otherwise a PagingSession is created whose loader calls the connection API with
 * whatever cursor and page size it is handed. Exceptions raised while building the session become
 * Denied results, but cancellation is rethrown.
 */
package app.result

import java.util.concurrent.CancellationException
import javax.inject.Inject

class FeUserConnectionServiceImpl @Inject constructor(
    private val authGate: LoginStateProvider,
    private val feUserConnectionRepository: ConnectionApi,
) : ConnectionsSource {
    override fun getConnections(
        type: ConnectionState?,
        fetchPolicy: FetchPolicy
    ): AccessResult<PagingSession<ChatConnection>> {
        // getUserId does both jobs here: it checks login and supplies the id sent as feUserId on
        // every page request.
        return when (val userIdResult = authGate.getUserId()) {
            is AccessResult.Denied -> userIdResult
            is AccessResult.Granted -> try {
                val userId = userIdResult.value
                AccessResult.Granted(
                    PagingSession { cursor, limit ->
                        feUserConnectionRepository.fetchUserConnections(
                            feUserId = userId,
                            status = type,
                            nextToken = cursor,
                            itemsPerPage = limit,
                        )
                    }
                )
            } catch (e: CancellationException) {
                // Rethrown before the generic catch so cancellation is never turned into a
                // Denied.Exception result.
                throw e
            } catch (e: AccessDeniedException) {
                // AccessDeniedException carries its own Denied result, which is returned as is.
                e.denied
            } catch (e: Exception) {
                AccessResult.Denied.Exception(e)
            }
        }
    }

    override fun getOrganizationConnections(
        organizationId: String,
        type: ConnectionState?,
        fetchPolicy: FetchPolicy
    ): AccessResult<PagingSession<ChatConnection>> {
        // Only a logged-in check is needed here, because the organization id comes from the caller
        // rather than the session.
        return when (val loginResult = authGate.ensureLoggedIn()) {
            is AccessResult.Denied -> loginResult
            is AccessResult.Granted -> try {
                AccessResult.Granted(
                    PagingSession { cursor, limit ->
                        feUserConnectionRepository.fetchOrganizationConnections(organizationId,type, cursor,limit)
                    }
                )
            } catch (e: CancellationException) {
                throw e
            } catch (e: AccessDeniedException) {
                e.denied
            } catch (e: Exception) {
                AccessResult.Denied.Exception(e)
            }
        }
    }
}
