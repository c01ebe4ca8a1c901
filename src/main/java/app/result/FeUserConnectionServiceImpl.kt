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
        // The user id is resolved once, up front; on failure that result is returned as is and no
        // paging session is built.
        return when (val userIdResult = authGate.getUserId()) {
            is AccessResult.Failure -> userIdResult
            is AccessResult.Success -> try {
                // Captured so every page fetched by this session uses the id resolved here.
                val userId = userIdResult.value
                AccessResult.Success(
                    PagingSession { cursor, limit ->
                        feUserConnectionRepository.fetchUserConnections(
                            userId = userId,
                            type = type,
                            cursor = cursor,
                            limit = limit,
                        )
                    }
                )
            } catch (e: CancellationException) {
                // Rethrown before the generic catch so cancellation is never turned into a
                // Failure.Error result.
                throw e
            } catch (e: AccessResultException) {
                // Unwraps the result carried by the exception.
                e.result
            } catch (e: Exception) {
                AccessResult.Failure.Error(e)
            }
        }
    }

    override fun getOrganizationConnections(
        organizationId: String,
        type: ConnectionState?,
        fetchPolicy: FetchPolicy
    ): AccessResult<PagingSession<ChatConnection>> {
        // Only the login state is checked; organizationId is passed through unchecked.
        return when (val loginResult = authGate.requireLoggedIn()) {
            is AccessResult.Failure -> loginResult
            is AccessResult.Success -> try {
                AccessResult.Success(
                    PagingSession { cursor, limit ->
                        feUserConnectionRepository.fetchOrganizationConnections(organizationId,type, cursor,limit)
                    }
                )
            } catch (e: CancellationException) {
                throw e
            } catch (e: AccessResultException) {
                e.result
            } catch (e: Exception) {
                AccessResult.Failure.Error(e)
            }
        }
    }
}
