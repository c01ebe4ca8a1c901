/*
 * Keeps one SyncRecord per calendar day of the current topic and schedules ScheduleEntry items
 * onto such a day or off it. updateContentForDate toggles an entry and hands off to
 * addUserContents or removeUserContents. Those check a 100-exhibitor cap (when adding) and whether
 * the day's route nodes would change, and ask for confirmation when the day is today. Applying a
 * change runs a realm transaction that marks the day's path dirty, then a separate ucRealm
 * transaction that edits the entries. It then posts a DateHolder event and shows a snackbar count.
 * The listener gets true once changes are applied and false when the user cancels or the cap is
 * hit.
 */
package de.elmenex.messeapp.core.legacy.tools

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.res.AppHolder
import app.res.R
import app.res.StringIds
import app.res.StyleResourceIds
import app.res.Topic
import com.google.android.material.snackbar.Snackbar
import app.content.RealmUtils
import app.content.UserContentType
import app.data.EntityFlag
import app.event3.DateHolder
import app.extensions.isToday
import io.realm.Realm
import java.util.Calendar
import java.util.Date
import app.listing2.ListUtils
import org.greenrobot.eventbus.EventBus
import query.whereIn
import app.route.Itinerary
import venue.Hall
import app.route.Node
import app.sync3.ScheduleEntry
import app.sync3.SyncRecord
import app.sync3.SyncRecordRepository

/**
 * exhibitor changes require both realm and ucRealm instances in separate transactions.
 */
object TopicDayEditor {

    /**
     * Tells the user that the planned days and routes are being updated. The update runs off the
     * main thread, so the toast is posted to the main looper.
     */
    fun showUpdatingNotice() {
        Handler(Looper.getMainLooper()).post {
            AppUtils.showToastResourceWithDuration(R.string.planning_updating_notice, Toast.LENGTH_LONG)
        }
    }

    /**
     * shows a dialog, to warn the user of changing a routes content
     *
     * @param context             to show the dialog in
     * @param isCancelledListener reacts to a cancel event by the user where a confirm is needed:
     * if true, the operation is cancelled, otherwise the user allowed the op
     */
    private fun showConfirmDialog(context: Context, isCancelledListener: ((Boolean) -> Unit)? = null) {
        // Back press or tapping outside reports true just like the cancel button, so the caller
        // leaves the day unchanged.
        AlertDialog.Builder(context)
                .setTitle(StringIds.route_change_title)
                .setMessage(StringIds.route_change_message)
                .setOnCancelListener { if (null != isCancelledListener) isCancelledListener(true) }
                .setNegativeButton(StringIds.button_cancel) { _, _ -> if (null != isCancelledListener) isCancelledListener(true) }
                .setPositiveButton(StringIds.button_continue) { _, _ -> if (null != isCancelledListener) isCancelledListener(false) }
                .show()
    }

    private fun showExhibitorCount(ucRealm: Realm, topicDay: SyncRecord, view: View?) {
        // Counts exhibitor entries scheduled on the day's date; for example, 3 selects the plural
        // quantity string and 0 selects the fixed "no exhibitors" text.
        val exhibitorCount = RealmUtils.countScheduledOn(ucRealm, UserContentType.EXHIBITOR, topicDay.date).toInt()
        val messageStr =
            if (exhibitorCount > 0)
                AppUtils.resQuantityString2(StyleResourceIds.exhibitors_scheduled, exhibitorCount)
            else
                AppUtils.resString2(StringIds.no_exhibitors_scheduled)

        // Without a view there is nowhere to anchor the snackbar, so nothing is shown.
        if (null != view)
            Snackbar.make(view, messageStr, Snackbar.LENGTH_LONG).show()
    }

