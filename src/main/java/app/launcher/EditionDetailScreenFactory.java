/*
 * Static factory creating a new EditionDetailScreen without going through injection.
 */
package app.launcher;

import e8.e;

public final class EditionDetailScreenFactory implements e {
  public static EditionDetailScreen newInstance() {
    return new EditionDetailScreen();
  }
}
