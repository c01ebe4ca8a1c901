/*
 * Single static setter that stores an ActionRouter in a TicketGuardUnlockFragment's actionHandler
 * field.
 */
package app.qrscan;

import de.elmenex.messeapp.core.legacy.tools.ActionRouter;

public final class FragmentFieldInjector {
    public static void injectTools(TicketGuardUnlockFragment ticketGuardUnlockFragment, ActionRouter actionRouter) {
        ticketGuardUnlockFragment.actionHandler = actionRouter;
    }
}
