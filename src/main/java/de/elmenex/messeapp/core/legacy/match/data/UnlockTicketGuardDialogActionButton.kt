/*
 * Holds one extra dialog button: its shown title, an action type and an optional action parameter.
 */
package de.elmenex.messeapp.core.legacy.match.data

import de.elmenex.messeapp.core.legacy.tools.ActionType

data class UnlockTicketGuardDialogActionButton(val localizedTitle: String, val actionType: ActionType, val actionParam: String?)
