/*
 * Lets the user send a connection request with an optional message to either a person or an
 * exhibitor, chosen by which of two intent extras is set. onViewsReady binds the layout, looks the
 * target up in Realm, renders it with a matching cell manager and wires a 200-character input with
 * a live counter. Pressing send may first show a one-time data hint dialog, then calls
 * BackendHelper. The outcome comes back as EventBus events that show or hide the searchBar root
 * view, show dialogs or finish the activity. The coroutine scope lives until onDestroy cancels it.
 */
package de.elmenex.messeapp.core.legacy.activities

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.res.AppHolder
import app.res.ResourceIdsPrimary
import app.res.StringIds
import app.backend.BackendHelper
import app.ui.binding.CoordinatorBinding
import de.elmenex.messeapp.core.legacy.list.cellmanager.ExhibitorCellManager
import de.elmenex.messeapp.core.legacy.list.cellmanager.PersonCellManager
import de.elmenex.messeapp.core.legacy.match.data.MatchConnectionStatus
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import app.di3.CoroutineLogging
import app.event3.MatchConnectionRequestFailedEvent
import app.event3.MatchConnectionRequestInitiatedEvent
import app.event3.MatchConnectionRequestSuccessfulEvent
import app.exhibitor2.ExhibitorRealm
import app.exhibitor2.ExhibitorRepository
import app.extensions.setGone
import androidx.core.view.updatePadding
import app.extensions.setVisible
import kotlin.coroutines.CoroutineContext
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.greenrobot.eventbus.Subscribe
import app.content3.MatchRecord
import app.content3.PersonStore

@EActivity(resName = "activity_match_connection_request")
open class MatchConnectionRequestActivity : InteractionBaseActivity(), CoroutineScope {

    /**
     * At least one of the two ids must be set, since onViewsReady throws otherwise. If both are
     * set, bindTargetItem shows only the person, while saveMessage sends a request for each id.
     */
    @Extra
    @JvmField
    protected var targetPersonId: String? = null

    @Extra
    @JvmField
    protected var targetExhibitorId: String? = null

    /**
     * Filled only for a person target, and stays null when no MatchRecord has that realmId.
     */
    private var connectionRequest: MatchRecord? = null
    /**
     * Filled only for an exhibitor target. onConnectionRequestSuccessful reads its connection
     * status to decide whether to confirm before finishing.
     */
    private var targetExhibitor: ExhibitorRealm? = null
    private var message: String? = null
    private lateinit var viewBinding: CoordinatorBinding
    /**
     * coroutineContext delegates to this scope, so the cancel() in onDestroy cancels the work
     * started in it.
     */
    private val scope: CoroutineScope = CoroutineLogging.createLoggingScope("MatchConnection")

    override fun getTitleResId(): Int {
        // The title follows the target id extra, so a person target shows the person title even
        // before its record is bound or when it is missing locally.
        return if (targetPersonId != null) StringIds.match_request_title_person else StringIds.match_request_title_exhibitor
    }

