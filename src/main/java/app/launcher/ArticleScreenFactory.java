/*
 * Static factory creating a new ArticleScreen without going through injection.
 */
package app.launcher;

import e8.e;

public final class ArticleScreenFactory implements e {
  public static ArticleScreen newInstance() {
    return new ArticleScreen();
  }
}
