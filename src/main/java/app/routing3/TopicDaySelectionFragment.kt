package app.routing3

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.annotation.ColorRes
import app.content.RealmUtils
import app.content.UserContentType
import app.exhibitor2.ExhibitorRealm
import app.exhibitor2.ExhibitorRepository
import app.extensions.setGone
import app.extensions.setTextOrGone
import app.extensions.setVisible
import query.whereIn
import app.res.R
import app.routing2.TopicDateSelectionPage
import app.sync3.ScheduleEntry
import app.sync3.SyncRecord
import app.ui.binding.PanelLayoutBinding
import de.elmenex.messeapp.core.legacy.list.cellmanager.ExhibitorCellManager
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.DateUtils2
import de.elmenex.messeapp.core.legacy.tools.TopicDayEditor
import de.elmenex.messeapp.core.legacy.view.TimeAwareDateTextView
import io.realm.kotlin.where
import org.androidannotations.annotations.EFragment

/**
 * Lets the user assign topic days to the user contents of the selected exhibitors.
 */
@EFragment(resName = "fragment_topicday_selection")
open class TopicDaySelectionFragment : InjectableFragment() {
    companion object {
        /** The day editor's answer to a row's click (see updateDaySelection; RouteCheckAction is this callback). */
        @JvmStatic
        fun onCheckResult(halfFlag: View, fragment: TopicDaySelectionFragment, topicDay: SyncRecord, isToggled: Boolean?, checkbox: CheckBox, checked: Boolean?) {
                    if (checked == true) {
                        // Both outcomes leave the day either fully selected or not selected, never
                        // partial.
                        halfFlag.setGone() // Remove the "half" indicator view upon selection
                        // isToggled is the state read when the click happened. Once the editor
                        // succeeds, true becomes null (no longer scheduled anywhere), and false or
                        // null becomes true (scheduled for all).
                        fragment.topicDaySelectionMap[topicDay] = if (isToggled == true) null else true
                        // Flips rather than sets the checkbox. Since it starts as isToggled ==
                        // true, the flip matches the new map value.
                        checkbox.isChecked = !checkbox.isChecked
                        // Notify the presenter that the underlying data state has changed
                        fragment.findPresenter<TopicDateSelectionPage>()?.invokeCallback()
                    }
        }
    }

    // --- State Declarations ----------------------------------------------

    private lateinit var binding: PanelLayoutBinding

    // Selection state per topic day.
    // true: scheduled for all selected exhibitors, false: scheduled for some of them, null: for none.
    private lateinit var topicDaySelectionMap: MutableMap<SyncRecord, Boolean?>

    // Collection holding relevant user content data related to the selected exhibitor context.
    private lateinit var userContents: Collection<ScheduleEntry>


    // --- Lifecycle Management --------------------------------------------

    // Title shown in the action bar; none in full-screen mode.
    override fun getPageTitle(): CharSequence? =
        if (isFullscreenDialog) {
            // In full-screen mode the fake toolbar with its close button takes the place of the
            // action-bar title.
            null
        } else AppUtils.resString2(R.string.topicday_selection_title)


    /**
     * Initializes the view hierarchy, sets up required data structures, and triggers data population.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The binding is assigned before the early return below. If there are no exhibitor IDs,
        // the view is left unpopulated.
        binding = PanelLayoutBinding.bind(requireView())

        // Retrieve context/data needed to configure the presentation page.
        val pageContext: TopicDateSelectionPage? = findPresenter()

        // Load the necessary data references based on exhibitor IDs provided by the pageContext.
        val selectedExhibitorIds = pageContext?.targetExhibitorIds?.toTypedArray() ?: return

        // Initialize internal selection tracking structures.
        loadUserContents(selectedExhibitorIds)
        // Must run after loadUserContents, because it counts over userContents. For example, with
        // 3 exhibitors, a day scheduled in 2 of them counts 2, which is not 3, so it maps to false
        // (partial). A day scheduled in none is left out of the map, so lookups return null.
        buildSelectionMap(selectedExhibitorIds)

        // Summary text
        bindExhibitorHeader(selectedExhibitorIds)

        // Fill the container with a row for each available topic day.
        populateTopicDays(binding.topicdayContainer)

        // Assign listener for dismissal logic (only necessary in full-screen mode).
        if (isFullscreenDialog) {
            binding.closeButton.setOnClickListener(::onBackClicked)
        } else {
            // Outside full-screen mode the action bar shows the title, so the fake toolbar and its
            // close button are hidden.
            binding.fakeToolbar.setGone()
        }
    }

    // State Management Helpers ----------------------------------------------

    /**
     * Prepares the map associating the scheduled topic days with their current selection status.
     */
    private fun buildSelectionMap(selectedItemIds: Array<String>) {
        // Count how many of the user contents have each topic day scheduled;
        // a day counts as selected only if every selected item has it.
        topicDaySelectionMap = userContents.flatMap { content ->
            content.items
        }.groupingBy { item -> item }.eachCount().mapValues { entry ->
            entry.value == selectedItemIds.size
        }.toMutableMap()
    }

