/*
 * Injects a PreferenceStore2 into a RealmSchemaMigration by assigning its tools field directly.
 */
package app.injection2;

import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2;

public final class ToolsHolderInjector {
  public static void injectTools(
      RealmSchemaMigration instance, PreferenceStore2 tools) {
    instance.tools = tools;
  }
}
