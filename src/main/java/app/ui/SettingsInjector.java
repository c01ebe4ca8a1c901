package app.ui;

/**
 * Declares the single entry point that injects dependencies into a PrivacySettingsFragment.
 */
public interface SettingsInjector {
    void inject(PrivacySettingsFragment privacySettingsFragment);
}
