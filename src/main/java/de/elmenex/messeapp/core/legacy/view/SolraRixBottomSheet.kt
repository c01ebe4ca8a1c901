/*
 * Bottom sheet that sets its peek and anchor positions from the page item it hosts, then
 * half-expands once the content is laid out. Events for a loaded list or for created POI sections
 * trigger expandAfterLayout, which applies the half-expanded state at once and again after the
 * next global layout. applyState gets a cell height from computePeekHeight and passes it to
 * setPeekAndAnchorHeight, or falls back to base layout scheduling for other items. Event bus
 * registration follows the ON_START and ON_STOP callbacks.
 */
package de.elmenex.messeapp.core.legacy.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import app.event3.PoiSectionsViewCreatedEvent
import app.extensions.setGone
import app.extensions.setInvisible
import app.extensions.setVisible
import app.extensions.toPixels
import app.pageitems2.PoiBottomSheetItem
import app.res.R
import app.value2.Title
import com.google.android.material.bottomsheet.BottomSheetBehavior
import de.elmenex.messeapp.core.legacy.listengine.recycler.RecyclerListView
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class SolraRixBottomSheet @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    PageSheetLayout(context, attrs, defStyleAttr) {
    /**
     * Peek height is the container's top offset, and the anchor is measured upward from the
     * available height. Example: coordinator 1000 px, top margin 100, container y 200, 8 dp = 24
     * px, cell 300 gives available 900, offset 524, anchor 376.
     */
    private fun setPeekAndAnchorHeight(cellHeight: Int) {
        // The casts require the sheet to sit directly in a CoordinatorLayout.
        val params = layoutParams as CoordinatorLayout.LayoutParams
        val coordinator = parent as CoordinatorLayout
        val availableHeight = coordinator.height - params.topMargin
        val anchorOffset = pageItemContainer.y.toInt() + 8.toPixels() + cellHeight
        behavior.peekHeight = pageItemContainer.y.toInt()
        behavior.setAnchorOffset(availableHeight - anchorOffset)
    }

    /**
     * Returns null for items that are neither lists nor POI sheet items, which tells applyState to
     * use base scheduling.
     */
    private fun computePeekHeight(): Int? {
        val isList = pageItem is BaseItemList<*>
        val isPoi = pageItem is PoiBottomSheetItem

        if (isList || isPoi) {
            val listView = pageItemContainer.findViewById<RecyclerListView>(R.id.recycler_list_view)
            val listHeader = findViewById<TextView>(R.id.txt_list_header)
            val cellHeight: Int

            if (listView != null && isList) {
                // An empty list inside a RelativeLayout hides the container, shows the list title
                // in the header instead, and uses a fixed 50 dp cell.
                if (listView.childCount == 0 && listView.parent.parent is RelativeLayout) {
                    pageItemContainer.setInvisible()
                    if (listHeader != null) {
                        listHeader.text = (pageItem as? BaseItemList<*>)?.title
                        listHeader.setVisible()
                    }
                    cellHeight = 50.toPixels()
                } else {
                    pageItemContainer.setVisible()
                    if (listHeader != null) {
                        listHeader.setGone()
                    }
                    // Adds up to the first two row heights, plus 25 dp when there are more than
                    // two rows, e.g. rows of 120 and 140 px out of five give 260 px + 25 dp.
                    cellHeight = if (listView.childCount > 2) listView.getChildAt(0).height + listView.getChildAt(1).height + 25.toPixels() else if (listView.childCount > 1) listView.getChildAt(0).height + listView.getChildAt(1).height else if (listView.childCount > 0) listView.getChildAt(0).height else 0
                }
            } else if (isPoi) {
                pageItemContainer.setVisible()
                if (listHeader != null) {
                    listHeader.setGone()
                }
                val poiItem = pageItem as? PoiBottomSheetItem
                // A POI with a description or any linked organizations, events, dates or links
                // gets 170 dp; a bare POI gets 0.
                cellHeight = if (poiItem?.poi?.description != null ||
                    !poiItem?.poi?.organizationIds.isNullOrEmpty() ||
                    !poiItem?.poi?.eventIds.isNullOrEmpty() ||
                    !poiItem?.poi?.eventDateIds.isNullOrEmpty() ||
                    !poiItem?.poi?.links.isNullOrEmpty()
                ) {
                    170.toPixels()
                } else {
                    0.toPixels()
                }
            } else {
                // A list item whose recycler view is not found gets 0.
                cellHeight = 0
            }
            return cellHeight
        }
        return null
    }


    /**
     * The listener removes itself, so the second pass, which runs once child heights are known,
     * fires only once.
     */
    private fun expandAfterLayout(notifyListener: Boolean) {

        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewTreeObserver.removeOnGlobalLayoutListener(this)

                applyState(BottomSheetBehavior.STATE_HALF_EXPANDED)

                if (notifyListener) {
                    // Only list-loaded events notify the listener, and only after the post-layout
                    // pass.
                    this@SolraRixBottomSheet.onStandListLoadedListener?.onStandListLoaded()
                }
            }
        })

        applyState(BottomSheetBehavior.STATE_HALF_EXPANDED)
    }

    private fun applyState(stateAfterUpdate: Int) {
        val cellHeight = computePeekHeight()
        if (cellHeight == null) {
            // Calls the base implementation explicitly, because the override below posts
            // applyState and would loop.
            super.scheduleLayout()
        } else {
            setPeekAndAnchorHeight(cellHeight)
        }

        // Any state other than the three listed hides the sheet.
        when (stateAfterUpdate) {
            BottomSheetBehavior.STATE_EXPANDED -> expand()
            BottomSheetBehavior.STATE_COLLAPSED -> collapse()
            BottomSheetBehavior.STATE_HALF_EXPANDED -> halfExpand()
            else -> hide()
        }
    }

    /**
     * Reacts only to Title events matching this sheet's fragmentTag, and only while the lifecycle
     * is at least STARTED.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onListLoadedEvent(event: Title) {
        if (event.title == fragmentTag) {
            if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                expandAfterLayout(true)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPoiSectionsItemEvent(event: PoiSectionsViewCreatedEvent) {
        expandAfterLayout(false)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        EventBus.getDefault().register(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        EventBus.getDefault().unregister(this)
    }

    open interface OnStandListLoadedListener {
        fun onStandListLoaded()
    }

    var onStandListLoadedListener: OnStandListLoadedListener? = null
    /**
     * Defers recalculation to a posted applyState that ends with the sheet hidden.
     */
    open override fun scheduleLayout() {
        post { applyState(BottomSheetBehavior.STATE_HIDDEN) }
    }
}