    override fun usesDrawer(): Boolean {
        return true
    }

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }

    /**
     * The handlers touch views, so each one posts its work with runOnUiThread instead of running
     * on the delivering thread.
     */
    @Subscribe
    fun onMatchConnectionRequestFailedEvent(event: MatchConnectionRequestFailedEvent) {
        runOnUiThread { showConnectionFailure(event) }
    }

    @Subscribe
    fun onMatchConnectionRequestInitiatedEvent(event: MatchConnectionRequestInitiatedEvent) {
        runOnUiThread { showProgress() }
    }

    @Subscribe
    fun onMatchConnectionRequestSuccessfulEvent(event: MatchConnectionRequestSuccessfulEvent) {
        runOnUiThread { onConnectionRequestSuccessful() }
    }

    /**
     * The larger of the system-bar and gesture bottom insets pads both the button and the root.
     * For example, 48 and 60 give 60 on both. The insets are returned unconsumed.
     */
    private fun applyWindowInsets(view: View?, insets: WindowInsetsCompat): WindowInsetsCompat {
        val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val gestureInsets = insets.getInsets(WindowInsetsCompat.Type.systemGestures())
        // Keep button and layout padding in sync
        val bottomPadding = max(statusBarInsets.bottom, gestureInsets.bottom)
        viewBinding.button.updatePadding(bottom = bottomPadding)
        viewBinding.root.updatePadding(bottom = bottomPadding)
        return insets
    }

    /**
     * The dialog is skipped when the config turns the hint off or the preference is already false.
     * The preference defaults to true, so the first send shows it.
     */
    private fun onSendClicked() {
        if (!AppHolder.service.config().showsRequestDataHint() || !AppUtils.getPreferences().getBoolean(
                "showConnectionRequestDataHint",
                true
            )
        ) {
            saveMessage()
            return
        }
        // The hint text is chosen by target type, the same way as the title.
        val messageResId = if (targetPersonId != null) StringIds.match_request_data_hint_person else StringIds.match_request_data_hint_exhibitor
        // Continue stores false, so later sends skip the dialog. Cancel changes nothing, so the
        // hint appears again next time.
        AlertDialog.Builder(this)
            .setMessage(messageResId)
            .setPositiveButton(StringIds.button_continue) { _, _ ->
                AppUtils.getPreferences().edit()
                    .putBoolean("showConnectionRequestDataHint", false).apply()
                saveMessage()
            }
            .setNegativeButton(
                StringIds.button_cancel
            ) { _, _ -> }
            .show()
    }

    private fun showConnectionFailure(event: MatchConnectionRequestFailedEvent) {
        // The progress view is hidden for every failure. Only the two cases below show a dialog;
        // any other failure just hides the view.
        viewBinding.searchBar.root.setGone()
        when {
            !AppHolder.service.userProfileRepository.isMatchActivated() -> {
                AlertDialog.Builder(this)
                    .setTitle(AppUtils.resStringResolved(StringIds.match_request_failed_title))
                    .setMessage(AppUtils.resStringResolved(StringIds.match_request_failed_message))
                    .setPositiveButton(
                        StringIds.match_request_failed_action
                    ) { _, _ ->
                        pageStore.favorites.build()
                            .open()
                    }
                    .setNegativeButton(StringIds.button_cancel) { _, _ -> }
                    .show()
            }
            // This case is checked only when matching is activated, because the first branch takes
            // precedence.
            targetExhibitorId != null && event.errorCode == BackendHelper.ApiErrorCode.NO_CONTACT_INFORMATION -> {
                AlertDialog.Builder(this)
                    .setTitle(StringIds.match_request_no_contact_title)
                    .setMessage(StringIds.match_request_no_contact_message)
                    .setPositiveButton(StringIds.button_ok) { _, _ -> }
                    .show()
            }
        }
    }

    private fun showProgress() {
        viewBinding.searchBar.root.setVisible()
    }

    /**
     * A person target leaves targetExhibitor null, so the status is null and the activity finishes
     * at once. Only an UNRELATED exhibitor waits for OK.
     */
    private fun onConnectionRequestSuccessful() {
        viewBinding.searchBar.root.setGone()
        val connectionStatus = targetExhibitor?.getConnectionStatus()
        if (connectionStatus == MatchConnectionStatus.UNRELATED) {
            AlertDialog.Builder(this)
                .setMessage(StringIds.match_request_sent_message)
                .setPositiveButton(StringIds.button_ok) { _, _ -> finish() }
                .show()
        } else {
            finish()
        }
    }

    /**
     * The input text is stored first, then a request is sent for each id that is non-null.
     */
    private fun saveMessage() {
        message = viewBinding.input.text.toString()
        targetPersonId?.let { BackendHelper.requestConnection(it, message) }
        targetExhibitorId?.let { BackendHelper.requestOrganizationConnection(it, message) }
    }

    /**
     * The lookup is done by realmId. If no record matches, the inflated cell is still added to the
     * panel but never bound.
     */
    private fun bindTargetItem() {
        if (targetPersonId != null) {
            connectionRequest = realm.where(
                MatchRecord::class.java
            ).equalTo("realmId", targetPersonId).findFirst()

            val cellManager: PersonCellManager = PersonCellManager(
                pageStore,
                PersonStore.create().withRealm(realm)
                    .build()
            )
            val view =
                layoutInflater.inflate(cellManager.getLayoutId(), viewBinding.panel, false)
            viewBinding.panel.addView(view)

            connectionRequest?.let { cellManager.bind(view, it.person) }
        } else if (targetExhibitorId != null) {
            // Target Exhibitor
            targetExhibitor = realm.where(
                ExhibitorRealm::class.java
            ).equalTo("realmId", targetExhibitorId).findFirst()

            val cellManager: ExhibitorCellManager = ExhibitorCellManager(
                pageStore,
                ExhibitorRepository.builder().withRealm(realm)
                    .build()
            )
            val view =
                layoutInflater.inflate(cellManager.getLayoutId(), viewBinding.panel, false) as ViewGroup
            // The options are set before bind, so the cell renders without options.
            cellManager.setOptions(ExhibitorCellManager.CellOption.NO_OPTION)
            viewBinding.panel.addView(view)
            targetExhibitor?.let { cellManager.bind(view, it) }
        }
    }

    override fun onViewsReady() {
        super.onViewsReady()
        if (targetPersonId == null && targetExhibitorId == null) throw IllegalStateException("targetPersonId or targetExhibitorId must be set.")
        viewBinding = CoordinatorBinding.bind(findViewById(ResourceIdsPrimary.coordinator))
        bindTargetItem()

        // updateCounter runs once right away, so the counter starts at, for example, "0 / 200",
        // and then on every text change. Five characters give "5 / 200".
        object : TextWatcher {
            fun updateCounter() {
                viewBinding.hint.text = String.format(
                    "%d / %d",
                    viewBinding.input.length(),
                    200
                )
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                updateCounter()
            }

            override fun afterTextChanged(s: Editable) {}
        }.apply {

            this.updateCounter()
            viewBinding.input.addTextChangedListener(this)
        }

        // The 200 here and in the counter must change together, or the counter will show a wrong
        // maximum.
        viewBinding.input.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(200))
        viewBinding.input.requestFocus()

        ViewCompat.setOnApplyWindowInsetsListener(viewBinding.root) { v, insets ->
            applyWindowInsets(
                v,
                insets
            )
        }
        viewBinding.button.setOnClickListener { onSendClicked() }
    }

    companion object
}
