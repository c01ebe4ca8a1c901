/*
 * Static factory creating a new EditionGridScreen without going through injection.
 */
package app.launcher;

import e8.e;

public final class EditionGridScreenFactory implements e {
  public static EditionGridScreen newInstance() {
    return new EditionGridScreen();
  }
}
