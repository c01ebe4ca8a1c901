/*
 * Drives an account-settings screen: it shows when favorites last synced, lets the user switch a
 * match profile on or off, log out or delete the account, and hides sections that app settings or
 * access checks turn off. onCreate inflates the binding and onViewsReady wires the click handlers,
 * so every handler depends on both having run. Logout is a chain: the confirm dialog saves the
 * profile, then the update callback sets syncPending and schedules an immediate favorite sync. The
 * next sync success or failure event then deletes the local profile and closes the screen.
 * Coroutines run in a logging scope that onDestroy cancels.
 */
package de.elmenex.messeapp.core.legacy.activities

import android.content.DialogInterface
import android.os.Bundle
import android.text.format.DateFormat
import android.widget.CheckBox
import android.widget.TextView

import androidx.annotation.CallSuper
import androidx.appcompat.app.AlertDialog

import app.backend.BackendHelper
import app.backend.UserProfileRepository
import app.di3.CoroutineLogging
import app.event3.SyncFailedEvent
import app.event3.SyncRunningEvent
import app.event3.FlagHolder
import app.event3.TimestampHolder
import app.extensions.setGone
import app.extensions.setInvisible
import app.extensions.setVisible
import app.permission2.PermissionTracker
import app.permission3.LegacyStorageChecker
import app.res.AppHolder
import app.res.AppSettings
import app.res.MainResourceIds
import app.res.ResourceIdsPrimary
import app.res.StringIds
import app.runtime.ActivityTracker
import app.ui.binding.CoordinatorScreenBinding
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2
import de.elmenex.messeapp.core.legacy.tools.ViewHelper
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import favorites2.FavoriteManager

import java.util.Date

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import org.androidannotations.annotations.EActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Open so subclasses can override privacyEnabled and extend saveLoginDisplayTime; implementing
 * CoroutineScope lets the plain launch calls below run in the activity's own scope.
 */
@EActivity
open class ProfileSettingsActivity : ProfileBaseActivity(), CoroutineScope {

    /**
     * Used only to schedule favorite syncs, both from the header row and as the second step of
     * logout.
     */
    @Inject lateinit var favoriteManager: FavoriteManager

    /**
     * Source of the current profile and its match state for every check here; getProfile may
     * return null, and most callers then skip their work.
     */
    @Inject lateinit var userProfileHelper: UserProfileRepository
    @Inject lateinit var keyValueStorage: PreferenceStore2
    @Inject lateinit var matchManager: PermissionTracker.PermissionTrackerFactory
    @Inject lateinit var analyticsTracker: ActivityTracker
    @Inject lateinit var eventRouter: LegacyStorageChecker
    @Inject lateinit var appSettings: AppSettings

    /**
     * Cancelled in onDestroy, so launched deletion or logout work stops with the activity.
     */
    private val scope = CoroutineLogging.createLoggingScope("ProfileSettingsAct")
    override val coroutineContext: CoroutineContext get() = scope.coroutineContext

    private lateinit var viewBinding: CoordinatorScreenBinding

    override fun getNavigationType() = ResourceIdsPrimary.nav_profile_settings
    override fun getTitleResId() = StringIds.profile_settings_title

    /**
     * False by default, which makes onViewsReady hide the hint, third row and action layout; a
     * subclass must override it to show them.
     */
    open val privacyEnabled: Boolean = false

    // Set once logout was confirmed; the next favorite sync result completes the logout
    private var syncPending = false

    /**
     * Overrides must call super so the timestamp is still stored.
     */
    @CallSuper
    protected open fun saveLoginDisplayTime() {
        // Stores the current epoch millis; every path here that ends the session calls this: the
        // two deletion dialogs and a successful local profile removal.
        keyValueStorage.put(PreferenceStore2.PreferenceKey.LOGIN_SCREEN_LAST_DISPLAY_TIME, System.currentTimeMillis())
    }

    override fun usesDrawer(): Boolean = true

