/*
 * Writes injected dependencies straight into the package-visible fields of an existing
 * MatchItemsListPageItem: injectCallback sets contextProvider and injectListener sets
 * permissionHelperFactory.
 */
package app.listitem;

import app.runtime.ActivityTracker;
import app.permission2.PermissionTracker;

/**
 * Sets the injected fields of {@link MatchItemsListPageItem}.
 */
public final class FieldInjector {
  public static void injectCallback(MatchItemsListPageItem instance,
      ActivityTracker contextProvider) {
    instance.contextProvider = contextProvider;
  }

  public static void injectListener(MatchItemsListPageItem instance,
      PermissionTracker.PermissionTrackerFactory permissionHelperFactory) {
    instance.permissionHelperFactory = permissionHelperFactory;
  }
}
