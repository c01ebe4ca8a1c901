package demo.service

import app.backend.BackendHelper
import app.backend.UserProfileRepository
import app.demo.session.DemoProductSessionCreateRequest
import app.exhibition.ExhibitorSource
import app.exhibition.ProductSource
import app.rental.Equipment
import app.rental.Rental
import app.result.DataResult
import app.result.FetchPolicy
import app.result.ProductRepository
import app.result.dataResultFlowCatching
import app.result.error
import app.result.getFirstOrNull
import app.result.mapWithDefaults
import app.result.requireAccess
import pelnenex.access.DemoProductAccessManager
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map

internal class DemoProductServiceImpl @Inject constructor(
    private val demoProductRepository: ProductSource,
    private val demoProductSessionRepository: ExhibitorSource,
    private val productRepository: ProductRepository,
    private val demoProductAccessManager: DemoProductAccessManager,
    private val userProfileHelper: UserProfileRepository,
) : DemoProductService {

    /**
     * Null unless the profile has an id and the backend also reports a login, so a leftover
     * profile is never used on its own.
     */
    private fun getLoggedInUserId(): String? {
        val user = userProfileHelper.getProfile()
        val id = user?.id
        return if (id != null && BackendHelper.isLoggedIn()) {
            id
        } else {
            null
        }
    }

    override fun getByIds(ids: List<String>, fetchPolicy: FetchPolicy): Flow<DataResult<List<Equipment>>> {
        // accessible ids are resolved once and reused for later emissions
        var filteredIds: Set<String>? = null
        return demoProductRepository.fetchProducts(ids, fetchPolicy).map {
            it.mapWithDefaults { _, products ->
                if (filteredIds == null) {
                    filteredIds = demoProductAccessManager.filterAccessible(products).map { ds -> ds.id }.toSet()
                }
                // Products missing from the first emission's accessible set stay dropped later,
                // even if they become accessible meanwhile.
                products.filter { filteredIds?.contains(it.id) == true }
            }
        }
    }

    override fun getById(id: String, fetchPolicy: FetchPolicy): Flow<DataResult<Equipment>> {
        var loaded = false
        return demoProductRepository.fetchProduct(id, fetchPolicy).map {
            // Once the first lambda has marked a load, later emissions pass without calling
            // canAccess again.
            it.requireAccess({ loaded = true }) { loaded || demoProductAccessManager.canAccess(this) }
        }
    }

    override fun getForProductIds(
        productIds: List<String>,
        fetchPolicy: FetchPolicy
    ): Flow<DataResult<List<Equipment>>> {
        return dataResultFlowCatching {
            // Only ids already purchased reach getByIds, and its access filter then narrows them
            // further.
            emitAll(getByIds(productRepository.getDemoProductIdsForProductIds(productIds), fetchPolicy))
        }
    }

    override suspend fun checkOut(
        demoProductId: String,
        borrowerUserId: String,
        plannedDuration: Long?,
        note: String?
    ): DataResult<Rental> {
        // Login is checked before anything is submitted, so a request never goes out without an
        // exhibitor.
        val exhibitorId = getLoggedInUserId() ?: return DataResult.error("not logged in")
        return demoProductSessionRepository.submitRequest(
            DemoProductSessionCreateRequest(
                demoProductId = demoProductId,
                checkOutTeamMemberId = exhibitorId,
                userId = borrowerUserId,
                plannedDuration = plannedDuration ?: demoProductRepository
                    .fetchProduct(demoProductId, FetchPolicy.ONLY_CACHE).getFirstOrNull()?.product?.get()?.version,
                startDateTime = Date(),
                note = note
            )
        )
    }
}