    private fun showFavoriteSyncTime(timestamp: Long) {
        // Example: 0, the default read when no sync time is stored, or a missing profile shows the
        // "never" text; a positive value shows the label, the locale date and the locale time,
        // joined by spaces.
        if (timestamp > 0 && userProfileHelper.getProfile() != null) {
            val date = Date(timestamp)
            viewBinding.summaryText.text = StringBuilder(AppUtils.resString2(StringIds.fav_sync_last_time))
                .append(" ").append(DateFormat.getDateFormat(this).format(date))
                .append(" ").append(DateFormat.getTimeFormat(this).format(date))
        } else {
            viewBinding.summaryText.setText(StringIds.fav_sync_never)
        }
    }

    /**
     * While work runs the footer overlay shows and the logout caption is dimmed to 0.4 and
     * disabled, so a second logout can't start; false restores full alpha and clicks.
     */
    private fun setProgressVisible(visible: Boolean) {
        val overlay = viewBinding.footerRow.root
        if (visible) {
            overlay.setVisible()
            viewBinding.captionText.isEnabled = false
            viewBinding.captionText.alpha = 0.4f
        } else {
            overlay.setGone()
            viewBinding.captionText.isEnabled = true
            viewBinding.captionText.alpha = 1.0f
        }
    }

    private fun showDeleteUserAccountConfirmDialog() {
        AlertDialog.Builder(this)
            .setTitle(StringIds.delete_account_dialog_title)
            .setMessage(StringIds.delete_account_dialog_message)
            .setPositiveButton(StringIds.delete_account_dialog_confirm) { _, _ ->
                launch {
                    setProgressVisible(true)
                    // Read before deleteUserProfile runs, so the suffix check uses the email the
                    // account had at deletion time.
                    val email = userProfileHelper.getProfile()?.email ?: ""
                    if (BackendHelper.deleteUserProfile()) {
                        // Emails ending in this fixed suffix get a separate notice; both dialogs
                        // finish the screen and store the login display time when dismissed.
                        if (email.endsWith(".ulo3m8wf.tester@vendor.example")) {
                            showAccountDeletionNotice()
                        } else {
                            showLogoutDialog()
                        }
                    } else {
                        // On failure only the error dialog shows and the screen stays open; the
                        // progress overlay is hidden in both outcomes.
                        ViewHelper.showErrorDialog(this@ProfileSettingsActivity)
                    }
                    setProgressVisible(false)
                }
            }
            .setNegativeButton(StringIds.cancel) { _, _ -> }
            .show()
    }

    private fun showLogoutDialog() {
        AlertDialog.Builder(this)
            .setTitle(StringIds.account_deleted_dialog_title)
            .setMessage(StringIds.account_deleted_dialog_message)
            .setNeutralButton(StringIds.ok) { _, _ -> }
            .setOnDismissListener {
                finish()
                saveLoginDisplayTime()
            }
            .show()
    }

    private fun showLogoutConfirmDialog() {
        // Declared before the builder so the positive-button lambda can read the checkbox, which
        // can only be looked up on the dialog after show().
        var matchCheckbox: CheckBox? = null
        val dialog = AlertDialog.Builder(this)
            .setView(MainResourceIds.dialog_logout)
            .setTitle(StringIds.logout)
            .setPositiveButton(StringIds.logout) { _, _ ->
                val profile = userProfileHelper.getProfile() ?: return@setPositiveButton
                setProgressVisible(true)
                // The match flag stays true only if it is active now and the box is left
                // unchecked: active and unchecked gives true, active and checked gives false,
                // inactive gives false. If the checkbox is not found, null == false is false, so
                // the flag becomes false.
                val isChecked = userProfileHelper.isMatchActivated() && matchCheckbox?.isChecked == false
                val updated = profile.copy(matchActivated = isChecked)
                // Runs off the main thread; only after updateProfile calls back is syncPending set
                // and a zero-delay sync scheduled, whose event completes the logout.
                launch(Dispatchers.IO) {
                    BackendHelper.awaitProfileUpdate(updated)
                    BackendHelper.updateProfile(updated) {
                        syncPending = true
                        favoriteManager.scheduleSyncDelayed(0)
                    }
                }
            }
            .setNegativeButton(StringIds.cancel, null)
            .show()

        matchCheckbox = dialog.findViewById(ResourceIdsPrimary.logout_match_checkbox)
        matchCheckbox?.text = AppUtils.resStringResolved(StringIds.logout_deactivate_match_profile)

        val infoText = dialog.findViewById<TextView>(ResourceIdsPrimary.logout_match_info)
        // With match active the info text is hidden and the checkbox offered; otherwise the
        // checkbox is hidden and the info text stays.
        if (userProfileHelper.isMatchActivated()) {
            infoText?.let { it.setGone() }
        } else {
            matchCheckbox?.let { it.setGone() }
        }
    }

