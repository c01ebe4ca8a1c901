package app.ui;

/**
 * Declares the single entry point that injects dependencies into a NavigationPageFragment.
 */
public interface ContainerInjector {
    void inject(NavigationPageFragment navigationPageFragment);
}