    fun rebuildTopicDays(topic: Topic = AppHolder.service.topicProvider().currentTopic) {
        // The repository is limited to records carrying the ROUTING flag, and use closes it when
        // the block ends.
        val topicDays: SyncRecordRepository = SyncRecordRepository.builder().withFlag(EntityFlag.ROUTING).build()
        topicDays.use {
            val realm = it.realm
            // copyFromRealm gives detached copies, so the loop can edit them freely before handing
            // each to save.
            val existingDays = realm.copyFromRealm(realm.where(SyncRecord::class.java).findAll())
            // Keyed by date, so if two stored records share a date, the later one in query order
            // wins.
            val daysMap: MutableMap<Date, SyncRecord> = LinkedHashMap()
            for (day in existingDays) {
                daysMap[day.date] = day
            }

            // The first non-null phone and email found on existing days are copied only onto newly
            // created days; existing days keep their own values.
            val rec1: String? = existingDays.asSequence().mapNotNull(TopicDayEditor::titleOf).firstOrNull()
            val rec2: String? = existingDays.asSequence().mapNotNull(TopicDayEditor::subtitleOf).firstOrNull()

            // Every stored day is disabled first; only the days reached by the loop below are
            // saved again.
            topicDays.setEnabledForAll(false)
            // Both bounds are cut to midnight so the loop dates match the midnight keys of daysMap
            // and times.
            val startDate = DateUtils2.truncateToDay(topic.startDate)
            val endDate = DateUtils2.truncateToDay(topic.endDate)
            // Each saved day gets its title from this map, or null when the map has no entry for
            // its date.
            val times: Map<Date, String?> = topic.getTimesForDate(startDate)
            var date = startDate
            // The end date is inclusive: a topic running from the 1st to the 3rd yields three
            // saved days.
            while (date <= endDate) {
                var day: SyncRecord? = daysMap[date]
                if (day == null) {
                    day = SyncRecord()
                    // A new day's localId is the epoch milliseconds of its midnight.
                    day.localId = "" + date.time
                    day.date = date
                    day.setPhone(rec1)
                    day.setEmail(rec2)
                }
                day.setTitle(times[day.date])
                topicDays.save(day)
                // the next calendar day's midnight, also across a daylight-saving change
                date = Calendar.getInstance().apply { time = date; add(Calendar.DAY_OF_MONTH, 1) }.time
            }
            topicDays.unconfirmed
        }
    }

    private fun titleOf(topicDay: SyncRecord): String? {
        return topicDay.phone
    }

    private fun subtitleOf(topicDay: SyncRecord): String? {
        return topicDay.email
    }

    /**
     * Returns true when the day has no route nodes at all. Otherwise it builds the exhibitor names
     * scheduled on the day, adds newIds, drops removedIds, and compares the graph nodes of the
     * halls holding those exhibitors with the route's node keys.
     */
    private fun wouldChangeRoute(topicDay: SyncRecord, newIds: Collection<String?>? = null, removedIds: Collection<String?>? = null): Boolean {
        AppHolder.service.pushRegistry.use {
            val realm = it.realm
            val ucRealm = it.userContentRealm

            val routing = AppHolder.service.routing()
            val selectedRoutes: Map<String, Node>? = routing.nodeRepository.realmsByTopicDay(topicDay)
            if (null == selectedRoutes || selectedRoutes.isEmpty()) return true
            val exhibitorIds: MutableList<String?> = RealmUtils.findScheduledNames(ucRealm, UserContentType.EXHIBITOR, topicDay.date)
            if (null != newIds) exhibitorIds.addAll(newIds)
            if (null != removedIds) exhibitorIds.removeAll(removedIds)

            // Finds halls whose stands bind any listed exhibitor by realmId, then keeps the graph
            // node key of each hall that has a node.
            val possibleLocations: List<String> = realm.where(Hall::class.java).whereIn(ListUtils.joinPath("stands", "standBindings", "exhibitor", "realmId"), exhibitorIds.filterNotNull().toTypedArray()).findAll().mapNotNull {
                routing.graph.getNode(it.realmId)?.key
            }

            val possibleLocationsSet = possibleLocations.toSet()
            // With every route key matching, nothing changes. Otherwise only enabled nodes are
            // compared: route {A, B} with B disabled against locations {A} still yields false.
            if (selectedRoutes.keys == possibleLocationsSet) {
                return false
            }
            return selectedRoutes.filter { it.value.enabled }.keys != possibleLocationsSet
        }
    }

    private fun applyTopicChanges(realm: Realm, ucRealm: Realm, topicDay: SyncRecord, userContents: Collection<ScheduleEntry>, view: View?, wouldChangeRoute: Boolean) {
        // The path is marked dirty in its own realm transaction before the ucRealm transaction
        // adds the day to each entry.
        if (wouldChangeRoute) {
            realm.executeTransaction { r: Realm -> markRouteSelected(topicDay, r) }
        }
        ucRealm.executeTransaction { r: Realm -> attachContents(userContents, topicDay, r) }
        // Subscribers to DateHolder learn that the day's schedule changed.
        EventBus.getDefault().post(DateHolder(topicDay.date))
        showExhibitorCount(ucRealm, topicDay, view)
    }

    /**
     * Flags the day's selected path as dirty when one exists; the realm parameter is only the
     * caller's open transaction.
     */
    private fun markRouteSelected(topicDay: SyncRecord, realm: Realm) {
        val routing = AppHolder.service.routing()
        val selectedRoute: Itinerary? = routing.pathRepository.findPath(topicDay, true)
        if (selectedRoute != null) {
            selectedRoute.dirty = true
        }
    }

    /**
     * Adds the day to every given entry's items; runs inside the caller's ucRealm transaction.
     */
    private fun attachContents(userContents: Collection<ScheduleEntry>, topicDay: SyncRecord, realm: Realm) {
        for (uc in userContents) {
            uc.addItem(topicDay)
        }
    }

