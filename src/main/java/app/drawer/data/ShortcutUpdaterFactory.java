/*
 * Creates a ShortcutUpdater from the given NavigationTargets for the injection framework.
 */
package app.drawer.data;

import app.res.NavigationTargets;

import e8.e;

public final class ShortcutUpdaterFactory implements e {
   public static ShortcutUpdater create(NavigationTargets settings) {
      return new ShortcutUpdater(settings);
   }
}
