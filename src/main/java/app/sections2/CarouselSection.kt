/*
 * Shows a horizontally paging image carousel with a row of page indicators and timed
 * auto-scrolling. When there are at least two items, the adapter list is padded with a copy of the
 * last item in front and a copy of the first item at the end. When a scroll comes to rest on a
 * copy, the view jumps without animation to the matching real item, so paging appears endless. Two
 * Int extensions translate between adapter positions and data indices. The scroll listener drives
 * the indicator highlight and the saved position, and one main-thread Handler carries the
 * auto-scroll, which any drag or indicator tap postpones.
 */
package app.sections2

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.garrorel.SectionItem
import app.garrorel.SectionViewHolder
import app.extensions.layoutInflater
import app.extensions.pixelsToDp
import app.res.AppHolder
import app.res.R
import app.ui.binding.FrameBinding
import app.ui.binding.ImageRowBinding
import app.ui.binding.SimpleFrameBinding
import com.squareup.picasso.Picasso
import de.elmenex.messeapp.core.legacy.tools.ActionType
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import sectionblocks.HighlightCarouselBlock.HighlightCarouselData
import sectionblocks.HighlightCarouselBlock.HighlightItem

class CarouselSection(
    id: String? = null,
    private val autoScrollInterval: Int,
    private val autoScrollReactivateInterval: Int,
    private val pageIndicatorColor: Int,
    private val pageIndicatorSelectedColor: Int,
    private val pageIndicatorAsDotThreshold: Int,
    private val heightScale : Double = 1.0,
    private val data: HighlightCarouselData
) : SectionItem<CarouselSection.CarouselHolder>(id) {

    private val sectionType = R.layout.section_highlight_carousel

    /**
     * Gates the padded list and, in bindContent, the restore-and-start step; with a single item
     * the carousel shows the data unchanged.
     */
    private val loopEnabled = data.items.size >= 2

    //copy first and last items to be able to simulate loop
    private val items: List<HighlightItem> = if (loopEnabled) {
        // Example with data A, B, C: items becomes C, A, B, C, A, so adapter position 1 is data
        // index 0 and positions 0 and 4 are the copies.
        ArrayList<HighlightItem>().apply {
            add(data.items.last())
            addAll(data.items)
            add(data.items.first())
        }
    } else {
        data.items
    }

    /**
     * Bound to the main looper so posted runnables touch views on the UI thread; it outlives
     * single binds, which is why the explicit scheduling paths first remove all its callbacks.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Rebuilds the indicators, adapter, snap helper and scroll listener on every bind, then
     * restores the saved position; the local runnable and helpers capture this holder, so they
     * stay tied to this bind.
     */
    override fun bindContent(holder: CarouselHolder) {

        /*
        Notes about pager scrolling:
        PagerSnapHelper is used to snap to items in the RecyclerView.

        Additionally, to simulate looping there are copies of the first and last items in the 'items' list,
        which are jumped to, when scrolled to the first or last item, respectively.
        Because of it, 'items' contains two more items than the underlying data.
        So, to account for these virtual items, the methods 'getPreviousPosition' and 'getNextPosition'
        exist, to convert between positions in 'items' and positions in the data.
         */

        var currentSmoothScroller: RecyclerView.SmoothScroller? = null

        // Advances one page per tick and reposts itself, so auto-scroll keeps running until
        // something clears the handler. With A, B, C padded to five positions and position 3 first
        // visible, the target is 4, the end copy, and the idle handler then jumps to position 1.
        val autoScrollRunnable = object : Runnable {
            override fun run() {
                val smoothScroller = SnapSmoothScroller(holder.recyclerView.context)
                val firstVisiblePosition = holder.recyclerView.getFirstVisiblePosition()
                smoothScroller.targetPosition = (firstVisiblePosition + 1) % items.size
                // Stored so the SETTLING branch can move the indicator to the target before the
                // scroll ends.
                currentSmoothScroller = smoothScroller
                (holder.recyclerView.layoutManager as LinearLayoutManager).startSmoothScroll(
                    currentSmoothScroller
                )
                handler.postDelayed(this, autoScrollInterval*1000L)
            }
        }

        //used to restart the autoscroll, when it got disabled because the user interacted with the carousel
        fun scheduleAutoScroll() : Boolean {
            // Clearing everything first leaves only one pending restart after repeated drags or
            // taps, and it also stops the self-reposting tick until the reactivation delay passes.
            // Both intervals are in seconds and scaled to milliseconds here.
            handler.removeCallbacksAndMessages(null)
            return handler.postDelayed(autoScrollRunnable, autoScrollReactivateInterval*1000L)
        }

        val onItemSelected = {
            scheduleAutoScroll()
        }

        fun scrollToItemOnClick(
            recyclerView: RecyclerView, _index: Int, _view: View
        ) {
            val smoothScroller = SnapSmoothScroller(recyclerView.context)
            // The indicator index is a data index, so it is shifted by one to skip the leading
            // copy.
            smoothScroller.targetPosition = _index.getNextPosition()
            currentSmoothScroller = smoothScroller
            (holder.recyclerView.layoutManager as LinearLayoutManager).startSmoothScroll(
                currentSmoothScroller
            )
            onItemSelected()
        }

        holder.apply {
            // pagerHeight is read lazily, so it captures the height set in the holder's init
            // before this line overwrites it; later binds scale from that cached base rather than
            // compounding.
            recyclerView.layoutParams.height = (heightScale * pagerHeight).toInt()
            // Cleared first because the holder may be rebound and would otherwise collect
            // duplicate indicators.
            indicatorContainer.removeAllViews()
            val inflater = LayoutInflater.from(rootView.context)
            // Once the item count reaches the threshold, the smaller dot layout is used instead of
            // the frame layout.
            val asDots = data.items.size >= pageIndicatorAsDotThreshold
            val indicators = data.items.map {
                if (asDots) SimpleFrameBinding.inflate(inflater, indicatorContainer, false)
                else FrameBinding.inflate(inflater, indicatorContainer, false)
            }
            indicators.forEachIndexed { index, binding ->
                binding.root.setOnClickListener { _view ->
                    scrollToItemOnClick(holder.recyclerView, index, _view)
                }
                indicatorContainer.addView(binding.root)
            }
            // Keeps one divider per indicator in data order, so a data index selects its indicator
            // directly.
            val dividers = indicators.mapNotNull {
                when (it) {
                    is FrameBinding -> it.divider
                    is SimpleFrameBinding -> it.divider
                    else -> null
                }
            }

            // Resets every divider to the normal colour and then paints only the selected one.
            fun highlightIndicator(recyclerViewIndex: Int) {
                dividers.forEach { it.setBackgroundColor(pageIndicatorColor) }
                dividers[recyclerViewIndex].setBackgroundColor(pageIndicatorSelectedColor)
            }

            val onIndexChanged = ::highlightIndicator
            val adapter = CarouselAdapter()
            val layoutManager = LinearLayoutManager(rootView.context, RecyclerView.HORIZONTAL, false)
            // Index of the last real item in the data, not in the padded list.
            val lastPosition = data.items.size-1

            recyclerView.apply {
                this.adapter = adapter
                this.layoutManager = layoutManager
                // attachToRecyclerView throws if a fling listener is already set, so the one left
                // by a previous bind's snap helper must be cleared first.
                onFlingListener = null //remove previous listener
                PagerSnapHelper().attachToRecyclerView(this)

                // Dropped so listeners from earlier binds do not keep firing against their old
                // closures.
                clearOnScrollListeners()
                addOnScrollListener(object : RecyclerView.OnScrollListener() {

                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        when (newState) {
                            RecyclerView.SCROLL_STATE_IDLE -> {
                                // Scrolled to the copy at the start of the list: jump to the real last element
                                // Scrolled to the copy at the end of the list: jump to the real first element
                                val firstVisiblePosition = holder.recyclerView.getFirstVisiblePosition()
                                // Position 0 is the leading copy of the last item, so the view
                                // jumps to lastPosition + 1; with A, B, C that is position 3, the
                                // real C. The last position is the trailing copy of the first
                                // item, and the view jumps to position 1.
                                if(firstVisiblePosition <= 0)
                                    holder.recyclerView.scrollToPosition(
                                        lastPosition.getNextPosition()
                                    )
                                else if(firstVisiblePosition >= items.size - 1)
                                    holder.recyclerView.scrollToPosition(
                                        0.getNextPosition()
                                    )

                                // Stores the RecyclerView position of the real item, not the data index.
                                saveIndex(firstVisiblePosition.getPreviousPosition().getNextPosition())
                                // Uses the position read before the jump. For first visible 0,
                                // getPreviousPosition gives the last data index, so the indicator
                                // matches the item the jump lands on.
                                val recyclerViewIndex = firstVisiblePosition.getPreviousPosition()
                                onIndexChanged(recyclerViewIndex)
                            }
                            RecyclerView.SCROLL_STATE_DRAGGING -> {
                                //dragged by user

                                scheduleAutoScroll()
                            }
                            // The filter skips RecyclerView.NO_POSITION (-1), which a smooth
                            // scroller holds after it has stopped, for example during a fling
                            // settle by the user.
                            RecyclerView.SCROLL_STATE_SETTLING -> {
                                //the indicator follows the target position of the current smooth scroller

                                currentSmoothScroller?.targetPosition?.takeIf { it >= 0 }
                                    ?.let { targetIndex ->
                                        val recyclerViewIndex =
                                            targetIndex.getPreviousPosition()
                                        onIndexChanged(recyclerViewIndex)
                                    }
                            }
                        }
                    }
                })

            }

            //show the saved element, by default the first one
            if(loopEnabled) {
                // With no saved state the default is position 1, the first real item. The stored
                // value is already an adapter position, so it is converted to a data index only
                // for the indicator.
                holder.recyclerView.scrollToPosition(getSavedIndex())
                onIndexChanged(getSavedIndex().getPreviousPosition())
                handler.removeCallbacksAndMessages(null)
                // The first tick waits the normal interval, not the reactivation delay.
                handler.postDelayed(autoScrollRunnable, autoScrollInterval * 1000L)
            }
        }
    }

    override fun createViewHolder(view: View): CarouselHolder {
        return CarouselHolder(view)
    }

    /**
     * Returns RecyclerView.NO_POSITION (-1) when nothing is laid out; getPreviousPosition maps
     * that to the last data index.
     */
    fun RecyclerView.getFirstVisiblePosition(): Int {
        val layoutManager = this.layoutManager as LinearLayoutManager
        return layoutManager.findFirstVisibleItemPosition()
    }

    //read the stored index
    fun getSavedIndex(): Int {
        // The saved value is an adapter position, not a data index. Only a missing bundle falls
        // back to 1; a bundle without the key yields 0 from getInt.
        return (saveInstanceState() as Bundle?)?.getInt("recyclerIndex") ?: 1 // DEFAULT VALUE is first element
    }

    /**
     * Stops pending auto-scroll ticks once the holder is recycled, since the runnable still
     * references its views.
     */
    override fun onRecycled(holder: CarouselHolder) {
        handler.removeCallbacksAndMessages(null)
    }

    //store the index in the section state
    fun saveIndex(value: Int) {
        // Writes the position into the section's state bundle under the same key that
        // getSavedIndex reads.
        Bundle().apply {
            putInt("recyclerIndex", value)
            restoreState(this)
        }
    }

    // Convert the position of the scrolled RecyclerView,
    // to position as seen in the carousel DATA
    fun Int.getPreviousPosition(): Int {
        // Examples for data A, B, C (items size 5): 0 or -1 gives 2, 4 gives 0, and 2 gives 1. The
        // copies map to the real item they duplicate.
        return when {
            this <= 0 -> {
                //the position could be '-1' for example
                data.items.size - 1
            }
            this >= items.size-1 -> {
                0
            }
            else -> {
                this - 1
            }
        }
    }

    //Convert the position as seen in the carousel DATA,
    // to position of the scrolled RecyclerView
    fun Int.getNextPosition(): Int {
        // Adds one to skip the leading copy of the last item, so data index 0 maps to adapter
        // position 1.
        return this + 1
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
    }

    override val layoutRes: Int get() = sectionType

    override fun hasContent() = data.items.isNotEmpty()

    override fun onStart() {
        super.onStart()
        // Clears pending ticks when the section starts; auto-scroll begins again on the next bind
        // or after a drag or indicator tap.
        handler.removeCallbacksAndMessages(null)
    }



    inner class CarouselAdapter : RecyclerView.Adapter<CarouselItemHolder>() {

        override fun onBindViewHolder(holder: CarouselItemHolder, position: Int) {
            // Binds from the padded list, so copy positions show the same content as their real
            // items.
            val item = items[position]
            holder.binding.apply {
                // Sizes are scaled from the original layout values cached lazily by the holder, so
                // repeated binds of a recycled holder do not shrink or grow them again.
                spacer.layoutParams.height = (holder.containerHeight * heightScale).toInt()
                item.gradientColor?.let { gradientColor ->
                    leftImage.background = GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        intArrayOf(Color.TRANSPARENT, gradientColor)
                    )
                }
                rightImage.layoutParams.height = (holder.labelHeight * heightScale).toInt()
                label.setTextSize((holder.textSizePx * heightScale).toFloat())
                label.text = item.title

                item.textColor?.let {
                    label.setTextColor(it)
                }
                Picasso.with(root.context).load(item.backgroundImageUrl).into(centerImage)
                if (item.iconResId != null) rightImage.setImageResource(item.iconResId) else rightImage.setImageDrawable(null)
                // Cleared first because holders are reused; an item without an action must not
                // keep the previous item's click handler.
                root.setOnClickListener(null)
                item.actionType?.let { actionType ->
                    root.setOnClickListener {
                        trackItemClick(actionType, item)
                    }
                }
            }
        }

        /**
         * Records the click with the section's tracking parameters, overridden by this item's
         * content type, id and title. It then passes the page name, action type and action
         * parameter to the app's action handler.
         */
        private fun trackItemClick(actionType: String, item: HighlightItem) {
            AnalyticsTracker.getInstance().trackStageItemClick(
                data.trackingParams.copy(
                    analyticsPageContentType = ActionType.fromValue(actionType).trackingContentType.toString(),
                    trackingItemId = item.actionParam,
                    trackingItemName = item.title
                )
            )
            AppHolder.getInstance().getActionHandler()
                .createActionKindParam(data.trackingParams.analyticsPageName, actionType, item.actionParam)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarouselItemHolder {
            return CarouselItemHolder(ImageRowBinding.inflate(parent.layoutInflater, parent, false))
        }

        override fun getItemCount(): Int = items.size
    }

    class CarouselItemHolder(val binding: ImageRowBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Captures the layout's original height on first read, so later scaled assignments never
         * become the base.
         */
        val containerHeight by lazy {
            binding.spacer.layoutParams.height
        }
        val labelHeight by lazy {
            binding.rightImage.layoutParams.height
        }
        val textSizePx: Int by lazy {
            binding.label.textSize.pixelsToDp()
        }
    }

    /**
     * Used for both auto-scroll and indicator taps. It only changes the vertical snap preference,
     * so horizontal alignment keeps LinearSmoothScroller's default.
     */
    private class SnapSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        override fun getVerticalSnapPreference(): Int {
            //if the target view is in the vertical direction and currently is not aligned as requested, this return value will determine the alignment
            return SNAP_TO_START
        }
    }

    class CarouselHolder(view: View) : SectionViewHolder(view) {
        val recyclerView: RecyclerView = itemView.findViewById(R.id.carouselRecylcerView)
        val indicatorContainer: ViewGroup = itemView.findViewById(R.id.indicatorContainer)
        val pagerHeight by lazy {
            recyclerView.layoutParams.height
        }

        init {
            // Sets the pager to three quarters of the screen height minus twice the action bar
            // height. For example, a 2000 px screen with a 100 px bar gives 0.75 × 1800 = 1350 px,
            // which pagerHeight later captures as its base.
            val actionBarHeight = AppUtils.getActionBarHeight(recyclerView.context) * 2
            val desiredHeight =
                (0.75 * (AppUtils.getScreenHeight() - actionBarHeight)).toInt()
            recyclerView.layoutParams.height = desiredHeight
        }

    }

    companion object
}
