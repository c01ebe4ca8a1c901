/*
 * Shows a bottom sheet for paging through the days that hold the user's exhibitor schedule
 * entries, with an embedded calendar list page for the chosen day. show must be called first,
 * because every other member relies on the fields it sets: it builds the day list from Realm,
 * picks the start day, installs the day pager and returns that day. After that, each page change
 * goes to the date listener, the embedded page's date, the arrow buttons and the pinned flag of
 * stored SyncRecord rows. refresh rebuilds the day list on resume and on each DateHolder event,
 * and the toggle cycles the sheet through collapsed, anchored and expanded.
 */
package de.elmenex.messeapp.core.legacy.view.bottomsheet

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.content.RealmUtils
import app.content.UserContentType
import app.event3.DateHolder
import app.extensions.isToday
import app.extensions.isTomorrow
import app.extensions.isYesterday
import app.listing2.PageItemEmbedder
import app.pages.PageManager2
import app.res.AppHolder
import app.res.ColorValueIds
import app.res.MainResourceIds
import app.res.ResourceIdsPrimary
import app.routing2.RoutingListPage
import app.sync3.SyncRecord
import de.elmenex.messeapp.core.legacy.tools.DateUtils2
import de.elmenex.messeapp.core.legacy.view.AnchorSheetBehavior
import io.realm.Realm
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Receives the day selected in the pager, before the embedded page is refreshed for it.
 */
typealias OnDateChangedListener = (date: Date) -> Unit

class RoutingBottomSheet @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleObserver {

    private val toggleButton: View
    private val headerView: View
    private val pager: ViewPager
    private val previousButton: ImageView
    private val nextButton: ImageView
    private val contentContainer: FrameLayout

    private lateinit var lifecycleOwner: LifecycleOwner
    private lateinit var userContentRealm: Realm
    private lateinit var fragmentManager: FragmentManager
    private lateinit var pageManager: PageManager2
    private lateinit var behavior: AnchorSheetBehavior<FrameLayout>
    /**
     * Replaced on each resolveInitialIndex call and never empty, since a fallback day is added
     * when no schedule exists; getDateAt indexes it without bounds checks.
     */
    private lateinit var scheduledDates: List<Date>
    private lateinit var embedder: PageItemEmbedder

    /**
     * Built on first use from setSelectedDate, so it needs pageManager, embedder and
     * contentContainerId from show. The page is embedded into the container only once, and later
     * days are set on the same item.
     */
    private val pageItem: RoutingListPage by lazy {
        pageManager
                .calendar
                .setDate(getDateAt(selectedDateIndex)).build()
                .also {
                    embedder.embedPage(it, contentContainerId)
                }
    }

    private var contentContainerId = ResourceIdsPrimary.content_container
    private var dateChangedListener: OnDateChangedListener? = null
    private var selectedDateIndex: Int = 0

    init {
        // the sheet itself does not consume clicks
        isClickable = false
        isFocusable = false

        inflate(context, MainResourceIds.routing_bottom_sheet, this)

        toggleButton = findViewById(ResourceIdsPrimary.toggle_button)
        headerView = findViewById(ResourceIdsPrimary.header)
        pager = findViewById(ResourceIdsPrimary.date_pager)
        previousButton = findViewById(ResourceIdsPrimary.previous_button)
        nextButton = findViewById(ResourceIdsPrimary.next_button)
        contentContainer = findViewById(ResourceIdsPrimary.content_container)
    }

    val state: Int
        get() = behavior.state

