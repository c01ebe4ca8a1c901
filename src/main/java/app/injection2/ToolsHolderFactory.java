/*
 * Static factory that returns a new RealmSchemaMigration from its no-argument constructor.
 */
package app.injection2;

import e8.e;

public final class ToolsHolderFactory implements e {
  public static RealmSchemaMigration newInstance() {
    return new RealmSchemaMigration();
  }
}
