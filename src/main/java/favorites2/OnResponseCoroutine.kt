/*
 * Handles a completed sync request, first clearing the sticky SyncRunningEvent on every path. A
 * non-2xx response is treated as a failure: it posts an event, logs and shows a toast, then stops.
 * For a successful response with a body, it parses the backend's current time and stores the
 * manager's last sync time in preferences. It then passes the four received lists and the
 * local-minus-backend clock offset to the manager's updateFavorites, and announces the sync time.
 */
package favorites2

import android.util.Log
import android.widget.Toast
import app.event3.SyncFailedEvent
import app.event3.SyncRunningEvent
import app.event3.TimestampHolder
import app.res.StringIds
import de.elmenex.messeapp.core.legacy.favorites.UserClassificationRating
import de.elmenex.messeapp.core.legacy.favorites.UserClassificationTag
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import kotlinx.coroutines.CoroutineScope
import org.greenrobot.eventbus.EventBus
import retrofit2.Response

internal class OnResponseCoroutine(
    private val response: Response<SyncResponse>,
    private val manager: FavoriteManager,
) {
    suspend operator fun invoke(scope: CoroutineScope): Unit {
        EventBus.getDefault().removeStickyEvent(SyncRunningEvent::class.java)
        if (!response.isSuccessful()) {
            EventBus.getDefault().post(SyncFailedEvent())
            Log.e(
                FavoriteManager.TAG,
                "favorite synchronization failed: " + response.code() + " " + response.message()
            )

            Toast.makeText(
                manager.contextProvider.getContext(),
                StringIds.FAVORITE_SYNC_FAILED,
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        val responseBody: SyncResponse? = response.body()
        // A successful response with an empty body ends the sync silently, with no failure event
        // or log.
        if (responseBody == null) {
            return
        }

        val backendCurrentTime: String? = responseBody.currentTime

        val timestamp: Long = System.currentTimeMillis()
        val parsedTimestamp: Long = manager.parseTimestamp(backendCurrentTime)
        // A negative result from parseTimestamp is treated as an unreadable backend time, and the
        // sync stops before anything is stored.
        if (parsedTimestamp < 0) {
            Log.e(
                FavoriteManager.TAG,
                "wrong format for backend current time: $backendCurrentTime"
            )

            return
        }

        AppUtils.getPreferences().edit().putLong("lastFavSyncTimestamp", manager.lastSyncTime)
            .apply()

        val favorites: List<FavoriteEntry> = responseBody.favorites
        val notes: List<FavoriteEntry> = responseBody.notes
        val ratings: List<UserClassificationRating> = responseBody.starRatings
        val tags: List<UserClassificationTag> = responseBody.tags
        // difference between the local clock and the backend clock
        val offset: Long = timestamp - parsedTimestamp

        // For example, a local time of 1,000,500 ms and a backend time of 1,000,000 ms give an
        // offset of 500, which updateFavorites receives together with the lists.
        manager.updateFavorites(favorites, notes, ratings, tags, offset)
        EventBus.getDefault().post(TimestampHolder(manager.lastSyncTime))
        Log.i(FavoriteManager.TAG, "favorite synchronization successful")
    }


}
