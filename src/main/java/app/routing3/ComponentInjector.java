package app.routing3;

/**
 * Injection hook for a DaySelectionFragment instance.
 */
public interface ComponentInjector {
    void inject(final DaySelectionFragment fragment);
}
