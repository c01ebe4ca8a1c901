/*
 * Component contract that injects members into a TicketGuardUnlockMethodFragment;
 * ComponentFragment.inject calls it.
 */
package app.hilt.fragments;

public interface FragmentComponent {
	void inject(TicketGuardUnlockMethodFragment fragment);
}
