/*
 * Component contract that member-injects a TicketWalletFragment; InjectedFragment.inject casts
 * itself and calls it.
 */
package app.hilt.fragments;

public interface InjectedFragmentComponent {
	void injectFragment(TicketWalletFragment fragment);
}
