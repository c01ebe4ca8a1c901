package app.ui;

/**
 * Declares the single entry point that injects dependencies into an AnnotatedFragment.
 */
public interface ScreenInjector {
    void inject(AnnotatedFragment annotatedFragment);
}
