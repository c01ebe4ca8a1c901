package app.eventdate;

/**
 * Receives the fragment cast to EventDateListFragment, once per HiltFragment instance, from injectOnce.
 */
public interface ComponentInjector {
    void inject(EventDateListFragment pagingItem);
}
