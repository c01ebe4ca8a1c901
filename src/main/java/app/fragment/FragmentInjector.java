/*
 * Injection hook for ParticipantListFragment; HiltFragment.injectIfNeeded calls it at most once.
 */
package app.fragment;

public interface FragmentInjector {
    void injectFragment(ParticipantListFragment target);
}
