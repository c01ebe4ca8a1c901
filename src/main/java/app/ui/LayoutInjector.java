package app.ui;

/**
 * Declares the single entry point that injects dependencies into a LayoutFragment.
 */
public interface LayoutInjector {
    void inject(LayoutFragment layoutFragment);
}
