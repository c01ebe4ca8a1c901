/*
 * Base fragment that shows a view model's section list in a RecyclerView and forwards its own
 * lifecycle to that view model as events. Once the view exists, the sections LiveData feeds the
 * adapter and removes an opaque placeholder on the first non-null list, while scroll commands,
 * collected only while resumed, start smooth scrolls.
 */
package evlalor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import app.garrorel.SectionAdapter
import app.extensions.addPlaceholderView
import app.ui.BaseFragment
import app.res.R2.MainResourceIds
import app.res.R2.ResourceIdsPrimary
import kotlinx.coroutines.launch
import app.garrorel.BaseItem
import fendenex.SectionsViewModel
import ui.sections.ScrollCommand
import ui.sections.SectionsEvent

abstract class AbstractSectionsFragment : BaseFragment() {

    protected abstract fun getSectionsViewModel(): SectionsViewModel

    /**
     * Built on first access with requireContext(), so it must not be read before the fragment is
     * attached.
     */
    protected val adapter by lazy { createAdapter() }

    private var scrollListener: RecyclerView.OnScrollListener? = null

    private lateinit var recycler: RecyclerView

    private fun createAdapter() = SectionAdapter(requireContext())

    open val layoutResId: Int = MainResourceIds.fragment_sectioned_page

    protected open val shouldSendEnterEffect: Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base result is ignored; the view always comes from layoutResId, which subclasses may
        // override.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(layoutResId, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each lifecycle override forwards its matching event to the view model after the
        // superclass call.
        getSectionsViewModel().handleEvent(SectionsEvent.OnLifecycleEvent(Lifecycle.Event.ON_DESTROY))
    }

    override fun onPause() {
        super.onPause()
        getSectionsViewModel().handleEvent(SectionsEvent.OnLifecycleEvent(Lifecycle.Event.ON_PAUSE))
    }

    override fun onResume() {
        super.onResume()
        getSectionsViewModel().handleEvent(SectionsEvent.OnLifecycleEvent(Lifecycle.Event.ON_RESUME))
    }

    override fun onStart() {
        super.onStart()
        getSectionsViewModel().handleEvent(SectionsEvent.OnLifecycleEvent(Lifecycle.Event.ON_START))
    }

    override fun onStop() {
        super.onStop()
        getSectionsViewModel().handleEvent(SectionsEvent.OnLifecycleEvent(Lifecycle.Event.ON_STOP))
    }

    override fun onViewCreated(root: View, savedInstanceState: Bundle?) {
        super.onViewCreated(root, savedInstanceState)

        recycler = root.findViewById(ResourceIdsPrimary.recycler)
        recycler.adapter = adapter
        recycler.itemAnimator = null

        val rootGroup = root as? ViewGroup
        val placeHolderView = rootGroup?.addPlaceholderView(opaque = true)

        // Init is sent only while the fragment has not been paused since its creation, so
        // recreating the view does not initialise the view model again.
        if (consumeResumedFlag() && shouldSendEnterEffect) {
            getSectionsViewModel().handleEvent(SectionsEvent.Init)
        }

        // Observed with the view's lifecycle owner, so a recreated view is handed the latest list
        // again.
        getSectionsViewModel().sectionsLiveData.observe(viewLifecycleOwner) { sections ->
            onSectionsChanged(rootGroup, placeHolderView, sections)
        }

        observeViewEffect()

        root.findViewById<View>(ResourceIdsPrimary.insets_container)?.run {
            ViewCompat.setOnApplyWindowInsetsListener(this, ::applySystemBarInsets)
        }
    }

    /**
     * Collection starts on each resume of the view lifecycle and is cancelled on pause, so
     * commands emitted while paused are not handled here.
     */
    private fun observeViewEffect() = lifecycleScope.launch {
        viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            getSectionsViewModel().commandFlow.collect {
                when (it) {
                    is ScrollCommand.ScrollTo -> {
                        scrollToSection(it.blockIndex, it.callback)
                    }
                }
            }
        }
    }

    private fun onSectionsChanged(
        rootGroup: ViewGroup?,
        placeHolderView: View?,
        sections: List<BaseItem>?
    ) {
        // A null list is ignored, leaving the placeholder in place.
        if (sections != null) {
            rootGroup?.removeView(placeHolderView)

            val layoutManager = recycler.layoutManager as? LinearLayoutManager
            // Read before submitList, since afterwards positions refer to the new list; for
            // example 0 means the top item was fully shown.
            val visiblePosition = layoutManager?.findFirstCompletelyVisibleItemPosition()

            // The callback runs once the new list has been committed to the adapter.
            adapter.submitList(sections) {
                scrollToTopIfAtStart(visiblePosition)
            }
        }
    }

    /**
     * Scrolls to position 0 only when the list was at its very start, so items inserted above come
     * into view; null or any other position leaves it alone.
     */
    private fun scrollToTopIfAtStart(visiblePosition: Int?) {
        if (visiblePosition == null || visiblePosition != 0) {
            return
        } else if (visiblePosition == 0) {
            scrollToSection(0)
        }
    }

    private fun applySystemBarInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val appBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val gestures = insets.getInsets(WindowInsetsCompat.Type.systemGestures())
        val ime = insets.getInsets(WindowInsetsCompat.Type.ime())

        // The largest bottom inset wins: system bars 48, gestures 60 and no keyboard give 60; an
        // open keyboard of 800 gives 800.
        val bottomInsides = maxOf(appBars.bottom, gestures.bottom, ime.bottom)

        v.updatePadding(bottom = bottomInsides)

        return insets
    }

    protected open fun scrollToSection(
        sectionIndex: Int,
        callback: (() -> Unit)? = null
    ) {
        // Without a context the fragment is detached and nothing is scrolled.
        context ?: return

        // Only one end listener is registered at a time; a scroll started before the previous one
        // ends replaces it, and that callback is never invoked.
        scrollListener?.let { recycler.removeOnScrollListener(it) }
        ScrollEndListener(callback).also {
            recycler.addOnScrollListener(it)
            scrollListener = it
        }

        val scroller = SectionSmoothScroller(context).apply {
            targetPosition = sectionIndex
        }

        (recycler.layoutManager as? LinearLayoutManager)?.startSmoothScroll(scroller)
    }

    private class ScrollEndListener(
        private val callback: (() -> Unit)?
    ): RecyclerView.OnScrollListener() {
        /**
         * Fires once: on the first idle state it removes itself, then runs the callback.
         */
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                recyclerView.removeOnScrollListener(this)
                callback?.invoke()
            }
        }
    }

    private class SectionSmoothScroller(
        context: Context?
    ) : LinearSmoothScroller(context) {
        /**
         * Aligns the target item's top with the top of the list instead of the nearest edge.
         */
        override fun getVerticalSnapPreference() = SNAP_TO_START
    }
}