    /**
     * The caller decides what happens on dismissal; toggleMatchProfile uses it to uncheck the
     * switch.
     */
    private fun showNoticeDialog(onDismiss: (DialogInterface) -> Unit) {
        AlertDialog.Builder(this)
            .setTitle(StringIds.match_profile_incomplete_title)
            .setMessage(AppUtils.resStringResolved(StringIds.match_profile_incomplete_message))
            .setNeutralButton(StringIds.ok) { _, _ -> }
            .setOnDismissListener(onDismiss)
            .show()
    }

    private fun showAccountDeletionNotice() {
        AlertDialog.Builder(this)
            .setTitle(StringIds.tester_account_deleted_title)
            .setMessage(StringIds.tester_account_deleted_message)
            .setNeutralButton(StringIds.ok) { _, _ -> }
            .setOnDismissListener {
                finish()
                saveLoginDisplayTime()
            }
            .show()
    }

    private fun toggleMatchProfile() {
        val profile = userProfileHelper.getProfile() ?: return

        // Only activation needs a complete profile; deactivating is always sent to the backend.
        if (!userProfileHelper.isMatchActivated() && !userProfileHelper.isProfileComplete()) {
            showNoticeDialog { viewBinding.toggleSwitch.isChecked = false }
            return
        }

        // Switch hidden and spinner shown until the update callback restores both.
        viewBinding.toggleSwitch.setInvisible()
        viewBinding.progressBar.setVisible()
        val updated = profile.copy(matchActivated = !profile.matchActivated)

        // The callback receives the updated profile or null; the switch is refreshed from the
        // repository, tracking counts an activation only for a non-null result with the flag set,
        // and FlagHolder carries whether a result came back.
        BackendHelper.updateProfile(updated) {
            refreshMatchSwitch()
            viewBinding.toggleSwitch.setVisible()
            viewBinding.progressBar.setInvisible()
            trackMatchProfileChange(it?.matchActivated == true)
            EventBus.getDefault().post(FlagHolder(it != null))
        }
    }

    private fun trackMatchProfileChange(newState: Boolean) {
        // Page, action and content strings; the last three parameters stay null.
        val params = TrackingParams(
            AnalyticsTracker.PageKind.ACCOUNT_SETTINGS.toString(),
            (if (newState) AnalyticsTracker.UserAction.MATCH_PROFILE_ACTIVATE
            else AnalyticsTracker.UserAction.MATCH_PROFILE_DEACTIVATE).toString(),
            AnalyticsTracker.ContentType.ACCOUNT_SETTINGS.toString(), null, null, null
        )
        AnalyticsTracker.getInstance().trackAction(params)
    }