    // UI Rendering Logic ----------------------------------------------------

    /**
     * Populates the visual list of available topic days.
     */
    private fun populateTopicDays(listContainer: ViewGroup) = findPresenter<TopicDateSelectionPage>()?.let { pageContext ->

        // Helper to clean up row binding logic from the main initialization
        fun addTopicDayViews(topicDays: List<SyncRecord>, @ColorRes textColor: Int) {
            for (topicDay in topicDays) {
                val rowView = layoutInflater.inflate(
                    R.layout.cell_topicday, listContainer, false
                )

                // UI Component bindings
                val halfIndicator = rowView.findViewById<View>(R.id.half_indicator)
                val selectionCheckbox = rowView.findViewById<CheckBox>(R.id.checkbox)
                val monthNameField = rowView.findViewById<TimeAwareDateTextView>(R.id.month_name)
                val dayNumberField = rowView.findViewById<TextView>(R.id.day_number)

                // Populate UI with data
                monthNameField.setDate(topicDay.date)
                monthNameField.setTextColor(AppUtils.resColor(textColor))
                dayNumberField.setTextOrGone(topicDay.title)

                // Set initial state and click handler
                val isSelected = topicDaySelectionMap[topicDay]
                // Only false means partial. Null (not scheduled) and true both leave the half
                // indicator hidden.
                if (isSelected == false) {
                    // Only partially scheduled: show the half indicator
                    halfIndicator.setVisible()
                }
                // Only a day scheduled for every selected exhibitor starts out checked.
                selectionCheckbox.isChecked = isSelected == true

                rowView.setOnClickListener {
                    updateDaySelection(selectionCheckbox, halfIndicator, topicDay, rowView)
                }
                // Rows are appended in call order, so the order of addTopicDayViews calls sets the
                // display order.
                listContainer.addView(rowView)
            }
        }

        val userContentRealm = hostActivity.secondaryRealm

        if (pageContext.highlightUpcomingDates) {
            // Filter days relative to today's date
            val today = DateUtils2.today()

            val upcomingDays = userContentRealm
                .where<SyncRecord>().greaterThanOrEqualTo("date", today).sort("date").findAll()


            // Both lists are sorted by date, so rows stay chronological within each group.
            val pastDays = userContentRealm.where<SyncRecord>().lessThan("date", today).sort("date").findAll()

            // Render past dates first (muted color), then upcoming dates (highlighted color)
            addTopicDayViews(pastDays, R.color.topicday_past)
            addTopicDayViews(upcomingDays, R.color.topicday_default)
        } else {
            val allDays = userContentRealm.where<SyncRecord>().sort("date").findAll()
            addTopicDayViews(allDays, R.color.topicday_default)
        }
    }

    // Data Loading and Processing -------------------------------------------

