/*
 * Shows alert dialogs with a single OK button on the current activity. Every public method builds
 * its dialog through createDialogBuilder and passes it to showAlert, which adds the OK button and
 * a cancel listener and then shows it. showStateDialog first maps a ProfileConnectionState to a
 * title and message pair. For the state OK it shows nothing and calls the callback right away.
 */
package app.backend

import androidx.appcompat.app.AlertDialog
import app.res.AppHolder
import app.res.StringIds
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import javax.inject.Inject

open class AlertDialogPresenter @Inject constructor() : MessageDialogs {

    /**
     * The same handler is attached to the OK button and to the cancel listener, so closing the
     * dialog with back or an outside tap still reaches the caller. A null handler only closes the
     * dialog.
     */
    private fun showAlert(builder: AlertDialog.Builder, clickHandler: (() -> Unit)?) {
        builder.setPositiveButton(android.R.string.ok) { _, _ ->
            clickHandler?.invoke()
        }
            .setOnCancelListener {
                clickHandler?.invoke()
            }
            .show()
    }


    override fun showDialog(titleResId: Int,
                   messageResId: Int,
                   clickHandler: (() -> Unit)?) {
        showAlert(createDialogBuilder(titleResId, messageResId), clickHandler)
    }

    override fun showOkDialog(clickHandler: (() -> Unit)?) {
        showAlert(createDialogBuilder(StringIds.GENERIC_TITLE, StringIds.GENERIC_MESSAGE), clickHandler)
    }

    override fun showStateDialog(
        state: ProfileConnectionState,
        clickHandler: ((state: ProfileConnectionState) -> Unit)?
    ) {
        // NO_TICKET reuses the generic title and message. OK maps to null, which means no dialog
        // is shown.
        val stringPair = when (state) {
            ProfileConnectionState.OK -> null
            ProfileConnectionState.DATA_PRIVACY_DOCS_OUTDATED -> {
                Pair(
                    StringIds.DATA_PRIVACY_DOCS_OUTDATED_TITLE,
                    StringIds.DATA_PRIVACY_DOCS_OUTDATED_MESSAGE
                )
            }
            ProfileConnectionState.MATCH_REGISTRATION_NOT_ALLOWED -> {
                Pair(
                    StringIds.MATCH_REGISTRATION_NOT_ALLOWED_TITLE,
                    StringIds.MATCH_REGISTRATION_NOT_ALLOWED_MESSAGE
                )
            }
            ProfileConnectionState.WRONG_TOKEN -> {
                Pair(StringIds.WRONG_TOKEN_TITLE, StringIds.WRONG_TOKEN_MESSAGE)
            }
            ProfileConnectionState.WRONG_EMAIL_OR_PASSWORD -> {
                Pair(
                    StringIds.WRONG_EMAIL_OR_PASSWORD_TITLE,
                    StringIds.WRONG_EMAIL_OR_PASSWORD_MESSAGE
                )
            }
            ProfileConnectionState.NO_TICKET -> {
                Pair(StringIds.GENERIC_TITLE, StringIds.GENERIC_MESSAGE)
            }
            ProfileConnectionState.INTERNAL_ERROR -> {
                Pair(
                    StringIds.INTERNAL_ERROR_TITLE,
                    StringIds.INTERNAL_ERROR_MESSAGE
                )
            }
            ProfileConnectionState.LOGIN_BLOCKED -> {
                Pair(
                    StringIds.LOGIN_BLOCKED_TITLE,
                    StringIds.LOGIN_BLOCKED_MESSAGE
                )
            }
            ProfileConnectionState.MAX_LOGIN_ATTEMPTS -> {
                Pair(
                    StringIds.MAX_LOGIN_ATTEMPTS_TITLE,
                    StringIds.MAX_LOGIN_ATTEMPTS_MESSAGE
                )
            }
        }

         // apply returns the pair, which is non-null, so the run branch is reached only for OK. In
         // that case the handler fires immediately instead of after a dialog closes.
         stringPair?.apply {
            showAlert(createDialogBuilder(first,
                second
            )) { clickHandler?.invoke(state) }
        } ?: run {
            clickHandler?.invoke(state)
        }
    }

    /**
     * The !! throws NullPointerException when there is no current activity. The title is passed as
     * a resource id, while the message is first resolved through AppUtils.resStringResolved.
     */
    protected fun createDialogBuilder(title: Int, message: Int): AlertDialog.Builder  {
        return AlertDialog.Builder(AppHolder.getService().getActivityProvider().currentActivity!!)
            .setTitle(title)
            .setMessage(AppUtils.resStringResolved(message))
            .setIconAttribute(android.R.attr.alertDialogIcon)
    }
}
