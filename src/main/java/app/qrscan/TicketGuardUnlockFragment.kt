/*
 * Sends a scanned QR code, together with a ticket guard id read from the fragment arguments, to
 * the backend to unlock ticket guards. On success, the returned tickets and their guards are
 * stored, and a dialog that can't be cancelled finishes the host activity when it is closed. On
 * error, a dialog is built from the backend's title, text and optional extra buttons. Each of its
 * buttons passes its action to the injected router and restarts scanning. The footer view is shown
 * while this runs and hidden again on every exit path.
 */
package app.qrscan

import android.content.DialogInterface
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import app.backend.BackendHelper
import dagger.hilt.android.AndroidEntryPoint
import app.data.EntityFlag
import de.elmenex.messeapp.core.legacy.match.data.UnlockTicketGuardDialogActionButton
import de.elmenex.messeapp.core.legacy.match.data.UnlockTicketGuardResponse
import de.elmenex.messeapp.core.legacy.tools.ActionRouter
import de.elmenex.messeapp.core.legacy.tools.ActionType
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import app.extensions.setGone
import app.extensions.setVisible
import javax.inject.Inject
import app.model3.TicketRepository
import app.model3.VoucherRepository
import app.res.StringIds

@AndroidEntryPoint
class TicketGuardUnlockFragment : HiltInjectedFragmentBase() {

    @Inject
    lateinit var actionHandler: ActionRouter

    override suspend fun processQrContent(qrContent: String) {
        try {
            binding.footer.root.setVisible()
            // Without a guard id nothing is sent, and the early return still passes through the
            // finally block, so the footer is hidden again.
            val ticketGuardId =
                arguments?.getBundle("extraParams")?.getString("TICKET_GUARD_ID_PARAM")
                    ?: return
            // The ticket repository stays open across both branches and is closed by use once the
            // response has been handled, even if a save throws.
            TicketRepository.builder().withFlag(EntityFlag.MATCH).build().use { ticketRepository ->
                when (val response = BackendHelper.unlockTicketGuard(ticketGuardId, qrContent)!!) {
                    is UnlockTicketGuardResponse.Error -> {
                        showErrorDialog(response)
                    }

                    is UnlockTicketGuardResponse.Success -> {
                        VoucherRepository.builder().withFlag(EntityFlag.MATCH).build().use { voucherRepository ->
                            for ((ticket, ticketGuards) in response.unlockedTickets) {
                                // Each ticket is saved first, then every guard in its list gets
                                // that ticket set as its item before it is saved, which links each
                                // guard to its ticket.
                                voucherRepository.save(ticket)
                                for (ticketGuard in ticketGuards) {
                                    ticketGuard.item = ticket
                                    ticketRepository.save(ticketGuard)
                                }
                            }
                        }
                        showMessageDialog(StringIds.ticketsUnlockedTitle, StringIds.ticketsUnlockedMessage) {
                            hostActivity.finish()
                        }
                    }
                }
            }
        } finally {
            binding.footer.root.setGone()
        }
    }

    /**
     * Shows a dialog whose only button dismisses it and then runs onDismiss. With cancel and
     * outside touch turned off, that button is the only way to close it.
     */
    private fun showMessageDialog(@StringRes title: Int, @StringRes message: Int, onDismiss: () -> Unit) {
        val dialog = AlertDialog.Builder(hostActivity)
            .setTitle(title)
            .setMessage(message)
            .setNegativeButton(StringIds.buttonClose) { dictDialog, _ ->
                dictDialog.dismiss()
                onDismiss()
            }
            .setIconAttribute(android.R.attr.dialogIcon)
            .create()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    private fun showErrorDialog(response: UnlockTicketGuardResponse.Error) {
        val dialog = AlertDialog.Builder(hostActivity)
            .setTitle(response.localizedTitle)
            .setMessage(response.localizedText)

        val extraDialogButtons = response.extraDialogButtons
        // The built-in button reads Close when the backend sends no extra buttons (null or empty)
        // and Cancel otherwise. It always takes the first, negative slot and carries no action.
        val negativeButtonLocalizedTitle = AppUtils.resString((if (extraDialogButtons.isNullOrEmpty()) StringIds.buttonClose else StringIds.buttonCancel))
        val dialogActionButtons = mutableListOf(
            UnlockTicketGuardDialogActionButton(
                negativeButtonLocalizedTitle,
                ActionType.NONE,
                null,
            )
        )

        if (extraDialogButtons != null) {
            dialogActionButtons.addAll(extraDialogButtons)
        }

        // Shared by every slot: it dismisses the dialog, hands the button's action type and
        // parameter to the router tagged with the QR scanner page kind, and then restarts
        // scanning.
        fun dismissAndTrackAction(dialog: DialogInterface, button: UnlockTicketGuardDialogActionButton) {
            dialog.dismiss()
            actionHandler.createActionWithParam(
                AnalyticsTracker.PageKind.QR_CODE_SCANNER.toString(),
                button.actionType,
                button.actionParam,
            )
            restartScanning()
        }

        // The first three buttons fill the negative, positive and neutral slots in that order
        dialogActionButtons.forEachIndexed { index, button ->
            when (index) {
                // Indexes above 2 match no branch, so at most two extra buttons appear. For
                // example, four extras give Cancel plus the first two of them.
                0 -> dialog.setNegativeButton(button.localizedTitle) { dialogInterface, _ ->
                    dismissAndTrackAction(dialogInterface, button)
                }

                1 -> dialog.setPositiveButton(button.localizedTitle) { dialogInterface, _ ->
                    dismissAndTrackAction(dialogInterface, button)
                }

                2 -> dialog.setNeutralButton(button.localizedTitle) { dialogInterface, _ ->
                    dismissAndTrackAction(dialogInterface, button)
                }
            }
        }

        dialog.setIconAttribute(android.R.attr.dialogIcon)
        // Cancel and outside touch are turned off on the created dialog, so only one of its
        // buttons can close it and restart scanning.
        dialog.create().apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            show()
        }
    }

}
