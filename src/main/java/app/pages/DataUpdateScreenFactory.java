/*
 * Static factory that builds a DataUpdateScreen around the given presenter.
 */
package app.pages;

public final class DataUpdateScreenFactory implements e8.e {
  public static DataUpdateScreen newInstance(PageManager2 presenter) {
    return new DataUpdateScreen(presenter);
  }
}
