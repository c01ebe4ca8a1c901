/*
 * Marks the given connection IDs as viewed on the backend and reduces every outcome to a Boolean.
 * It returns true only for a successful HTTP status, and false when the call throws, the status is
 * unsuccessful, or reading the error body throws.
 */
package app.backend

import android.util.Log
import retrofit2.Response

/**
 * Coroutine-based set connections viewed.
 *
 * @param connectionIds List of connection IDs to mark as viewed
 * @return `true` on success, `false` otherwise
 */
private suspend fun setConnectionsViewedCoroutine(connectionIds: Collection<String>): Boolean {
        val errorMessage = "set connections viewed failed: ${connectionIds.joinToString()}"
        // Catching Throwable here turns network and conversion failures into false instead of
        // letting them reach the caller.
        val setConnectionsViewed: Response<*> = try {
            BackendHelper.apiService.setConnectionsViewed(connectionIds)
        } catch (e: Throwable) {
            Log.e("BackendHelper", errorMessage, e)
            return false
        }

        try {
            if (!setConnectionsViewed.isSuccessful) {
                Log.e("BackendHelper", "$errorMessage: HTTP ${setConnectionsViewed.code()}\n${setConnectionsViewed.errorBody()
                        ?.string()}")
                return false
            }

            Log.d("BackendHelper", "set connections viewed: ${connectionIds.joinToString()}")

            return true
        } catch (e: Throwable) {
            Log.e("BackendHelper", errorMessage, e)
            return false
        }
    }
