/*
 * Shows a modal alert dialog in its own activity and reports the pressed button to one listener
 * held in the companion object. Callers fill a DialogBuilder, whose setters write fixed string
 * keys into a Bundle, and show() starts this activity with those extras; the listener goes
 * straight into the static field, not into the Bundle. onResume builds the dialog from the extras,
 * a button click records the result and finishes the activity, and onStop posts the dispatch that
 * hands the result to the listener and then clears it.
 */
package de.elmenex.messeapp.core.legacy.activities

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.res.AppHolder
import de.elmenex.messeapp.core.legacy.tools.AppUtils

class DialogActivity : AppCompatActivity() {
    enum class ButtonResult {
        POSITIVE,
        NEGATIVE,
        NEUTRAL
    }

    /**
     * Fluent builder: every setter returns the same instance, and the *Res variants resolve the
     * string at call time and delegate to the String setters.
     */
    class DialogBuilder {
        private val extras: Bundle = Bundle()

        /**
         * Writes the static listener at once, so it replaces any earlier listener even if show()
         * is never called on this builder.
         */
        fun setButtonListener(buttonListener: (ButtonResult) -> Unit): DialogBuilder {
            registerButtonListener(buttonListener)
            return this
        }

        /**
         * True gives a positive/negative button pair in createDialog; false or unset gives a
         * single neutral OK button.
         */
        fun setHasYesNoOption(hasYesNoOption: Boolean): DialogBuilder {
            extras.putBoolean("modalDialogActivity_yes_no_option", hasYesNoOption)
            return this
        }

        fun setMessageRes(@StringRes messageResId: Int): DialogBuilder {
            return setMessage(AppUtils.resString(messageResId))
        }

        fun setMessage(message: String): DialogBuilder {
            extras.putString("modalDialogActivity_message", message)
            return this
        }

        fun setNoOptionTextRes(@StringRes noOptionTextStringRes: Int): DialogBuilder {
            return setNoOptionText(AppUtils.resString(noOptionTextStringRes))
        }

        fun setNoOptionText(noOptionText: String): DialogBuilder {
            extras.putString("modalDialogActivity_no_option_text", noOptionText)
            return this
        }

        fun setTitleRes(@StringRes titleResId: Int): DialogBuilder {
            return setTitle(AppUtils.resString(titleResId))
        }

        fun setTitle(title: String): DialogBuilder {
            extras.putString("modalDialogActivity_title", title)
            return this
        }

        fun setYesOptionTextRes(@StringRes yesOptionTextStringRes: Int): DialogBuilder {
            return setYesOptionText(AppUtils.resString(yesOptionTextStringRes))
        }

        fun setYesOptionText(yesOptionText: String): DialogBuilder {
            extras.putString("modalDialogActivity_yes_option_text", yesOptionText)
            return this
        }

        /**
         * Starts the activity from the context held by the app service rather than from an
         * activity, passing every extra collected so far.
         */
        fun show() {
            val context = AppHolder.getService().contextHolder().context
            val intent = Intent(context, DialogActivity::class.java)
            intent.putExtras(extras)
            context.startActivity(intent)
        }
    }

    private lateinit var dialog: Dialog
    /**
     * Stays null until a button is clicked; dispatchButtonResult calls the listener only when this
     * is set.
     */
    private var buttonResult: ButtonResult? = null

    private fun createDialog(title: String, message: String): AlertDialog {
        val builder = AlertDialog.Builder(this)
        // The alert icon is added only when the intent carries this flag as true; when absent it
        // defaults to false.
        if (intent.getBooleanExtra("modalDialogActivity_is_alert", false)) {
            builder.setIconAttribute(android.R.attr.alertDialogIcon)
        }
        builder.setTitle(title).setMessage(message)
        if (intent.getBooleanExtra("modalDialogActivity_yes_no_option", false)) {
            // Missing button texts fall back to the platform's OK and Cancel strings.
            val positiveButtonText = intent.getStringExtra("modalDialogActivity_yes_option_text") ?: AppUtils.resString(android.R.string.ok)
            val negativeButtonText = intent.getStringExtra("modalDialogActivity_no_option_text") ?: AppUtils.resString(android.R.string.cancel)
            builder.setPositiveButton(positiveButtonText) { dialog: DialogInterface, which: Int -> onPositiveClick(this, dialog, which) }
            builder.setNegativeButton(negativeButtonText) { dialog: DialogInterface, which: Int -> onNegativeClick(this, dialog, which) }
        } else {
            builder.setNeutralButton(android.R.string.ok) { dialog: DialogInterface, which: Int -> onNeutralClick(this, dialog, which) }
        }
        return builder.create()
    }

    /**
     * Back presses are swallowed, so together with the non-cancelable dialog the only way out is
     * one of the buttons.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
    }

    override fun onPause() {
        super.onPause()
        // The companion flag is shared by all instances and backs isVisible.
        visible = false
        overridePendingTransition(0, 0)
    }

    override fun onResume() {
        super.onResume()
        visible = true
        // A dialog is built only if a title or message extra is present; the missing one becomes
        // an empty string.
        if (intent.hasExtra("modalDialogActivity_title") || intent.hasExtra("modalDialogActivity_message")) {
            val title = intent.getStringExtra("modalDialogActivity_title") ?: ""
            val message = intent.getStringExtra("modalDialogActivity_message") ?: ""
            dialog = createDialog(title, message)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.show()
            // Removing the extras after showing keeps a later onResume on the same intent from
            // building a second dialog.
            intent.removeExtra("modalDialogActivity_title")
            intent.removeExtra("modalDialogActivity_message")
        }
    }

    override fun onStop() {
        super.onStop()
        // Posted to the main looper rather than run inline, so the listener runs after onStop has
        // returned and the activity has left the screen.
        Handler(mainLooper).post { dispatchButtonResult(this@DialogActivity) }
    }

    companion object {
        private var buttonListener: ((ButtonResult) -> Unit)? = null
        private var visible: Boolean = false

        val isVisible: Boolean
            get() = visible

        fun registerButtonListener(l: ((ButtonResult) -> Unit)?) {
            buttonListener = l
        }

        private fun onPositiveClick(activity: DialogActivity, dialog: DialogInterface, which: Int) {
            activity.buttonResult = ButtonResult.POSITIVE
            activity.finish()
        }

        private fun onNegativeClick(activity: DialogActivity, dialog: DialogInterface, which: Int) {
            activity.buttonResult = ButtonResult.NEGATIVE
            activity.finish()
        }

        private fun onNeutralClick(activity: DialogActivity, dialog: DialogInterface, which: Int) {
            activity.buttonResult = ButtonResult.NEUTRAL
            activity.finish()
        }

        private fun dispatchButtonResult(activity: DialogActivity) {
            // The listener is cleared only after a result was delivered; a stop without a click,
            // such as going to the background, keeps it for a later dispatch.
            activity.buttonResult?.let {
                buttonListener?.invoke(it)
                buttonListener = null
            }
        }
    }
}
