package app.eventdate;

/**
 * Receives the fragment cast to PagingItem, once per HiltFragment instance, from injectOnce.
 */
public interface ComponentInjector {
    void inject(PagingItem pagingItem);
}
