/*
 * Single inject call for TicketGuardUnlockFragment; HiltInjectedFragmentBase casts its generated
 * component to this type.
 */
package app.qrscan;

public interface FragmentInjector {
    void inject(TicketGuardUnlockFragment ticketGuardUnlockFragment);
}
