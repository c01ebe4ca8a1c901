package demo.service

import app.result.CatalogRepository
import app.result.DataResult
import app.result.FetchPolicy
import app.result.chainedFetchDataResultFlowCatching
import app.result.error
import app.result.isFromNetwork
import app.backend.BackendHelper
import app.backend.UserProfileRepository
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import app.rental.Rental
import app.exhibition.ExhibitorSource
import app.exhibition.ProductSource

class DemoProductSessionServiceImpl @Inject constructor(
    private val demoProductRepository: ProductSource,
    private val demoProductSessionRepository: ExhibitorSource,
    private val feUserRepository: CatalogRepository,
    private val userProfileHelper: UserProfileRepository
) : DemoProductSessionService {

    /**
     * Null when there is no profile, the profile has no id, or BackendHelper reports logged out.
     */
    private fun getLoggedInUserId(): String? =
        userProfileHelper.getProfile()?.let { profile ->
            profile.id?.takeIf { BackendHelper.isLoggedIn() }
        }

    override fun getByIds(ids: List<String>, fetchPolicy: FetchPolicy): Flow<DataResult<List<Rental>>> =
        demoProductSessionRepository.fetchExhibitors(ids, fetchPolicy)

    /**
     * Returns an error result instead of throwing when no user is logged in. The current time is
     * passed as the timestamp.
     */
    override suspend fun checkOut(sessionId: String, note: String?): DataResult<Rental> =
        getLoggedInUserId()?.let { userId ->
            demoProductSessionRepository.checkIn(sessionId, userId, Date(), note)
        } ?: DataResult.error("not logged in")

    override fun getForProductIds(
        demoProductIds: List<String>,
        fetchPolicy: FetchPolicy,
        shouldPrefetch: Boolean
    ): Flow<DataResult<List<Rental>>> = chainedFetchDataResultFlowCatching(
        fetchPolicy = fetchPolicy,
        keysFetcher = { policy -> fetchSessions(demoProductIds, policy) },
        valuesFetcher = { sessionIds, policy -> fetchHistory(shouldPrefetch, sessionIds, policy) }
    )

    private fun fetchSessions(
        demoProductIds: List<String>,
        policy: FetchPolicy
    ): Flow<DataResult<List<String>>> =
        demoProductRepository.fetchDemoProductIds(demoProductIds, policy)

    private fun fetchHistory(
        shouldPrefetch: Boolean,
        sessionIds: List<String>,
        policy: FetchPolicy
    ): Flow<DataResult<List<Rental>>> =
        demoProductSessionRepository.fetchExhibitors(sessionIds, policy)
            .onEach { result ->
                if (shouldPrefetch && result.isFromNetwork) {
                    // Runs inside onEach, so the result is emitted only after prefetching
                    // finishes. Cache-sourced results never trigger the extra no-cache requests.
                    prefetchLinkedEntities(result.data)
                }
            }

    /**
     * Fetches the products and the users (user, checkout and checkin team members) linked
     * from the given sessions without using the cache.
     */
    private suspend fun prefetchLinkedEntities(demoProductSessions: List<Rental>) {
        // Sets collapse duplicate ids, so two sessions for one product cause one fetch.
        val productIdsSet = mutableSetOf<String>()
        val feUserIdsSet = mutableSetOf<String>()

        demoProductSessions.forEach { session ->
            productIdsSet.add(session.demoProductId)

            session.userId?.let(feUserIdsSet::add)
            session.checkOutTeamMemberId?.let(feUserIdsSet::add)
            session.checkInTeamMemberId?.let(feUserIdsSet::add)
        }

        demoProductRepository.fetchProducts(productIdsSet.toList(), FetchPolicy.NO_CACHE).first()

        // Skips the user fetches when no session has a linked user.
        if (feUserIdsSet.isEmpty()) return

        // at most 10 user requests run at the same time
        val semaphore = Semaphore(permits = 10)
        // If any user fetch throws, coroutineScope cancels the remaining fetches and rethrows, so
        // the failure reaches the surrounding flow.
        coroutineScope {
            feUserIdsSet.map { feUserId ->
                async {
                    // Only the first emission of each fetch is awaited.
                    semaphore.withPermit { feUserRepository.getById(feUserId, FetchPolicy.NO_CACHE).first() }
                }
            }.awaitAll()
        }
    }
}
