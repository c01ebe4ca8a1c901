/*
 * Static factory that builds a TrackedActionBuilder around the given TrackedAction provider.
 */
package app.pages;

import javax.inject.Provider;

public final class TrackedActionBuilderFactory implements e8.e
{
  public static TrackedActionBuilder newInstance(Provider<TrackedAction> trackedActionProvider) {
    return new TrackedActionBuilder(trackedActionProvider);
  }
}
