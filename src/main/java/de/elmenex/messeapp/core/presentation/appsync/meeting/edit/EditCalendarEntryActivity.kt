/*
 * Hosts the calendar-entry editor fragment and passes it what the caller asked for. Callers open
 * it with start or startForResult, which put an optional EditableCalendarEntry and a
 * participants-only flag into the intent. showEditFragment reads those extras back into Params for
 * the fragment. It runs on every resume and on each new intent, after first requiring a user
 * profile. returnResult stores an entry under the same key that parseResult later reads.
 */
package de.elmenex.messeapp.core.presentation.appsync.meeting.edit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import de.elmenex.messeapp.core.legacy.business.domain.model.CalendarEntry
import de.elmenex.messeapp.core.legacy.business.domain.model.EditableCalendarEntry
import app.extensions.getParcelableExtraCompat
import javax.inject.Inject
import kotlinx.parcelize.Parcelize
import org.androidannotations.annotations.EActivity
import app.backend.UserProfileRepository
import res.R
import strings.AppStrings

@EActivity
open class EditCalendarEntryActivity : EditActivityBase() {

    @Inject
    lateinit var userProfileHelper: UserProfileRepository

    /**
     * Bundles the two intent extras for EditCalendarEntryFragment.newInstance; the defaults are no
     * entry and a false flag.
     */
    @Parcelize
    data class Params(
        val calendarEntry: EditableCalendarEntry? = null,
        val showParticipantsOnly: Boolean = false
    ) : Parcelable

    /**
     * A missing extra or an entry whose id is null gives the new-entry title; any entry with an id
     * gives the edit title.
     */
    override fun getTitleResId(): Int {
        val calendarEntry = loadCalendarEntry()

        return if (calendarEntry?.id == null) AppStrings.newCalendarEntryTitle else AppStrings.editCalendarEntryTitle
    }

    private fun loadCalendarEntry(): EditableCalendarEntry? {
        // Yields null when the activity was started without an entry, since the starters only put
        // this extra when it is non-null.
        return intent.getParcelableExtraCompat(KEY_CALENDAR_ENTRY, EditableCalendarEntry::class.java)
    }

    private fun readShowParticipantsOnly(): Boolean {
        // False when the extra is absent.
        return intent.getBooleanExtra(KEY_SHOW_PARTICIPANTS_ONLY, false)
    }

    /**
     * Sets RESULT_OK but does not finish the activity. The entry goes under KEY_CALENDAR_ENTRY, so
     * a null entry makes parseResult return null.
     */
    fun returnResult(calendarEntry: CalendarEntry?) {
        val intent = Intent().apply {
            putExtra(KEY_CALENDAR_ENTRY, calendarEntry)
        }
        setResult(RESULT_OK, intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_calendar_entry)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A new intent always builds and shows a fresh editor, even when one is already in the
        // content.
        showEditFragment(true)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one after onCreate, so the profile check
        // repeats each time the screen returns.
        showEditFragment(false)
    }

    private fun showEditFragment(showEditFragmentFromOnNewIntent: Boolean) {
        // Editing requires a user profile; leave the screen otherwise
        if (userProfileHelper.getProfileWithId() == null) {
            Toast.makeText(this, R.string.str_no_person, Toast.LENGTH_LONG).show()
            finish()
            return
        }
        // A resume keeps the editor already shown, with the user's input
        if (!showEditFragmentFromOnNewIntent && supportFragmentManager.findFragmentById(R.id.content) != null) return

        // Built from the intent's extras each time, so the fragment gets the same entry and flag
        // the activity was started with.
        val params = Params(loadCalendarEntry(), readShowParticipantsOnly())
        val fragment = EditCalendarEntryFragment.newInstance(params)

        val transaction = supportFragmentManager.beginTransaction()

        transaction.replace(R.id.content, fragment)
        // Only a fragment shown from a new intent goes on the back stack, so Back returns to the
        // editor that was already open. The one shown on the first resume fills the content without
        // a back-stack entry.
        if (showEditFragmentFromOnNewIntent) {
            transaction.addToBackStack(null)
        }
        transaction.commit()
    }

    companion object {

        /**
         * Returns null when the result has no data intent or no entry under the key.
         */
        fun parseResult(activityResult: ActivityResult): CalendarEntry? {
            return activityResult.data?.getParcelableExtraCompat(KEY_CALENDAR_ENTRY, CalendarEntry::class.java)
        }

        fun start(
            context: Context,
            calendarEntry: EditableCalendarEntry? = null,
            showParticipantsOnly: Boolean = false
        ) {
            // Both starters build the same intent. Only the one launched through startForResult
            // delivers a result that parseResult can read.
            val intent = Intent(context, EditCalendarEntryActivity_::class.java)
            if (calendarEntry != null) {
                intent.putExtra(KEY_CALENDAR_ENTRY, calendarEntry)
            }
            intent.putExtra(KEY_SHOW_PARTICIPANTS_ONLY, showParticipantsOnly)
            context.startActivity(intent)
        }

        fun startForResult(
            activityResultLauncher: ActivityResultLauncher<Intent>,
            context: Context,
            calendarEntry: EditableCalendarEntry? = null,
            showParticipantsOnly: Boolean = false
        ) {
            val intent = Intent(context, EditCalendarEntryActivity_::class.java)
            if (calendarEntry != null) {
                intent.putExtra(KEY_CALENDAR_ENTRY, calendarEntry)
            }
            intent.putExtra(KEY_SHOW_PARTICIPANTS_ONLY, showParticipantsOnly)
            activityResultLauncher.launch(intent)
        }
    }
}

/**
 * The same keys serve the launch extras, the reads in this activity and the returned result.
 */
private const val KEY_SHOW_PARTICIPANTS_ONLY = "EditCalendarEntryActivity.ShowParticipantsOnly"
private const val KEY_CALENDAR_ENTRY = "EditCalendarEntryActivity.CalendarEntry"
