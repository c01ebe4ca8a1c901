/*
 * Shows a three-page swipeable set of time-slot pages for the users and start date in the
 * launching intent, and returns the chosen start and end dates to the caller as an activity
 * result. The pager pages and the two Compose views above and below it all collect the same
 * viewState flow from one view model. When a swipe settles, the pager reports a day offset of -1,
 * 0 or 1 to the view model. The view model answers with one-shot effects: SelectPage moves the
 * pager and SelectTimeButtonClick stores the result and closes the screen.
 */
package de.elmenex.messeapp.core.presentation.appsync.meeting.availability

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.ui.binding.ComposeViewBinding
import app.di3.CoroutineLogging.createLoggingScope
import databinding.ActivityEditCalendarEntryAvailabilityBinding
import availability.CalendarEvent
import availability.CalendarEffect
import app.extensions.getSerializableExtraCompat
import app.extensions.layoutInflater
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.androidannotations.annotations.EActivity
import res.AppStrings
import res.R
import app.dialog.AppTheme
import java.io.Serializable
import java.util.Date
import javax.inject.Inject

@EActivity(resName = "activity_edit_calendar_entry_availability")
open class EditCalendarEntryAvailabilityActivity : AvailabilityActivityBase(), CoroutineScope by createLoggingScope("EditCalendarEntryAvailabilityActivity") {

    companion object {
        /**
         * Reads the start date from this activity's result, using the same key that setResultDates
         * writes; the result data may be absent, which gives null.
         */
        fun startDateFrom(activityResult: ActivityResult): Date? = activityResult.data?.getSerializableExtraCompat("EditCalendarEntryAvailabilityActivity.StartDate", Date::class.java)
        fun endDateFrom(activityResult: ActivityResult): Date? = activityResult.data?.getSerializableExtraCompat("EditCalendarEntryAvailabilityActivity.EndDate", Date::class.java)
    }

    @Inject
    lateinit var viewModelFactory: EditCalendarEntryAvailabilityViewModel.Factory

    /**
     * The factory lambda runs on first access of viewModel. A missing userIds extra becomes an
     * empty list, and a missing startDate becomes the current time.
     */
    private val viewModel by viewModels<EditCalendarEntryAvailabilityViewModel> {
        val userIds = intent.getStringArrayExtra("userIds") ?: emptyArray<String>()
        val startDate = intent.getSerializableExtraCompat("startDate", Date::class.java) ?: Date()
        EditCalendarEntryAvailabilityViewModel.provideFactory(
            assistedFactory = viewModelFactory,
            userIds = userIds.toList(),
            startDate = startDate,
        )
    }

    override fun getTitleResId() = AppStrings.availability_title

    private var binding: ActivityEditCalendarEntryAvailabilityBinding? = null

    override fun onDestroy() {
        super.onDestroy()
        // Releasing the reference after super.onDestroy means later SelectPage effects reach
        // requireBinding with null.
        this.binding = null
    }

