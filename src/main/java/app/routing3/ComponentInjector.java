package app.routing3;

/**
 * Injection hook for a TopicDaySelectionFragment instance.
 */
public interface ComponentInjector {
    void inject(final TopicDaySelectionFragment fragment);
}