    /**
     * Loads the user content related to the selected exhibitors, ensuring content objects exist
     * even if they were newly created.
     */
    private fun loadUserContents(selectedItemIds: Array<String>) {
        // Get content objects already present in the realm for the selected IDs
        val existingGitContents = hostActivity.secondaryRealm.where<ScheduleEntry>()
            .equalTo("typeString", "EXHIBITOR")
            .whereIn("relatedEntityRealmId", selectedItemIds).findAll()

        // Identify IDs that do not have a corresponding ScheduleEntry in the Realm
        val existingIds = existingGitContents.map { it.titleText }
        // Using a set collapses duplicate IDs, so each missing entry is created once.
        val missingIds = selectedItemIds.toMutableSet()
        // Drops every ID that matches the titleText of an existing entry. What remains gets a new
        // entry.
        missingIds.removeAll(existingIds)

        // Create ScheduleEntry entities utilizing the helper function for the missing entries.
        val missingGitContents: MutableList<ScheduleEntry> = RealmUtils.createEntities(
            hostActivity.secondaryRealm, UserContentType.EXHIBITOR, missingIds
        )

        // Combine existing and newly created contents
        missingGitContents.addAll(existingGitContents)
        // This combined list is what updateDaySelection passes to the editor, so newly created
        // entries take part in every add or remove.
        userContents = missingGitContents
    }

    /**
     * Toggles the selection status of a specific day for all relevant user contents.
     */
    private fun updateDaySelection(
        checkbox: CheckBox,
        halfFlag: View,
        topicDay: SyncRecord,
        view: View) {
        // If either realm is unavailable, the click does nothing and no state changes.
        hostActivity?.realm?.let { realm ->
            hostActivity?.secondaryRealm?.let { userContentRealm ->

                val isToggled = topicDaySelectionMap[topicDay]
                // The editor calls this with checked = false when nothing changed. The map,
                // checkbox and half indicator then stay as they were.
                val callback = { checked: Boolean -> onCheckResult(halfFlag, this, topicDay, isToggled, checkbox, checked) }

                // A fully selected day is removed from every user content. A partial or unselected
                // day is added to all of them, so a click on a partial day selects it fully.
                if (isToggled == true) {
                    TopicDayEditor.removeUserContents(realm, userContentRealm, topicDay, userContents, view, callback)
                } else {
                    TopicDayEditor.addUserContents(realm, userContentRealm, topicDay, userContents, view, callback)
                }
            }
        }
    }

    private fun bindExhibitorHeader(exhibitorIds: Array<String>) {
        val exhibitors = hostActivity.realm
            .where<ExhibitorRealm>()
            .whereIn("realmId", exhibitorIds)
            .findAll()

        val titleCount = exhibitors.size
        // A single exhibitor gets a full exhibitor cell in place of the title. Several exhibitors
        // get a count text instead, and the cell frame and divider are hidden.
        if (titleCount == 1) {
            with(ExhibitorCellManager(pageManager, ExhibitorRepository.builder().withRealm(hostActivity?.realm).build())) {

                val cell = layoutInflater.inflate(getLayoutId(), binding.frameTargetContainer, false) as ViewGroup
                binding.frameTargetContainer.addView(cell)

                setOptions(ExhibitorCellManager.CellOption.NO_BADGE, ExhibitorCellManager.CellOption.NO_OPTION)
                val exhibitor = exhibitors.first() ?: return
                bind(cell, exhibitor)

                binding.textTargetTitle.setGone()
            }
        } else {
            binding.textTargetTitle.text = AppUtils.resQuantityString2(R.plurals.exhibitor_count, exhibitors.size)
            binding.frameTargetContainer.setGone()
            binding.divider.setGone()
        }

        val halls = exhibitors.flatMap { it.standBindings }
            .distinctBy { it.stand.hall?.realmId }
        val hallCount = halls.count()

        // Stand bindings are pooled across all exhibitors, so a stand shared by two exhibitors
        // with the same key counts once.
        val stands = exhibitors.flatMap { it.standBindings }
            .distinctBy { it.stand.realmId }
        val standCount = stands.count()

        binding.infoText2.text = AppUtils.resQuantityString2(R.plurals.hall_count, hallCount)
        binding.infoText1.text = AppUtils.resQuantityString2(R.plurals.stand_count, standCount)

    }


    // Click Action Handlers -------------------------------------------------

    /**
     * Handles action taken when the close button is pressed.
     */
    private fun onBackClicked(view: View) {
        hostActivity?.supportFragmentManager?.popBackStack()
    }
}
