package app.ui;

/**
 * Declares the single entry point that injects dependencies into a ParticipantDatesFragment.
 */
public interface FragmentInjector {
    void inject(ParticipantDatesFragment participantDatesFragment);
}
