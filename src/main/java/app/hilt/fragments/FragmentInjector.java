/*
 * Static helper that writes the given ActionRouter into a TicketGuardUnlockMethodFragment's
 * actionHandler field.
 */
package app.hilt.fragments;

import de.elmenex.messeapp.core.legacy.tools.ActionRouter;

public final class FragmentInjector {
	public static void injectTools(TicketGuardUnlockMethodFragment instance, ActionRouter actionHandler) {
		instance.actionHandler = actionHandler;
	}
}
