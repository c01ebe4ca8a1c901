/*
 * Each call builds a new HallPlanScreen from the given PageManager.
 */
package app.solrarix.provider;

import e8.e;

import app.pages.PageManager;

public final class HallPlanScreenFactory implements e {
  public static HallPlanScreen newInstance(PageManager navigator) {
    return new HallPlanScreen(navigator);
  }
}