    private fun isRouteEmpty(topicDay: SyncRecord): Boolean {
        val selectedRoutes: Map<String, Node>? = AppHolder.service.routing().nodeRepository.realmsByTopicDay(topicDay)
        return null == selectedRoutes || selectedRoutes.isEmpty()
    }

    /**
     * Mirrors applyTopicChanges, but removes the day from the entries instead of adding it.
     */
    private fun applyUserTopicChanges(realm: Realm, ucRealm: Realm, topicDay: SyncRecord, userContents: Collection<ScheduleEntry>, view: View?, wouldChangeRoute: Boolean) {
        if (wouldChangeRoute) {
            realm.executeTransaction { r: Realm -> markRouteSelected(topicDay, r) }
        }
        ucRealm.executeTransaction { r: Realm -> attachUserContents(userContents, topicDay, r) }
        EventBus.getDefault().post(DateHolder(topicDay.date))
        showExhibitorCount(ucRealm, topicDay, view)
    }

    private fun attachUserContents(userContents: Collection<ScheduleEntry>, topicDay: SyncRecord, realm: Realm) {
        for (uc in userContents) {
            uc.removeItem(topicDay)
        }
    }

    /**
     * Tells the user the daily exhibitor cap was reached; the caller has already given up on the
     * change.
     */
    private fun showExhibitorLimitDialog(context: Context) {
        AlertDialog.Builder(context)
                .setTitle(StringIds.schedule_limit_title)
                .setMessage(StringIds.schedule_limit_message)
                // the button only dismisses the dialog
                .setPositiveButton(StringIds.button_ok) { dialog: DialogInterface?, which: Int -> }
                .show()
    }

    fun addUserContents(realm: Realm, ucRealm: Realm, topicDay: SyncRecord, userContents: Collection<ScheduleEntry>, view: View, listener: (Boolean) -> Unit) {
        // Only entries not yet on this day count toward the cap.
        val additionalContents = userContents.filterNot { it.items.contains(topicDay) }
        val currentContents = RealmUtils.countScheduledOn(ucRealm, UserContentType.EXHIBITOR, topicDay.date).toInt()
        // at most 100 exhibitors can be scheduled on one day
        if (currentContents + additionalContents.size > 100) {
            showExhibitorLimitDialog(view.context)
            listener(false)
            return
        }
        // All given entries' names go into the route check, including those already scheduled on
        // the day.
        val addedNames = userContents.map { it.titleText}
        val wouldChangeRoute = wouldChangeRoute(topicDay, addedNames)
        // Confirmation is asked only for today's day with a non-empty route that would change; in
        // every other case the change is applied at once and the listener called synchronously.
        if (topicDay.date.isToday && !isRouteEmpty(topicDay) && wouldChangeRoute) {
            showConfirmDialog(view.context) {
                if (it) {
                    listener(false)
                } else {
                    applyTopicChanges(realm, ucRealm, topicDay, userContents, view, wouldChangeRoute)
                    listener(true)
                }
            }
        } else {
            applyTopicChanges(realm, ucRealm, topicDay, userContents, view, wouldChangeRoute)
            listener(true)
        }
    }

    /**
     * Removal has no cap check and, unlike adding, no empty-route check before asking for
     * confirmation.
     */
    fun removeUserContents(realm: Realm, ucRealm: Realm, topicDay: SyncRecord, userContents: Collection<ScheduleEntry>, view: View, listener: (Boolean) -> Unit) {
        val removedNames = userContents.map { it.titleText}
        val wouldChangeRoute = wouldChangeRoute(topicDay, removedIds = removedNames)
        if (topicDay.date.isToday && wouldChangeRoute) {
            showConfirmDialog(view.context) {b ->
                if (b) {
                    listener(false)
                } else {
                    applyUserTopicChanges(realm, ucRealm, topicDay, userContents, view, wouldChangeRoute)
                    listener(true)
                }
            }
        } else {
            applyUserTopicChanges(realm, ucRealm, topicDay, userContents, view, wouldChangeRoute)
            listener(true)
        }
    }

    fun updateContentForDate(realm: Realm, ucRealm: Realm, topicDate: Date, userContent: ScheduleEntry, view: View, listener: (Boolean) -> Unit) {
        // Looks up the day record in ucRealm by exact date; when none matches, the method returns
        // without calling the listener.
        val topicDay = ucRealm.where(SyncRecord::class.java)
                .equalTo("date", topicDate)
                .findFirst() ?: return
        // Toggles membership: an entry already on the day is removed from it, otherwise it is
        // added, each time as a one-element set.
        if (userContent.items.contains(topicDay)) {
            removeUserContents(realm, ucRealm, topicDay, setOf(userContent), view, listener)
        } else {
            addUserContents(realm, ucRealm, topicDay, setOf(userContent), view, listener)
        }
    }

}
