/*
 * Abstract section that shows its items as a horizontal, start-snapping RecyclerView inside a
 * titled card, capped by limit. bindContent gives the shared adapter at most limit + 1 items; the
 * entry at index limit gets view type 1337, which handleClick sends to showAllAction instead of
 * onItemClicked. Layout state is captured when scrolling goes idle and handed to the new layout
 * manager on each rebind. Equality and hashing depend on carouselData alone.
 */
package app.garrorel

import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.extensions.setGone
import app.extensions.setVisible
import app.pages.PageItem
import app.pages.PageManager2
import app.res.AppHolder
import app.res.MainResourceIds
import app.res.ResourceIdsPrimary
import app.res.StringIds
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import sectionblocks.BlockData
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper

/**
 * Carousel部分。
 *
 * @param CVH 项目视图持有者。
 */
abstract class CarouselSection<T : Any, CVH : SectionViewHolder2<T, CVH>>(
    id: String?,
    private val limit: Int,
    private val carouselData: BlockData,
) : TitledSection<CarouselSection<T, CVH>.CarouselViewHolder>(id) {
    override val layoutRes: Int = MainResourceIds.listBolumSection
    private val mperformer: PageManager2 = AppHolder.service.renderer
    /**
     * Created on first access and then reused, so every rebind attaches the same adapter to the
     * holder's RecyclerView.
     */
    private val adapterLazy = lazy {
        CarouselAdapter(this)
    }
    open val showAllMode: ShowAllButtonMode = ShowAllButtonMode.Auto
    /**
     * Added on each bind and cleared in onRecycled; only the idle state triggers a save, so
     * positions during a fling are not stored.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    saveScrollState(recyclerView)
                }
            }
        }
    }

    companion object {

        private val TAG = CarouselSection::class.java.simpleName
    }

    private fun saveScrollState(recycler: RecyclerView) {
        val layoutManager = recycler.layoutManager
        // The cast relies on bindContent having installed a LinearLayoutManager; a null saved
        // state leaves the stored state unchanged.
        val savedLayoutState = (layoutManager as LinearLayoutManager).onSaveInstanceState()
            ?: return
        restoreState(savedLayoutState)
    }

    override fun bindContent(holder: CarouselViewHolder) {
        super.bindHeader(holder)

        // Any exception while wiring the carousel is logged and swallowed, leaving the holder
        // partly bound.
        try {
            holder.recyclerView.adapter = adapter

            // A new manager is built on every bind and given the stored state, if any, so the
            // scroll position carries over between binds.
            holder.recyclerView.layoutManager = LinearLayoutManager(
                holder.rootView.context,
                RecyclerView.HORIZONTAL,
                false
            ).also { manager ->
                saveInstanceState()?.let(manager::onRestoreInstanceState)
            }
            GravitySnapHelper(
                Gravity.START
            ).attachToRecyclerView(holder.recyclerView)
            // RecyclerView's own state restoration is switched off for this adapter; position
            // comes from the stored layout state instead.
            adapter.stateRestorationPolicy =
                RecyclerView.Adapter.StateRestorationPolicy.PREVENT
            // Example: limit 10 with 25 items binds 11 entries, the last one (index 10) getting
            // the special type from getItemType.
            adapter.items = items.take(limit + 1)
            holder.recyclerView.addOnScrollListener(scrollListener)
            // The full item count is passed, not the truncated one.
            bindShowAllText(holder.showAllView, items.size)

        } catch (e: Exception) {
            Log.e(TAG, "init failed: ${e.localizedMessage}", e)
        }
    }

    abstract fun bindItem(viewHolder: CVH, entity: T)

    protected abstract fun onItemClicked(view: View, entity: T)



    open fun getExtraPositions(): List<Int> = emptyList()

    protected open fun bindShowAllText(showAllTextView: TextView, showAllCount: Int) {
        val showAllText = when (showAllMode) {
            ShowAllButtonMode.Auto -> {
                val message = AppUtils.resString2(StringIds.showAllCount)
                String.format(message, showAllCount)
            }
            is ShowAllButtonMode.AlwaysVisible -> {
                (showAllMode as ShowAllButtonMode.AlwaysVisible).buttonText
            }
        }
        when {
            // Example: with limit 10 in Auto mode, 10 items hide the text and 11 items show the
            // formatted text with 11; AlwaysVisible shows its buttonText regardless of count.
            limit >= showAllCount &&
                    showAllMode as? ShowAllButtonMode.AlwaysVisible == null -> {
                showAllTextView.setGone()
            }

            else -> {
                showAllTextView.text = showAllText
                showAllTextView.setOnClickListener { showAllAction.displayAsRoot() }
                showAllTextView.setVisible()
            }
        }
    }

    abstract fun createViewHolder(view: View, viewType: Int): CVH

    final override fun createViewHolder(view: View): CarouselViewHolder {
        return CarouselViewHolder(view)
    }

    protected val adapter: CarouselAdapter<T, CVH>
        get() = adapterLazy.value

    protected abstract val items: List<T>

    /**
     * Overrides must keep 1337 at position limit, because handleClick uses that type to open
     * showAllAction.
     */
    open fun getItemType(position: Int): Int {
        return when (position) {
            limit -> 1337
            else -> 1
        }
    }

    protected val settings: PageManager2
        get() = mperformer

    fun handleClick(view: View, item: T, itemViewType: Int): Boolean {
        when (itemViewType) {
            1337 -> showAllAction.displayAsRoot()
            else -> onItemClicked(view, item)
        }
        return true
    }

    /**
     * Long clicks are never consumed.
     */
    fun handleLongClick(view: View, item: T, itemViewType: Int): Boolean {
        return false
    }

    override fun onRecycled(holder: CarouselViewHolder) {
        holder.recyclerView.clearOnScrollListeners()
    }

    protected abstract val showAllAction: PageItem

    /**
     * Two sections with equal carouselData are equal regardless of id, limit or items, and
     * hashCode agrees with that.
     */
    override fun equals(other: Any?): Boolean {
        return other is CarouselSection<*, *> && other.carouselData == carouselData
    }

    override fun hashCode(): Int {
        return carouselData.hashCode()
    }

    override fun hasContent(): Boolean {
        return items.isNotEmpty()
    }


    inner class CarouselViewHolder(view: View) : TitledViewHolder(view) {
        val recyclerView: RecyclerView = view.findViewById(ResourceIdsPrimary.carouselRecyclerView)
        val showAllView: TextView = view.findViewById(ResourceIdsPrimary.showAllText)
    }

    sealed interface ShowAllButtonMode {

        data object Auto : ShowAllButtonMode

        data class AlwaysVisible(
            val buttonText: String = AppUtils.resString2(StringIds.showAll),
        ) : ShowAllButtonMode
    }
}
