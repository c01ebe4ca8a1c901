/*
 * Shows a stop-event list for a chosen date and time inside the page container, with the selection
 * shown in the title. setupViews runs after the views exist, builds the list item from the
 * presenter PageItem and assigns the lateinit fields. A click on the departure-time container
 * opens a picker, and its result updates the date, the title and the list. The result handler uses
 * those fields, so it must run only after setupViews has completed.
 */
package stopevents

import android.os.Bundle
import androidx.fragment.app.setFragmentResultListener
import app.extensions.isToday
import app.listing2.PageItemEmbedder
import app.res.AppHolder
import app.res.ResourceIdsPrimary
import app.ui.BaseFragment
import app.ui.DateTimePickerDialogFragment
import app.ui.binding.TwoPanelBinding
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EFragment
import stopevent.StopEventListPageItem
import ui.PageItem
import java.text.DateFormat
import java.util.Date

@EFragment(resName = "fragment_stopevents")
open class StopEventsFragment : BaseFragment() {

    private lateinit var pageItemEmbedder: PageItemEmbedder
    private lateinit var listPageItem: StopEventListPageItem
    private lateinit var binding: TwoPanelBinding
    private var selectedDateTime: Date = Date()

    private val dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
    private val timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT)

    private fun onDateTimePicked(fragment: StopEventsFragment, requestKey: String, bundle: Bundle) {
        // A missing key falls back to the current time. The existing list item gets the new date
        // and is refreshed, not rebuilt.
        fragment.selectedDateTime = Date(bundle.getLong("selectedDateTimeMillis", System.currentTimeMillis()))
        fragment.binding.titleText.text = fragment.formatSelectedDate(fragment.selectedDateTime)
        fragment.listPageItem.date = fragment.selectedDateTime
        fragment.pageItemEmbedder.refreshPageItem(fragment.listPageItem)
    }

    private fun formatSelectedDate(selectedDate: Date): String {
        // A selection on today's date shows the time only; any other day shows the short date and
        // time.
        return if (selectedDate.isToday) {
            timeFormat.format(selectedDate)
        } else {
            dateTimeFormat.format(selectedDate)
        }
    }

    @AfterViews
    fun setupViews() {
        val lifecycleOwner = viewLifecycleOwner
        // Without a fragment manager, setup stops here and the lateinit fields stay unassigned.
        val fragmentManager = fragmentManager ?: return
        pageItemEmbedder = PageItemEmbedder(lifecycleOwner, fragmentManager)
        val renderer = AppHolder.getService().renderer

        // Throws when no presenter PageItem is found, so this fragment cannot be set up without
        // one.
        val minTransportAgendaPageItem: PageItem = findPresenter<PageItem>()
            ?: throw IllegalStateException("no page item for StopEventsFragment found")

        listPageItem = renderer.voiceSearch.withDate(selectedDateTime)
            .withMaxResults(minTransportAgendaPageItem.titleResId)
            .withStopIds(*minTransportAgendaPageItem.filterKeys)
            .withMinutes(minTransportAgendaPageItem.iconResId).build()

        pageItemEmbedder.embedPage(listPageItem, ResourceIdsPrimary.pageContainer)
        // The binding is taken from the fragment root only after the page has been embedded.
        binding = TwoPanelBinding.bind(requireView())

        binding.titleText.text = formatSelectedDate(selectedDateTime)
    }

    @Click(resName = ["departure_time_container"])
    fun openDateTimePicker() {
        val fragmentManager2 = parentFragmentManager
        val fragment = DateTimePickerDialogFragment()
        val fragment2 = this

        // Each click registers the listener again under the same key, which replaces the earlier
        // one, so only one handler is active.
        setFragmentResultListener("dateTimePicker") { requestKey, bundle ->
            onDateTimePicked(fragment2, requestKey, bundle)
        }

        val bundle = Bundle()
        // The picker opens at the current selection, under the same key the result handler reads
        // back.
        bundle.putLong("selectedDateTimeMillis", selectedDateTime.time)
        fragment.setArguments(bundle)

        fragment.show(fragmentManager2, "dateTimePicker")
    }
}