    /**
     * Mirrors the stored profile's matchActivated into the footer text and switch; with no profile
     * both are left unchanged.
     */
    private fun refreshMatchSwitch() {
        val profile = userProfileHelper.getProfile() ?: return
        if (profile.matchActivated) {
            viewBinding.footerText.setText(StringIds.match_profile_active)
            viewBinding.toggleSwitch.isChecked = true
        } else {
            viewBinding.footerText.setText(StringIds.match_profile_inactive)
            viewBinding.toggleSwitch.isChecked = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsTracker.getInstance().trackScreenView(
            TrackingParams(
                AnalyticsTracker.PageKind.ACCOUNT_SETTINGS.toString(),
                AnalyticsTracker.ScreenType.ACCOUNT_SETTINGS.toString(),
                AnalyticsTracker.ContentType.ACCOUNT_SETTINGS.toString(), null, null, null
            )
        )

        // All other methods use this binding, so none may run before onCreate assigns it.
        viewBinding = CoordinatorScreenBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        // Once every fragment is popped, the toolbar title is reset to this screen's title.
        supportFragmentManager.addOnBackStackChangedListener {
            if (supportFragmentManager.backStackEntryCount == 0) {
                toolbar.setTitle(getTitleResId())
            }
        }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFavoriteSyncFailedEvent(event: SyncFailedEvent) {
        // A failed sync still refreshes the label from the stored timestamp, and a pending logout
        // continues anyway.
        showFavoriteSyncTime(AppUtils.getPreferences().getLong("lastFavSyncTimestamp", 0))
        if (syncPending) waitForFavoriteSync()
    }

    /**
     * Sticky: EventBus delivers the last posted running event on registration, so the label shows
     * "running" even for a sync started earlier.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onFavoriteSyncStartedEvent(event: SyncRunningEvent) {
        viewBinding.summaryText.setText(StringIds.fav_sync_running)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFavoriteSyncSuccessfulEvent(event: TimestampHolder) {
        showFavoriteSyncTime(event.timestamp)
        if (syncPending) waitForFavoriteSync()
    }

    /**
     * The flag is cleared first so a later sync event can't start a second deletion. Success
     * records the login display time and finishes; failure only hides progress, leaving the screen
     * open.
     */
    private fun waitForFavoriteSync() {
        syncPending = false
        BackendHelper.deleteLocalProfile { success ->
            if (success) {
                saveLoginDisplayTime()
                finish()
            } else {
                setProgressVisible(false)
            }
        }
    }

    override fun onViewsReady() {
        super.onViewsReady()

        // Without sharing, the status text, first row and header (the sync trigger) are hidden.
        if (!appSettings.isAllowSharing) {
            viewBinding.statusText.setGone()
            viewBinding.firstRow.root.setGone()
            viewBinding.headerLayout.setGone()
        }
        // The match toggle row is hidden unless notifications are enabled and the backend grants
        // match access.
        if (!appSettings.isNotificationsEnabled || !BackendHelper.hasMatchAccess()) {
            viewBinding.helpText.setGone()
            viewBinding.secondRow.root.setGone()
            viewBinding.bodyLayout.setGone()
        }
        if (!privacyEnabled) {
            viewBinding.hintText.setGone()
            viewBinding.thirdRow.root.setGone()
            viewBinding.actionLayout.setGone()
        }

        userProfileHelper.getProfile()?.let { viewBinding.labelText.text = it.email }

        refreshMatchSwitch()

        viewBinding.actionLayout.setOnClickListener {
            // Opens the notifications page without requiring authentication.
            AppHolder.getService().pageManager.notifications.withNeedsAuthentication(false).build().displayPage()
        }
        viewBinding.captionText.setOnClickListener { showLogoutConfirmDialog() }
        viewBinding.subtitleText.setOnClickListener { showDeleteUserAccountConfirmDialog() }

        // Same default of 0 as the failure handler, so a missing value shows "never".
        showFavoriteSyncTime(AppUtils.getPreferences().getLong("lastFavSyncTimestamp", 0))

        // Forces an immediate sync; its result arrives through the event handlers above, not here.
        viewBinding.headerLayout.setOnClickListener { favoriteManager.scheduleSyncDelayed(0) }

        viewBinding.bodyLayout.setOnClickListener { toggleMatchProfile() }
    }
}
