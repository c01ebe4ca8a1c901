/*
 * Static factory that returns a new TrackedAction on each call.
 */
package app.pages;

public final class TrackedActionFactory implements e8.e
{
  public static TrackedAction newInstance() {
    return new TrackedAction();
  }
}
