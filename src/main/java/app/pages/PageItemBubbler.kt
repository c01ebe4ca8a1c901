/*
 * Refreshes the bubble count of page items off the calling thread and then posts one
 * RebubblePageItemsEvent on the default EventBus. The class is its own CoroutineScope because it
 * hands out the context of a logging scope created with TAG, so the jobs it launches run in that
 * scope. bubbleAllPages feeds it every page that PageManager2 holds, while bubblePageItem sets a
 * count directly and posts at once.
 */
package app.pages

import android.util.Log
import app.di3.CoroutineLogging.createLoggingScope
import app.extensions.awaitChannel
import app.event3.RebubblePageItemsEvent
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

@Singleton
class PageItemBubbler @Inject constructor(private val pageManager: PageManager2) :
    CoroutineScope {
    private val scope: CoroutineScope = createLoggingScope(TAG)

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    fun bubblePageItems(pageItems: Collection<PageItem>): Job {
        // Only keep-alive items are updated. Each update runs in its own async on
        // Dispatchers.Default, so the updates may run in parallel and finish in any order.
        return launch {

            val tasks = pageItems.filter {
                it.isKeepAlive
            }.map {
                async(Dispatchers.Default) {
                    Log.d(TAG, "schedule bubble page item ${it.pageId}")
                    it.updateBubbleCount()
                    return@async it
                }
            }
            // The event below is posted once, after this loop over awaitChannel's items ends. The
            // asyncs are children of this launch, so a throw from updateBubbleCount fails the
            // launch and skips the post.
            for (pageItem in awaitChannel(tasks)) {
                Log.d(TAG, "page item ${pageItem.pageId} bubbled")
            }
            EventBus.getDefault().post(RebubblePageItemsEvent())
        }
    }

    fun bubbleAllPages(): Job {
        return bubblePageItems(pageManager.allPageItems)
    }

    @Suppress("unused")
    fun bubblePageItem(pageItem: PageItem, bubbleCount: Int?) {
        // A null count keeps the item's current value, and the event is still posted.
        if (bubbleCount != null) {
            pageItem.bubbleCount = bubbleCount
        }
        Log.d(TAG, "page item ${pageItem.pageId} bubbled")
        EventBus.getDefault().post(RebubblePageItemsEvent())
    }

    companion object {
        private const val TAG = "PageItemBubbler"
    }
}
