package app.notifications;

/**
 * HiltActivity casts its generated component to this type to inject a NotificationsFragment.
 */
public interface ActivityInjector {
  void inject(NotificationsFragment NotificationsFragment);
}
