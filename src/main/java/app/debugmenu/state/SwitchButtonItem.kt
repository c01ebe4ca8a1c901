/*
 * Pairs a DebugToggleItem with its checked state; enabled defaults to true.
 */
package app.debugmenu.state

import de.elmenex.messeapp.core.legacy.ui.debug.general.GeneralDebugItems.DebugToggleItem

data class SwitchButtonItem(val item: DebugToggleItem, val checked: Boolean, val enabled: Boolean = true)
