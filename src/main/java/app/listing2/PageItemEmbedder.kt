/*
 * Places page items' fragments into container views. For each container it tracks the item shown
 * there, the tag the item's fragment received, and the views to hide when that tag reports an
 * empty list. embedPage and showPage both run embedInternal, which closes and forgets the
 * container's previous item before replacing the fragment. The observer registers itself on
 * construction, listens on the default EventBus only between start and stop, and closes every
 * tracked item on destroy.
 */
package app.listing2

import android.util.Log
import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.extensions.setGone
import app.pages.PageItem
import app.res.AppHolder
import app.value2.LoadingArgs
import app.value2.Tag
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList
import java.io.Closeable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implemented as [LifecycleObserver] to make sure embedded page items get closed on destroy
 */
class PageItemEmbedder(
    private val lifecycleOwner: LifecycleOwner,
    private val fragmentManager: FragmentManager,
) : LifecycleObserver {

    // fragment tag -> views to hide
    private val viewsToHideByTag = mutableMapOf<String, List<View>>()

    // page item -> fragment tag
    private val tagByPageItem = mutableMapOf<PageItem, String>()

    // container id -> page item
    private val pageItemByContainerId = mutableMapOf<Int, PageItem>()

    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    /**
     * Returns the new fragment. Each container id keeps only its latest item, so placing a page
     * into the same container again replaces the earlier entries instead of adding to them.
     */
    private fun embedInternal(
        pageItem: PageItem,
        @IdRes containerResId: Int,
        setEmbedded: Boolean,
        vararg viewsToHideIfEmptyList: View,
    ): Fragment {
        val pageManager = AppHolder.service.renderer
        val previousPageItem = pageItemByContainerId[containerResId]

        val navigator = AppHolder.service.identityProvider

        // Dropping the old item's tag and hide list means a later empty-list event for that tag no
        // longer hides any views.
        previousPageItem?.let {
            (it as? Closeable)?.close()
            tagByPageItem.remove(it)?.let { tag ->
                viewsToHideByTag.remove(tag)
            }
        }

        // Set to true through embedPage and false through showPage, before the page is shown and
        // its fragment is built.
        pageItem.isPendingRefresh = setEmbedded
        pageManager.showPageItem(pageItem)
        val fragment = pageItem.buildFragment()
        val tag = navigator.replaceFragment(fragment, fragmentManager, containerResId, pageItem)

        // When no views are given, nothing is stored, so empty-list events for this tag hide
        // nothing.
        if (viewsToHideIfEmptyList.isNotEmpty()) {
            viewsToHideByTag[tag] = viewsToHideIfEmptyList.toList()
        }
        tagByPageItem[pageItem] = tag
        pageItemByContainerId[containerResId] = pageItem
        return fragment
    }

    /**
     * Shows a [PageItem] associated within an embedded component.
     * It is marked as embedded.
     */
    fun embedPage(
        pageItem: PageItem,
        @IdRes containerResId: Int,
        vararg viewsToHideIfEmptyList: View,
    ): Fragment = embedInternal(pageItem, containerResId, true, *viewsToHideIfEmptyList)

    /**
     * Unlike [embedPage], this [PageItem] is not marked as embedded
     */
    fun showPage(
        pageItem: PageItem,
        @IdRes containerResId: Int,
        vararg viewsToHideIfEmptyList: View,
    ): Fragment = embedInternal(pageItem, containerResId, false, *viewsToHideIfEmptyList)

    /**
     * Only items that are currently tracked can be refreshed; the refresh is a LoadingArgs event
     * that carries the item's fragment tag.
     */
    fun refreshPageItem(listPageItem: BaseItemList<*>) {
        val tag = tagByPageItem[listPageItem]
        if (tag != null) {
            EventBus.getDefault().post(LoadingArgs(tag))
        } else {
            Log.w("PageItemEmbedder", "unknown page item to refresh: $listPageItem")
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        viewsToHideByTag.clear()
        tagByPageItem.clear()
        // Tracked items that implement Closeable are closed before the map is cleared; the rest
        // are only forgotten.
        pageItemByContainerId.values.forEach {
            (it as? Closeable)?.close()
        }
        pageItemByContainerId.clear()
    }

    /**
     * The event's text is looked up among the stored fragment tags; unknown tags are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onListEmptyEvent(listEmptyEvent: Tag) {
        viewsToHideByTag[listEmptyEvent.text]?.forEach {
            it.setGone()
        }
    }

    /**
     * Because registration lasts only while started, empty-list events posted while stopped never
     * reach this observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        EventBus.getDefault().register(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        EventBus.getDefault().unregister(this)
    }

    companion object
}
