/*
 * Component contract for member-injecting a TicketGuardFragment, invoked from
 * InjectedFragmentBase.inject.
 */
package app.hilt.fragments;

public interface TicketGuardComponent {
	void injectTicketGuardFragment(TicketGuardFragment fragment);
}
