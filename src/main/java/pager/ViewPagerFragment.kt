/*
 * Hosts a ViewPager2 of pages whose builders load asynchronously, with optional tabs, a toolbar
 * search view and sponsor banners. setupViews runs after view injection and finds the pager and
 * tabs. It then loads the builders in a coroutine and either shows an empty state or installs a
 * PageAdapter, which asks this fragment for pages as its PageItemProvider. Page items are built
 * lazily from the builders and held weakly per position. getPageItem, titles, tags and tab badges
 * therefore share the same instances until those are collected, destroyed or cleared by
 * refreshPages. Search text is kept in query across page switches and forwarded to the current
 * page fragment when that fragment implements the query listener.
 */
package pager

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.di3.CoroutineLogging
import app.event3.RebubblePageItemsEvent
import app.extensions.addPlaceholderView
import app.extensions.appBarElevation
import app.extensions.setGone
import app.extensions.setVisible
import app.extensions.showEmptyState
import app.pages.PageItem
import app.pages.PageItemBuilder
import app.ui.BaseFragment
import app.res.AppHolder
import core.MenuIds
import app.res.ResourceIds
import app.res.ResourceIdsPrimary
import app.res.StringIds
import ui.UiHelper
import ui.UiSettings
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import de.elmenex.messeapp.core.legacy.listengine.searchview.MaterialSearchView
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import banner.BannerHelper
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import javax.inject.Inject
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.mapping3.TextPair

