package app.routing2;

import e8.e;

/**
 * Static factory that returns a new TabsFragment from its constructor.
 */
public final class TabsFragmentFactory implements e {
  public static TabsFragment newInstance() {
    return new TabsFragment();
  }
}
