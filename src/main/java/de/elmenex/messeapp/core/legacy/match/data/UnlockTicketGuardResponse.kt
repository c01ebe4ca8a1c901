/*
 * Models the outcome of a ticket-guard unlock: either the unlocked tickets, or an error holding a
 * dialog title, a text and optional extra buttons.
 */
package de.elmenex.messeapp.core.legacy.match.data

import androidx.annotation.StringRes
import de.elmenex.messeapp.core.legacy.tools.AppUtils

sealed class UnlockTicketGuardResponse {

    data class Success(val unlockedTickets: List<UnlockedTicket>): UnlockTicketGuardResponse()

    data class Error(val localizedTitle: String, val localizedText: String, val extraDialogButtons: List<UnlockTicketGuardDialogActionButton>? = null): UnlockTicketGuardResponse() {
        /**
         * Turns both string resource ids into strings with AppUtils.resString and adds no extra
         * buttons.
         */
        constructor(@StringRes localizedTitle: Int, @StringRes localizedText: Int) : this(AppUtils.resString(localizedTitle), AppUtils.resString(localizedText), null)
    }

}
