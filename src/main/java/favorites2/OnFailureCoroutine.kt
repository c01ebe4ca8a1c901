/*
 * Reports a favorite sync whose request threw. It clears the sticky SyncRunningEvent so
 * subscribers no longer see a sync in progress, posts SyncFailedEvent, logs the throwable and
 * shows a short toast using the manager's context.
 */
package favorites2

import android.util.Log
import android.widget.Toast
import app.event3.SyncFailedEvent
import app.event3.SyncRunningEvent
import app.res.StringIds
import kotlinx.coroutines.CoroutineScope
import org.greenrobot.eventbus.EventBus

internal class OnFailureCoroutine(
    private val throwable: Throwable,
    private val manager: FavoriteManager,
) {
    suspend operator fun invoke(scope: CoroutineScope): Unit {
        EventBus.getDefault().removeStickyEvent(SyncRunningEvent::class.java)
        EventBus.getDefault().post(SyncFailedEvent())
        Log.e(
            FavoriteManager.TAG,
            "favorite synchronization failed",
            throwable,
        )

        Toast.makeText(
            manager.contextProvider.getContext(), StringIds.FAVORITE_SYNC_FAILED, Toast.LENGTH_SHORT
        ).show()
    }


}