    override fun onViewsReady() {
        super.onViewsReady()
        observeViewEffect()

        val binding = ActivityEditCalendarEntryAvailabilityBinding.bind(findViewById(R.id.viewPager))
        binding.viewPager.adapter = TimeSlotsAdapter(viewModel)
        // The pager is centred on item 1 before the page callback is registered, so this first
        // positioning never reaches the view model as an OnPageChanged event.
        binding.viewPager.scrollToPageOffset(0, animated = false)
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                // Reporting only when scrolling becomes idle sends one event per swipe with the
                // settled page. For example, swiping forward lands on item 2 and sends offset 1.
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    viewModel.onEvent(CalendarEvent.OnPageChanged(binding.viewPager.currentOffset))
                }
            }
        })

        binding.topComposeView.setContent {
            AppTheme {
                // Collecting with initial null renders nothing until the view model emits its
                // first state.
                val viewState = viewModel.viewState
                    .collectAsState(null)
                    .value
                    ?: return@AppTheme

                AvailabilityDayHeader(uiState = viewState, onEvent = viewModel::onEvent)
            }
        }
        binding.bottomComposeView.setContent {
            AppTheme {
                val viewState = viewModel.viewState
                    .collectAsState(null)
                    .value
                    ?: return@AppTheme

                // The bottom bar is enabled only while at least one time slot of the current day
                // is selected.
                AvailabilityBottomBar(
                    enabled = viewState.current.timeSlots.any { timeSlot -> timeSlot.selected },
                    onEvent = viewModel::onEvent,
                )
            }
        }
        // The binding is stored only after all views are set up, so requireBinding succeeds only
        // from this point on.
        this.binding = binding
    }

    private fun requireBinding() = binding!!

    // The pager has three pages; the middle one (item 1) is offset 0.
    private fun ViewPager2.scrollToPageOffset(pageOffset: Int, animated: Boolean) {
        setCurrentItem(pageOffset + 1, animated)
    }

    private val ViewPager2.currentOffset: Int
        get() = currentItem - 1

    private fun observeViewEffect() = lifecycleScope.launch {
        // Collection starts each time the activity reaches STARTED and is cancelled when it drops
        // below STARTED.
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.oneShotEvents.collect { event ->
                when (event) {
                    is CalendarEffect.SelectTimeButtonClick -> {
                        setResultDates(event.startDate, event.endDate)
                        finish()
                    }
                    is CalendarEffect.SelectPage -> {
                        // requireBinding throws if this effect arrives before onViewsReady has
                        // stored the binding or after onDestroy has cleared it.
                        requireBinding().viewPager.scrollToPageOffset(event.offset, event.animateScroll)
                    }
                }
            }
        }
    }

    private fun setResultDates(startDate: Date?, endDate: Date?) {
        setResult(Activity.RESULT_OK, Intent().apply {
            // A null date is written as the Int 0 boxed as Serializable, so in that case the extra
            // holds no Date.
            putExtra("EditCalendarEntryAvailabilityActivity.StartDate", startDate ?: 0 as Serializable)
            putExtra("EditCalendarEntryAvailabilityActivity.EndDate", endDate ?: 0 as Serializable)
        })
    }

    inner class TimeSlotsAdapter(
        private val viewModel: EditCalendarEntryAvailabilityViewModel,
    ) : RecyclerView.Adapter<TimeSlotViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeSlotViewHolder {
            return TimeSlotViewHolder(
                ComposeViewBinding.inflate(parent.layoutInflater, parent, false).also {
                    // ViewPager2 requires each page to fill the pager, so the inflated
                    // ComposeView's layout params are replaced with MATCH_PARENT in both
                    // directions.
                    it.composeView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                },
            )
        }

        /**
         * Three fixed pages: positions 0, 1 and 2 stand for the previous, current and next day
         * relative to the view model's current day.
         */
        override fun getItemCount() = 3

        override fun onBindViewHolder(holder: TimeSlotViewHolder, position: Int) {
            // Maps pager position to day offset, e.g. position 0 gives -1 and position 2 gives 1.
            val dayOffset = position - 1
            holder.binding.composeView.setContent {
                val viewState = viewModel.viewState
                    .collectAsState(null)
                    .value
                    ?: return@setContent

                // Every page shares the same scrollToTimeSlotIndex but takes its own day from
                // getDayForOffset.
                AvailabilityContent(
                    scrollToTimeSlotIndex = viewState.scrollToTimeSlotIndex,
                    dayState = viewState.getDayForOffset(dayOffset),
                    onEvent = viewModel::onEvent,
                )
            }
        }
    }

    /**
     * The holder keeps its binding so onBindViewHolder can set fresh Compose content on a recycled
     * page.
     */
    class TimeSlotViewHolder(
        val binding: ComposeViewBinding,
    ) : RecyclerView.ViewHolder(binding.root)
}
