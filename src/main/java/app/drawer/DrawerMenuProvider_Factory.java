/*
 * Builds a DrawerMenuProvider from its six dependencies. Sitting in the app.drawer package lets it
 * call the package-private constructor directly.
 */
package app.drawer;

import e8.e;

import app.pages.PageManager2;

import app.drawer.data.DrawerItemSource;

import icon.IconProvider;

import app.legacy.usecase.DebugModeStore;

import app.res.NavigationTargets;

import app.runtime.ActivityTracker;

public final class DrawerMenuProvider_Factory implements e {
  /**
   * Arguments pass through unchanged in constructor order; no checks are made here.
   */
  public static DrawerMenuProvider newInstance(ActivityTracker activityTracker, DrawerItemSource drawerItemSource, IconProvider iconProvider, PageManager2 pageManager2, DebugModeStore debugSettingsStore, NavigationTargets startActivityProvider) {
    return new DrawerMenuProvider(activityTracker, drawerItemSource, iconProvider, pageManager2, debugSettingsStore, startActivityProvider);
  }
}
