/*
 * Checks Google Play for a newer app version and runs the in-app update. init registers the
 * install-state listener once. It then asks for update info, unless a download is known to be
 * running or finished, or the last dismissal is still within refreshInterval. An available update
 * starts the update flow, and a finished download shows a snackbar whose action installs it. The
 * updateDownloaded flag and the dismissal time in preferences together decide whether a new check
 * runs; release unregisters the listener so a later init registers it again.
 */
package inappupdate

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.ActivityResult
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import javax.inject.Inject
import javax.inject.Singleton
import app.notification.NotificationLifecycle
import res.AppStrings
import res.Drawables
import app.runtime.ActivityTracker
import app.res.AppSettings

/**
 * App-wide manager for Google Play In-App Updates.
 */
@Singleton
class InAppUpdateManager @Inject constructor(
  private val appUpdateManager: AppUpdateManager,
  private val appSettings: AppSettings,
  private val contextProvider: ActivityTracker,
) : NotificationLifecycle {

  /**
   * Guards against registering the same listener twice across repeated init calls; cleared again
   * by release.
   */
  private var listenerRegistered = false

  /** Set while an update is downloading or downloaded; suppresses further checks in [init]. */
  private var updateDownloaded = false

  /**
   * Held in one field so the instance given to registerListener is the same one later given to
   * unregisterListener.
   */
  private val installStateListener = InstallStateUpdatedListener { state ->
    onInstallStateUpdated(state)
  }

  private fun startUpdateFlow(
    appUpdateInfo: AppUpdateInfo,
  ) {
    // Prefers FLEXIBLE when Play allows it, so the app stays usable during the download; otherwise
    // falls back to IMMEDIATE.
    val updateType: Int = when {
      appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) -> AppUpdateType.FLEXIBLE
      else -> AppUpdateType.IMMEDIATE
    }
    val options = AppUpdateOptions.newBuilder(updateType).setAllowAssetPackDeletion(false)
    // First asks for the update without asset pack deletion; only if Play refuses those options is
    // deletion allowed.
    if (!appUpdateInfo.isUpdateTypeAllowed(options.build())) {
      options.setAllowAssetPackDeletion(true)
    }
    // With no current activity the flow is skipped; the next init checks again.
    val activity = contextProvider.currentActivity ?: return
    appUpdateManager.startUpdateFlow(
      appUpdateInfo,
      activity,
      options.build()
    ).addOnCompleteListener { onUpdateFlowResult(it) }
  }

  /**
   * Result of [AppUpdateManager.startUpdateFlow].
   * RESULT_OK (-1) = download started
   * RESULT_CANCELED (0) = dismissed, the dismissal time is saved
   * RESULT_IN_APP_UPDATE_FAILED (1) = error
   */
  private fun onUpdateFlowResult(task: Task<Int>) {
    when {
      task.isSuccessful -> {
        Log.i("InAppUpdate", "initiateUpdate isComplete")
        handleUpdateResult(resultCode = task.result)
      }

      // A task that neither succeeded nor carries an exception is ignored.
      task.exception != null -> {
        Log.e("InAppUpdate", "startUpdateFlow: ${task.exception}")
        task.exception?.printStackTrace()
      }
    }
  }

  private fun onInstallStateUpdated(state: InstallState) {
    when {
      state.installStatus() == InstallStatus.DOWNLOADING -> {
        // Set already while downloading so that an init during the download starts no second
        // check.
        updateDownloaded = true
        state.bytesDownloaded()
        state.totalBytesToDownload()
      }

      state.installStatus() == InstallStatus.DOWNLOADED -> {
        updateDownloaded = true
        showUpdateSnackbar()
      }

      state.installStatus() == InstallStatus.FAILED ||
        state.installStatus() == InstallStatus.CANCELED -> {
        // Clearing the flag lets the next init check again and offer the update anew.
        updateDownloaded = false
      }
    }
  }

  private fun shouldShowUpdateDialog(): Boolean {
    // Time of the last dismissal in milliseconds; 0 means the dialog was never dismissed.
    val deadline = AppUtils.getPreferences().getLong(LAST_UPDATE_DIALOG_DISMISSED_KEY, 0)
    // Example: dismissed at 1,000,000 ms with refreshInterval 600,000 ms, checks are allowed again
    // from 1,600,000 ms on.
    return deadline == 0L || deadline + appSettings.refreshInterval <= System.currentTimeMillis()
  }

  private fun showUpdateSnackbar() {
    // Anchors on the first child of the content frame; with no activity or no child, nothing is
    // shown.
    val rootView =
      contextProvider.currentActivity?.findViewById<ViewGroup>(android.R.id.content)
        ?.getChildAt(0)
    if (rootView != null) {
      val snackbar =
        Snackbar.make(rootView, AppStrings.appUpdateDownloaded, Snackbar.LENGTH_INDEFINITE)
      snackbar.setActionTextColor(snackbar.context.getColor(Drawables.colorAccent))
      val installLabel = AppStrings.install
      snackbar.setAction(installLabel) { onSnackbarActionClicked(it) }
      snackbar.show()
    }
  }

  private fun onSnackbarActionClicked(@Suppress("UNUSED_PARAMETER") v: View) {
    // Reset before completeUpdate, which installs the already downloaded update.
    updateDownloaded = false
    appUpdateManager.completeUpdate()
  }

  private fun saveUpdateDismissedTime() {
    val prefs = AppUtils.getPreferences()
    prefs.edit().putLong(LAST_UPDATE_DIALOG_DISMISSED_KEY, System.currentTimeMillis()).apply()
  }

  private fun handleUpdateResult(resultCode: Int) {
    when (resultCode) {
      Activity.RESULT_OK -> {
        updateDownloaded = true
        Log.i("InAppUpdate", "update download started...")
      }

      Activity.RESULT_CANCELED -> {
        Log.d("InAppUpdate", "User canceled update")
        // The saved time starts the refreshInterval wait that shouldShowUpdateDialog checks.
        saveUpdateDismissedTime()
      }

      ActivityResult.RESULT_IN_APP_UPDATE_FAILED -> {
        Log.w("InAppUpdate", "app update failed early")
      }

      else -> {
        Log.w("InAppUpdate", "unknown result code: ${resultCode}")
      }
    }
  }

  /** Check if there's a new version on the store. */
  private fun checkForUpdate() {
    appUpdateManager.appUpdateInfo.addOnCompleteListener { task: Task<AppUpdateInfo> ->
      onAppUpdateInfoResult(task)
    }
  }

  private fun onAppUpdateInfoResult(task: Task<AppUpdateInfo>) {
    when {
      task.isSuccessful -> {
        val info: AppUpdateInfo = task.result
        when {
          // A download finished earlier is offered for install before availability is considered.
          info.installStatus() == InstallStatus.DOWNLOADED -> {
            showUpdateSnackbar()
          }

          // Any other availability state starts no flow.
          info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE -> {
            startUpdateFlow(info)
          }
        }
      }

      task.exception != null -> {
        Log.e("InAppUpdate", "checking for App update availability: ${task.exception}")
        task.exception?.printStackTrace()
      }
    }
  }

  override fun release() {
    // Resetting the flag lets the next init register the listener again.
    listenerRegistered = false
    appUpdateManager.unregisterListener(installStateListener)
  }

  override fun init() {
    if (!listenerRegistered) {
      appUpdateManager.registerListener(installStateListener)
      listenerRegistered = true
    }
    // Skips the check while a download is known or while the dismissal wait has not passed.
    if (!updateDownloaded && shouldShowUpdateDialog()) {
      checkForUpdate()
    }
  }

  companion object {
    /**
     * Preference key written by saveUpdateDismissedTime and read by shouldShowUpdateDialog.
     */
    private const val LAST_UPDATE_DIALOG_DISMISSED_KEY = "lastAppUpdateDialogDismissed"
  }
}
