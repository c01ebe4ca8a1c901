/*
 * Member-injection helpers that each assign one dependency of DetailPageActionButtonsSection,
 * namely its ActivityTracker, PageManager or AppSettings, directly to the matching field.
 */
package app.sections2;

import app.pages.PageManager;
import app.res.AppSettings;
import app.runtime.ActivityTracker;

public final class StateInjectors {
  public static void injectSession(
      DetailPageActionButtonsSection instance, ActivityTracker matchRepository) {
    instance.activityTracker = matchRepository;
  }

  public static void injectRouter(
      DetailPageActionButtonsSection instance, PageManager connectionStatusProvider) {
    instance.pageManager = connectionStatusProvider;
  }

  public static void injectProvider(
      DetailPageActionButtonsSection instance, AppSettings navigator) {
    instance.settings = navigator;
  }
}
