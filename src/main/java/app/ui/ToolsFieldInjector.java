package app.ui;

import de.elmenex.messeapp.core.legacy.tools.ActionRouter;

public final class ToolsFieldInjector {
  /** Injects the dependency {@link ActionRouter} to {@code NewsItemStoryFragment}. */
  public static void injectField(NewsItemStoryFragment instance, ActionRouter actionHandler) {
    // Writes the field directly, so actionHandler cannot be private.
    instance.actionHandler = actionHandler;
  }
}
