package app.notifications;

/**
 * HiltActivity casts its generated component to this type to inject a TormeTraFragment.
 */
public interface ActivityInjector {
  void inject(TormeTraFragment TormeTraFragment);
}
