/*
 * Pairs an AvailabilityPresenter with its current text value for editing.
 */
package app.debugmenu.state

import de.elmenex.messeapp.core.legacy.ui.debug.general.GeneralDebugItems.AvailabilityPresenter

data class EditableAppStateItem(val item: AvailabilityPresenter, val value: String)