@EFragment
abstract class ViewPagerFragment @JvmOverloads constructor(
	private val offscreenPageLimit: Int = -1,
	private val noToolbarElevation: Boolean = false
) : BaseFragment(), PageItemProvider, MaterialSearchView.OnQueryTextListener,
	MaterialSearchView.SearchViewCallback, CoroutineScope {

	companion object

	@Inject lateinit var uiSettings: UiSettings
	@Inject lateinit var uiHelper: UiHelper
	@Inject lateinit var viewPagerItemIdHandler: PageItemIdHandler

	/**
	 * Backs coroutineContext, so launch in setupViews runs in this scope and cancel in onDestroy
	 * stops an unfinished load.
	 */
	private val coroutineScope: CoroutineScope = CoroutineLogging.createLoggingScope("ViewPager")
	override val coroutineContext: CoroutineContext get() = coroutineScope.coroutineContext

    /**
     * Position applied after loading. A value at or past the page count, such as 5 with 3 pages,
     * is replaced by 0 through resetPosition.
     */
    protected open val currentPosition: Int = 0
    protected open val tabGravity: Int? = null
    protected open val searchEnabled: Boolean = false

	protected var searchView: MaterialSearchView? = null
		private set

	/**
	 * Last text from onQueryTextChange. It outlives page switches, so onPagerPageSelected can put
	 * it back into the search view and resubmit it to the newly selected page.
	 */
	protected var query: String? = null
	private var sponsorOverlay: BannerHelper? = null
	protected lateinit var viewPager: ViewPager2

	/**
	 * Page items per position, held weakly. An item that nothing else references can be collected
	 * and is then rebuilt by getOrCreatePageItem.
	 */
	private val fragmentCache = mutableMapOf<Int, WeakReference<out PageItem>>()
	private var savedElevation = 0f

	@JvmField
	protected var tabLayout: TabLayout? = null

	private val initialPosition = -1

	protected abstract val viewPagerId: Int

	protected open val tabLayoutId: Int
		get() = -1

	protected var pageItems: List<PageItemBuilder<*, out PageItem>> = emptyList()
		private set

	/**
	 * Passed to openSearch as true only on the first page switch that opens search; from then on
	 * it is false.
	 */
	private var clearSearchOnSwitch = true

	protected open val searchViewMode: MaterialSearchView.SearchViewMode
		get() = MaterialSearchView.SearchViewMode.QUERY_OPEN

    open val tagPrefix: String? get() = null

	protected abstract suspend fun loadPageItems(): List<PageItemBuilder<*, out PageItem>>

	/**
	 * Injects this fragment's members. The generated Hilt bases override it and call it on attach;
	 * a pager without one has nothing injected here.
	 */
	protected open fun inject() {
	}

	protected open val emptyStateText: TextPair.Label = TextPair.Label(AppUtils.getString(StringIds.pager_empty))
	protected open val pagerSettings: TabLayoutEvent = TabLayoutEvent.TabLayout(null)

	override fun getPageCount(): Int = pageItems.size

	override fun getPageItem(position: Int): PageItem =
		getOrCreatePageItem(position)

	/**
	 * Each call overwrites the item's fragmentTag with the fragment tag and position, so tag
	 * "pager" and position 2 give "pager_2", the same format pageTagFactory produces.
	 */
	override fun getPageItemTag(position: Int): String? =
		getOrCreatePageItem(position).also { it.fragmentTag = "${tag}_$position" }.fragmentTag

	private val pageIds = mutableMapOf<Int, Long>()

	override fun onSearchViewChanged() {
		if (searchViewMode == MaterialSearchView.SearchViewMode.ALWAYS_OPEN) {
			hostActivity?.resetNavigation()
		}
	}

	open fun getPageTitle(position: Int): String? =
		getOrCreatePageItem(position).title

	fun getPageItemTags(): List<String> {
		return ArrayList<String>(pageItems.size).apply {
			for (index in pageItems.indices) {
				add(pageTagFactory.invoke(index))
			}
		}
	}

	/**
	 * The lambda reads tag when invoked, not when created. findPageFragment relies on this format
	 * matching the tags set by getPageItemTag.
	 */
	protected val pageTagFactory: (Int) -> String = { index -> "${tag}_$index" }

    private fun resetPosition(): Int {
		Log.e("ViewPager", "illegal view pager position $currentPosition, setting to 0")
		return 0
	}

	private fun ensureTitle(defaultTitle: CharSequence?): CharSequence {
		return defaultTitle ?: ""
	}

	private fun submitQuery(listener: MaterialSearchView.OnQueryTextListener, query: String?) {
		listener.onQueryTextSubmit(query)
	}

	private fun trackPage(position: Int) {
		val page = getOrCreatePageItem(position)
		AnalyticsTracker.getInstance().trackScreenView(page.getTracking())
	}

	/**
	 * Updates only the badge view inside a tab's custom view, not the tab text. Tabs without a
	 * custom view or without a badge view are left untouched.
	 */
	private fun updateTabTitle(position: Int) {
		val tab = tabLayout?.getTabAt(position)?.customView ?: return
		val page = getOrCreatePageItem(position)
		val textView = tab.findViewById<TextView>(ResourceIdsPrimary.tab_badge) ?: return
		val text = page.bubbleBadgeText
		// A null badge text hides the view entirely rather than showing an empty badge.
		if (text != null) {
			textView.setVisible()
			textView.text = text
		} else {
			textView.setGone()
		}
	}

	private fun setupSponsorTabs(rootView: View) {
		val context = AppHolder.service.activityProvider.currentActivity
		val registry = AppHolder.service.bannerRegistry
		val sponsorView = rootView.findViewById<View>(ResourceIdsPrimary.sponsor_tab_bar)
		// Without a tagPrefix no banner places are created and sponsorOverlay stays null. The
		// start, stop, clear and destroy calls in the lifecycle then do nothing.
		val trackPrefix = tagPrefix ?: return
		// Place ids embed the prefix, so prefix "news" gives "tabs_news_SponsorSplashscreen" and
		// "tabs_news_SponsorTabBar".
		val splashPlace = registry.createSplashBannerPlace("tabs_${trackPrefix}_SponsorSplashscreen")
		val tabPlace = registry.createSwitchingPlace(
			bannerPlaceId = "tabs_${trackPrefix}_SponsorTabBar",
			sponsorPlaceKind = "SponsorTabBar"
		)

		sponsorOverlay = BannerHelper.builder()
			.activity(context)
			.provider(registry)
			.build()
			.also {
				it.showSplash(splashPlace)
				it.attach(sponsorView, tabPlace)
			}
	}

	@CallSuper
	@AfterViews
	protected open fun setupViews() {
		// Throws when the view is missing. viewPager is lateinit, so every later use (menus,
		// search, refreshPages, onDestroyView) needs this method to have run first.
		val rootView = view ?: throw IllegalStateException("no root view or no view pager in layout")
		viewPager = rootView.findViewById(viewPagerId)

		when (val settings = pagerSettings) {
			is TabLayoutEvent.TabLayout -> tabLayout = rootView.findViewById<TabLayout?>(tabLayoutId)?.apply {
				this@ViewPagerFragment.tabGravity?.let { setTabGravity(it) }
				settings.tabMode?.let { tabMode ->
					setTabMode(tabMode)
					// Scrollable tabs get 16dp side padding and fixed tabs get none. Top and
					// bottom padding are kept as they are.
					val padding = if (getTabMode() == TabLayout.MODE_SCROLLABLE) AppUtils.dpToPx(16F) else 0
					setPadding(padding, getPaddingTop(), padding, getPaddingBottom())
				}
			}
			else -> {
			}
		}

		searchView = hostActivity?.findViewById(ResourceIdsPrimary.search_view)

		setupSponsorTabs(rootView)

		launch {
			// The placeholder is shown while loadPageItems suspends, and it is removed afterwards
			// whether the list turned out empty or not.
			val placeholder = (rootView as? ViewGroup)?.addPlaceholderView(true)
			pageItems = loadPageItems()
			if (pageItems.isEmpty()) {
				(rootView as? ViewGroup)?.showEmptyState(emptyStateText)
			} else {
				// Adapter and page callback are installed only when pages exist. An empty pager
				// has no adapter and no registered callback.
				viewPager.offscreenPageLimit = offscreenPageLimit
				viewPager.adapter = PageAdapter(this@ViewPagerFragment, this@ViewPagerFragment, viewPagerItemIdHandler)
				viewPager.registerOnPageChangeCallback(pageChangeCallback)
				// The stored position is applied only when consumeResumedFlag returns true, and it
				// is set without animation.
				if (consumeResumedFlag()) {
					val target = if (currentPosition >= pageItems.size) resetPosition() else currentPosition
					viewPager.setCurrentItem(target, false)
				}
				tabLayout?.let { tl ->
					TabLayoutMediator(tl, viewPager) { tab, index ->
						tab.text = getPageTitle(index)
					}.attach()
				}

				// This is the no-argument getPageTitle overload; ensureTitle turns a null result
				// into an empty title.
				setActionBarTitle(ensureTitle(getPageTitle()).toString())
			}
			placeholder?.let { rootView.removeView(it) }
		}
	}

	/**
	 * Dropping the cache forces fresh page items. The id handler is reset before
	 * notifyDataSetChanged so the adapter reads new ids. Before the adapter is installed, only the
	 * cache is cleared.
	 */
	protected fun refreshPages() {
		fragmentCache.clear()
		(viewPager.adapter as? PageAdapter)?.let {
			viewPagerItemIdHandler.reset()
			it.notifyDataSetChanged()
		}
	}

	/**
	 * Looks up a page fragment by its pageTagFactory tag. When this fragment is not added, it
	 * returns null instead of touching childFragmentManager.
	 */
	protected fun findPageFragment(position: Int): Fragment? {
		return if (isAdded) childFragmentManager.findFragmentByTag(pageTagFactory(position)) else null
	}

	protected open fun isPageSearchable(position: Int): Boolean = searchEnabled

	/**
	 * Forwards pager events to the open hooks. It is registered in setupViews once the adapter is
	 * set, and unregistered in onDestroyView.
	 */
	val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
		override fun onPageScrollStateChanged(state: Int) {
			onPageScrollState(state)
		}

		override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
			onPageScrollProgress(position, positionOffset, positionOffsetPixels)
		}

		override fun onPageSelected(position: Int) {
			onPagerPageSelected(position)
		}
	}

	/**
	 * Override for custom behavior.
	 */
	open fun onPageScrollState(state: Int) {

	}

	open fun onPageScrollProgress(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

	}

	/**
	 * Tracks every selection. Search handling applies only when search is enabled and the page is
	 * searchable.
	 */
	open fun onPagerPageSelected(position: Int) {
		trackPage(position)
		if (searchEnabled && isPageSearchable(position)) {
			// Search is opened either because the mode keeps it open or because a query was
			// carried over from the previous page.
			if (searchViewMode == MaterialSearchView.SearchViewMode.ALWAYS_OPEN || !query.isNullOrEmpty()) {
				searchView?.openSearch(false, clearSearchOnSwitch)
				searchView?.setQuery(query, false)
				clearSearchOnSwitch = false
			}
			searchView?.setActive(true)
			// A stored query, even an empty one, is resubmitted through onQueryTextSubmit, which
			// hands it to the page fragment found at the current position.
			query?.let {
				// submit on the next main loop pass
				Handler(Looper.getMainLooper()).post {
					submitQuery(this, it)
				}
			}
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// the pages' id handler of pagers that no generated injector names (the routing tabs)
		if (!this::viewPagerItemIdHandler.isInitialized) viewPagerItemIdHandler = StableIdProviderImpl()
		setHasOptionsMenu(true)
	}

	@Deprecated("Deprecated in Java")
	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		super.onCreateOptionsMenu(menu, inflater)
		if (searchEnabled) {
			inflater.inflate(MenuIds.menu_search, menu)
			// setupSearchView configures the view found in setupViews; if none was found, it does
			// nothing.
			setupSearchView()
		}
	}

	private fun setupSearchView() {
		searchView?.apply {
			setHint(AppUtils.getString(StringIds.search_hint))
			setCloseIcon(ResourcesCompat.getDrawable(context.resources, ResourceIds.ic_close, null))
			setSuggestionsEnabled(false)
			setSearchViewMode(searchViewMode)
			if (searchViewMode == MaterialSearchView.SearchViewMode.ALWAYS_OPEN) {
				setNavigationIcon(MaterialSearchView.IconType.HAMBURGER, this@ViewPagerFragment)
			}
			setOnQueryTextListener(this@ViewPagerFragment)
		}
	}

	@Deprecated("Deprecated in Java")
	override fun onPrepareOptionsMenu(menu: Menu) {
		super.onPrepareOptionsMenu(menu)

		val item = menu.findItem(ResourceIdsPrimary.action_search)
		// On a page that is not searchable, the menu item is hidden and an open search is closed.
		if (searchEnabled && isPageSearchable(viewPager.getCurrentItem())) {
			item?.setVisible(true)
		} else {
			item?.setVisible(false)
			searchView?.closeSearch(false, false)
		}
	}

	@Deprecated("Deprecated in Java")
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when (item.getItemId()) {
			ResourceIdsPrimary.action_search -> {
				searchView?.showSearch(true, true)
				return true
			}
			else -> return super.onOptionsItemSelected(item)
		}
	}

	override fun onQueryTextSubmit(query: String?): Boolean {
		// Delegates to the current page only if that page's fragment implements OnQueryTextListener.
		// Otherwise the submit is reported as not handled.
		val listener = findPageFragment(viewPager.currentItem) as? MaterialSearchView.OnQueryTextListener
		listener?.let {
			return it.onQueryTextSubmit(query)
		}
		return false
	}

	/**
	 * The text is stored before delegation, so it is kept even when the current page has no
	 * listener and the method returns false.
	 */
	override fun onQueryTextChange(newText: String?): Boolean {
		query = newText
		val listener = findPageFragment(viewPager.currentItem) as? MaterialSearchView.OnQueryTextListener
		listener?.let {
			return it.onQueryTextChange(newText)
		}
		return false
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
	                          savedInstanceState: Bundle?): View? {
		val view = super.onCreateView(inflater, container, savedInstanceState)
		if (noToolbarElevation) {
		    // The elevation saved here is restored in onDestroyView; both steps run only with
		    // noToolbarElevation.
		    savedElevation = hostActivity.toolbar.appBarElevation
		    hostActivity.toolbar.appBarElevation = 0f
		}
		// Paired with unregister in onDestroyView, so rebubble events reach this fragment only
		// while its view exists.
		EventBus.getDefault().register(this)
	    return view
	}

	override fun onResume() {
		super.onResume()
		refreshTabs(consumeResumedFlag())
	}

	/**
	 * With withoutCache true, each tab's page item goes into a set that drops repeated instances,
	 * and the set is passed to bubblePageItems. Otherwise only the tab badges are updated. Without
	 * a tab layout the loop runs zero times, so bubblePageItems can receive an empty set.
	 */
	private fun refreshTabs(withoutCache: Boolean) {
		val pages = mutableSetOf<PageItem>()
		for (i in 0 until (tabLayout?.tabCount ?: 0)) {
			if (withoutCache) {
				pages += getOrCreatePageItem(i)
			} else {
				updateTabTitle(i)
			}
		}

		if (withoutCache) {
			AppHolder.service.clock.bubblePageItems(pages)
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()
		sponsorOverlay?.destroy()
		viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
		if (noToolbarElevation) {
		    hostActivity.toolbar.appBarElevation = savedElevation
		}
		EventBus.getDefault().unregister(this)
	}

	override fun onDestroy() {
		super.onDestroy()
		// Each page item still reachable through its weak reference is passed to openPage, but
		// only while the state is not saved. Collected items are skipped.
		fragmentCache.forEach {
			it.value.get()?.let { pageItem ->
				if (isStateSaved.not()) {
					AppHolder.service.renderer.openPage(pageItem.pageId)
				}
			}
		}
		// Cancels this fragment's scope, so a pending loadPageItems from setupViews is stopped.
		cancel()
	}

	override fun onStart() {
		super.onStart()
		sponsorOverlay?.start()
	}

	override fun onStop() {
		super.onStop()
		sponsorOverlay?.stop()
		// Both stop and clear happen on every stop; start in onStart loads again.
		sponsorOverlay?.clear()
	}

	@Subscribe
	fun onRebubblePageItemsEvent(event: RebubblePageItemsEvent) {
		tabLayout?.let { tabLayout ->
			for (i in 0 until tabLayout.tabCount) {
				updateTabTitle(i)
			}
		}
	}

	override fun onPause() {
		super.onPause()
		// When search is enabled, every pause closes it and marks it inactive. Only
		// onPagerPageSelected sets it active again.
		if (searchEnabled) {
			searchView?.closeSearch(false, true)
			searchView?.setActive(false)
		}
	}

	/**
	 * Returns the cached item when it is still referenced and not destroyed. Otherwise it builds
	 * one from the builder at that position, with findPresenter() as parent, and caches it weakly.
	 * A position outside pageItems throws IndexOutOfBoundsException, and pageItems stays empty
	 * until loading finishes.
	 */
	protected fun getOrCreatePageItem(position: Int): PageItem {
		return fragmentCache.get(position)?.get()?.takeUnless { it.isDestroyed } ?: pageItems[position].setParent(findPresenter()).build().also {
			fragmentCache[position] = WeakReference(it)
		}
	}
}
