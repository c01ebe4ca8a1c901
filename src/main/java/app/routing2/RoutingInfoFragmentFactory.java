package app.routing2;

import e8.e;

/**
 * Static factory that returns a new RoutingInfoFragment from its constructor.
 */
public final class RoutingInfoFragmentFactory implements e {
  public static RoutingInfoFragment newInstance() {
    return new RoutingInfoFragment();
  }
}
