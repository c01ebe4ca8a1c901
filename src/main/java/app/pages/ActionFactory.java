/*
 * Static factory that returns a new PageManager on each call.
 */
package app.pages;

public final class ActionFactory implements e8.e
{
  public static PageManager newInstance() {
    return new PageManager();
  }
}
