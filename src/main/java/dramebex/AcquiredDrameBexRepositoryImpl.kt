/*
 * Serves per-organization count maps from a remote API and keeps each response in memory for one
 * minute. invoke returns a cached map while it is still fresh; otherwise it fetches with the
 * device JWT inside safeApiCall and stores the result. getCounts reads whatever is cached, without
 * an age check or a fetch. Both paths share one concurrent map.
 */
package dramebex

import app.geofence.ErrorDescriptor
import app.geofence.Result
import app.geofence.success
import de.elmenex.messeapp.core.data.servicekeys.AcquiredDrameBexApi
import de.elmenex.messeapp.core.data.servicekeys.AcquiredDrameBexResponse
import de.elmenex.messeapp.core.legacy.match.data.AppDeviceData
import solrarix.mapper.safeApiCall
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton
import java.util.concurrent.ConcurrentHashMap
import organization.members.OrganizationMemberCounts

@Singleton
class AcquiredDrameBexRepositoryImpl @Inject constructor(
	private val appDeviceDataProvider: Provider<AppDeviceData?>,
	private val acquiredDrameBexApi: AcquiredDrameBexApi,
) : OrganizationMemberCounts {
	private val cache = AcquiredDrameBexCache()
	
	override suspend fun invoke(organizationId: String): Result<ErrorDescriptor, Map<String, Int>> {
		// Check cache first
		cache.getFreshResponse(organizationId)?.let {
			return success(it.acquiredDrameBex)
		}

		return safeApiCall {
			val appDeviceData = appDeviceDataProvider.get()
				?: error("no app device login data found")
			val response = acquiredDrameBexApi.getAcquiredDrameBex(
				appDeviceToken = appDeviceData.jwt,
				organizationId = organizationId,
			)
			// Stored under the id inside the response, so later invoke and getCounts calls see it.
			cache.storeResponse(response)
			response.acquiredDrameBex
		}
	}
	
	override fun getCounts(organizationId: String): Map<String, Int> {
		// May return stale data; yields an empty map when nothing is cached.
		return cache.getResponse(organizationId)?.acquiredDrameBex.orEmpty()
	}
	
	private class AcquiredDrameBexCache {
		private val responsesByOrganization =
			ConcurrentHashMap<String, Pair<Long, AcquiredDrameBexResponse>>()
		
		fun getResponse(organizationId: String): AcquiredDrameBexResponse? {
			return responsesByOrganization[organizationId]?.second
		}
		
		fun getFreshResponse(organizationId: String): AcquiredDrameBexResponse? {
			val (cachedAt, response) = responsesByOrganization[organizationId] ?: return null
			val now = System.currentTimeMillis()
			// Example: cached at 1,000 and now 61,001 gives 60,001, which is over 60,000, so the
			// entry is stale; exactly 60,000 still counts as fresh.
			if (now - cachedAt > CACHE_TTL_MILLIS) {
				// The sweep runs only on a stale hit, so expired entries for other organizations
				// linger until then.
				evictExpiredEntries()
				return null
			}
			return response
		}
		
		fun storeResponse(response: AcquiredDrameBexResponse) {
			val now = System.currentTimeMillis()
			responsesByOrganization[response.organizationId] = now to response
		}
		
		private fun evictExpiredEntries() {
			val now = System.currentTimeMillis()
			responsesByOrganization.entries.removeIf { (_, cached) ->
				now - cached.first > CACHE_TTL_MILLIS
			}
		}
		
		companion object {
			const val CACHE_TTL_MILLIS = 60_000L
		}
	}
}
