/*
 * Hides developer tools behind a tap gesture: a view with this listener counts quick taps, and the
 * seventh within three seconds opens the environment dialog directly in dev mode or, otherwise, a
 * masked dev-code prompt that leads to it when the fixed code is typed. The environment dialog
 * lists the selectable environments and offers the debug menu. On a changed choice it stores the
 * choice, flags a pending update status and restarts the process. Both dialogs need a current
 * activity from the activity tracker and are skipped without one.
 */
package de.elmenex.messeapp.core.legacy.tools

import android.content.DialogInterface
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.jakewharton.processphoenix.ProcessPhoenix
import de.elmenex.messeapp.core.legacy.activities.BaseActivity
import app.res.AppHolder
import app.res.MainResourceIds
import app.res.ResourceIdsPrimary
import app.res.StringIds
import app.update.UpdateController

class DevMenuClickListener(
    private val goToTopicSwitcher: Boolean,
) : View.OnClickListener {
    
    /**
     * Taps counted in the current series; lastClickTime is when the series began, not when the
     * latest tap happened.
     */
    private var clickCount = 0
    private var lastClickTime: Long = 0

    companion object {
        private fun checkDevCode(
            view: TextView,
            listener: DevMenuClickListener,
            di: DialogInterface,
            i: Int,
        ) {
            // Any other input closes the dialog without effect.
            if ("102030" == view.text.toString()) {
                listener.showEnvironmentDialog()
            }
        }

        private fun ignoreDevCodeCancel(
            di: DialogInterface,
            i: Int,
        ) {
        }

        private fun applyEnvironment(
            group: RadioGroup,
            activity: BaseActivity,
            di: DialogInterface,
            i: Int,
        ) {
            // The button labels double as the environment names stored in preferences.
            val newEnvironment = group.findViewById<RadioButton>(group.checkedRadioButtonId).text.toString()

            if (newEnvironment == AppUtils.getEnvironment()) return
            else {
                // commit writes synchronously, so the value is on disk before the process restart
                // below ends this process.
                AppUtils.getPreferences().edit().putString("environment", newEnvironment).commit()
                AppHolder.service.updateController.addPendingStatus(UpdateController.PendingStatus.ENVIRONMENT_INVALID)
                // Restarting comes last so the preference write and the pending status are done
                // before the process goes away.
                ProcessPhoenix.triggerRebirth(activity)
            }
        }

        private fun ignoreEnvironmentCancel(
            di: DialogInterface,
            i: Int,
        ) {
        }

        private fun openDebugMenu(
            di: DialogInterface,
            i: Int,
        ) {
            AppHolder.service.pageManager.debugMenu.build().open()
        }
    }

    private fun showDevCodeDialog() {
        val activity = AppHolder.service.activityTracker.currentActivity ?: return

        val devCodeLayout = LayoutInflater.from(activity).inflate(MainResourceIds.dialog_dev_code, null)
        val devCodeEditText = devCodeLayout.findViewById<TextView>(ResourceIdsPrimary.dev_code_input)
        // Adding the password variation masks the typed code.
        devCodeEditText.inputType = devCodeEditText.inputType or InputType.TYPE_TEXT_VARIATION_PASSWORD
        devCodeEditText.hint = "Enter dev code"

        val devCodeDialog = AlertDialog.Builder(activity)
            .setTitle("Dev code")
            .setView(devCodeLayout)
            .setPositiveButton(
                StringIds.dialog_positive
            ) { di, i -> checkDevCode(devCodeEditText, this, di, i) }
            .setNegativeButton(
                android.R.string.cancel
            ) { di, i -> ignoreDevCodeCancel(di, i) }

            .create()
        // Only the buttons close the dialog; tapping outside does not.
        devCodeDialog.setCanceledOnTouchOutside(false)
        devCodeDialog.show()
    }

    private fun showEnvironmentDialog() {
        // The dev environment is offered only when the app already runs in dev mode.
        val environments = if (AppHolder.service.appConfig.isDevMode()) {
            arrayOf("dev", "integration", "staging", "live")
        } else {
            arrayOf("integration", "staging", "live")
        }

        val activity = AppHolder.service.activityTracker.currentActivity ?: return

        val layout =
            activity.layoutInflater.inflate(MainResourceIds.dialog_environment, null) as LinearLayout
        val radioGroup = layout.findViewById<RadioGroup>(ResourceIdsPrimary.environment_group)

        ViewHelper.populateRadioGroup(
            radioGroup!!,
            environments,
            AppUtils.getEnvironment()
        )

        val builder = AlertDialog.Builder(activity)
            .setTitle(StringIds.environment_dialog_title)
            .setView(layout)
            .setPositiveButton(
                StringIds.dialog_positive
            ) { di, i -> applyEnvironment(radioGroup, activity, di, i) }
            .setNegativeButton(
                StringIds.dialog_negative
            ) { di, i -> ignoreEnvironmentCancel(di, i) }

        builder.setNeutralButton(
            "Debug menu"
        ) { di, i -> openDebugMenu(di, i) }

        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    override fun onClick(v: View?) {
        // seven clicks within three seconds of the first one open the developer dialogs
        if (clickCount == 0 || (System.currentTimeMillis() - lastClickTime) > 3000) {
            // Example: taps at 0, 1000 and 3200 ms; the third comes more than 3000 ms after the
            // first, so the series restarts there with a count of 1.
            lastClickTime = System.currentTimeMillis()
            clickCount = 0
        }

        clickCount++
        if (clickCount == 7) {
            // Resetting here means an eighth quick tap starts a fresh series instead of reopening
            // the dialog.
            clickCount = 0
            lastClickTime = 0

            if (AppHolder.service.appConfig.isDevMode()) {
                showEnvironmentDialog()
            } else {
                showDevCodeDialog()
            }
        }
    }
}