    /**
     * Returns the start day that resolveInitialIndex chooses, for example the second entry when
     * initialDate equals the second scheduled day.
     */
    fun show(lifecycleOwner: LifecycleOwner, userContentRealm: Realm, fragmentManager: FragmentManager,
        initialDate: Date?, onDateChangedListener: OnDateChangedListener?, contentContainerId: Int
    ): Date {
        lifecycleOwner.lifecycle.addObserver(this)

        this.lifecycleOwner = lifecycleOwner
        this.contentContainerId = contentContainerId

        // Gives the inflated container the caller's id so the embedder can place the page into it.
        contentContainer.id = contentContainerId
        this.userContentRealm = userContentRealm
        this.dateChangedListener = onDateChangedListener
        this.fragmentManager = fragmentManager
        embedder = PageItemEmbedder(lifecycleOwner, fragmentManager)
        pageManager = AppHolder.service.renderer
        behavior = AnchorSheetBehavior.from(this)
        behavior.setHideable(false)
        setupBehavior()

        // The sheet must sit directly in a CoordinatorLayout, otherwise this cast throws; the
        // resize is posted so the parent already has its measured height.
        val parent = parent as CoordinatorLayout
        parent.post {
            adjustSheetLayout(parent)
        }

        val initialIndex = resolveInitialIndex(initialDate)

        pager.adapter = DatePagerAdapter()
        // The listener is added after this call, so the start page does not go through
        // onPageSelected; navigation and the page date are set directly below instead.
        pager.setCurrentItem(initialIndex)
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                    position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {}

            override fun onPageSelected(position: Int) {
                notifyDateChanged(position)
                updateNavigation(position)
            }
        })
        updateNavigation(initialIndex)
        updateSelectedDateAt(initialIndex)
        toggleButton.setOnClickListener(this::onToggleClicked)
        previousButton.setOnClickListener(this::onPreviousClicked)
        nextButton.setOnClickListener(this::onNextClicked)

        return getDateAt(initialIndex)
    }

    private fun onPreviousClicked(view: View) {
        pager.setCurrentItem(pager.currentItem - 1)
    }

    private fun onNextClicked(view: View) {
        pager.setCurrentItem(pager.currentItem + 1)
    }

    /**
     * Chooses the day by priority: the given date, then the date of the SyncRecord flagged
     * isLastViewed, then the first scheduled day. Dates are compared by equality, so a date with a
     * different time of day counts as not found and gives 0.
     */
    private fun resolveInitialIndex(initialDate: Date? = null): Int {
        val scheduledDates = RealmUtils.findScheduledDays(
                userContentRealm, UserContentType.EXHIBITOR
        )
        if (scheduledDates.isEmpty()) {
            // the user has no schedules, fall back to the event's first day (the topic's start)
            scheduledDates.add(DateUtils2.truncateToDay(AppHolder.service.topicProvider().currentTopic.startDate))
        }
        this.scheduledDates = scheduledDates

        val lastSelectedDate = userContentRealm.where(SyncRecord::class.java)
                .equalTo("isLastViewed", true)
                .findFirst()
                ?.date

        var date = initialDate
        if (null == date) {
            // as the user did not provide a date as parameter, we either select
            // the date that has been last selected in the user domain content OR
            // let's take the first date that can be used for planner
            if (null == lastSelectedDate) {
                date = scheduledDates[0]
            } else {
                date = lastSelectedDate
            }
        }

        val index = scheduledDates.indexOf(
                date
        )

        if (0 > index) {
            // the passed date does not exists in our current schedules
            // fallback to  the first possible date
            return 0
        }
        return index
    }

    private fun getDateAt(index: Int): Date = scheduledDates[index]

    /**
     * Peek starts at 0 and is set to its real value once the sheet has been laid out.
     */
    private fun setupBehavior() {
        behavior.setPeekHeight(0)
        post(this::initPeekHeight)
    }

    private fun adjustSheetLayout(parent: CoordinatorLayout) {
        val layoutParams = layoutParams as CoordinatorLayout.LayoutParams
        // For example, a 1000 px parent with a 200 px top margin gives an 800 px tall sheet with
        // no margin.
        layoutParams.height = parent.height - layoutParams.topMargin
        layoutParams.topMargin = 0
    }

    private fun initPeekHeight() {
        // Collapsed height reaches down to the top of the content container, so only the header
        // and date pager show.
        behavior.setPeekHeight(contentContainer.y.toInt())

        val parent = parent as ViewGroup
        // For example, a 1600 px parent gives an anchor offset of 800 px.
        behavior.setAnchorOffset(
                parent.height / 2
        )
    }

    /**
     * The enabled state comes from the pager's current item, while position only selects the day
     * to mark. With three days, item 0 disables previous and item 2 disables next; with one day
     * both are disabled.
     */
    private fun updateNavigation(position: Int) {
        val hasPrevious = pager.currentItem > 0
        val hasNext = pager.currentItem < scheduledDates.size - 1

        val previousColor = if (hasPrevious) ColorValueIds.navigation_enabled else ColorValueIds.navigation_disabled
        val nextColor = if (hasNext) ColorValueIds.navigation_enabled else ColorValueIds.navigation_disabled

        previousButton.setColorFilter(
                ContextCompat.getColor(context, previousColor), PorterDuff.Mode.SRC_IN
        )
        nextButton.setColorFilter(
                ContextCompat.getColor(context, nextColor), PorterDuff.Mode.SRC_IN
        )

        previousButton.isEnabled = hasPrevious
        nextButton.isEnabled = hasNext
        markSelectedDate(position)
    }

    private fun notifyDateChanged(position: Int) {
        val date = getDateAt(position)
        dateChangedListener?.invoke(date)
        setSelectedDate(date)
    }

    // flags only the record of the selected date as last viewed
    private fun markSelectedDate(position: Int) {
        val selectedDate = getDateAt(position)
        val results = userContentRealm.where(SyncRecord::class.java).findAll()
        userContentRealm.executeTransaction { realm ->
            results.forEach {
                it.pinned = it.date == selectedDate
            }
        }
    }

    fun expand() {
        // expanded
        behavior.state = 3
    }

    fun anchor() {
        // anchored
        behavior.state = 6
    }

    /**
     * Replaces the adapter because the day list may have changed size. For any index other than 0
     * the page change listener from show updates navigation and notifies; page 0 on a fresh
     * adapter is handled explicitly here.
     */
    fun refresh() {
        val currentDate = getDateAt(pager.currentItem)
        val safeIndex = resolveInitialIndex()
        val safeDate = getDateAt(safeIndex)
        pager.adapter = DatePagerAdapter()
        pager.setCurrentItem(safeIndex)
        // the first page is updated explicitly
        if (0 == safeIndex) {
            updateNavigation(safeIndex)
            notifyDateChanged(0)
        }
    }

    fun collapse() {
        // collapsed
        behavior.state = 4
    }

    private fun onToggleClicked(view: View) {
        toggleSheet()
    }

    /**
     * Collapsed goes to anchored, anchored to expanded and expanded to collapsed; any other state
     * is ignored.
     */
    private fun toggleSheet() {
        when (behavior.state) {
            3 -> {
                collapse()
            }
            4 -> {
                anchor()
            }
            6 -> {
                expand()
            }
        }
    }

    /**
     * Sets the day on the embedded page and then asks it to refresh for that day.
     */
    private fun setSelectedDate(date: Date) {
        pageItem.date = date
        pageItem.postRefreshEvent()
    }

    private fun updateSelectedDateAt(position: Int) {
        setSelectedDate(getDateAt(position))
    }

    /**
     * Reads scheduledDates at each call, which is why refresh installs a new adapter after
     * rebuilding the list.
     */
    private inner class DatePagerAdapter : PagerAdapter() {

        override fun isViewFromObject(view: View, any: Any): Boolean {
            // Works by identity because instantiateItem returns the page view itself as its key.
            return view === any
        }

        override fun getCount(): Int {
            return scheduledDates.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = LayoutInflater.from(context)
                    .inflate(MainResourceIds.date_pager_item, container, false)

            val dayOfWeek = view.findViewById<TextView>(ResourceIdsPrimary.day_of_week)
            val day = view.findViewById<TextView>(ResourceIdsPrimary.day)

            view.setOnClickListener(
                    this::onItemClicked
            )

            val date = getDateAt(position)
            val dayOfWeekSdf = SimpleDateFormat("EEEE", Locale.getDefault())

            dayOfWeek.text = DateUtils2.formatRelative(date, dayOfWeekSdf, true)
            // Today, yesterday and tomorrow use a different date format from all other days.
            day.text = if (date.isToday || date.isYesterday || date.isTomorrow) {
                DateUtils2.formatDateWithOptions(date, false, true)
            } else {
                DateUtils2.formatDateDefaultZone(date, true)
            }

            container.addView(view)
            return view
        }

        /**
         * Tapping a day item toggles the sheet in the same way as the toggle button.
         */
        private fun onItemClicked(view: View) {
            toggleSheet()
        }

        override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
            container.removeView(view as View)
        }
    }

    /**
     * Rebuilds the day list each time the owner resumes, so schedule changes made elsewhere show
     * up.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        refresh()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        // Registering here and unregistering in onStop limits the DateHolder events to the time
        // the owner is started.
        EventBus.getDefault().register(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, because refresh touches views and the Realm instance.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScheduledStatusChangedEvent(
        event: DateHolder
    ) {
        refresh()
    }
}
