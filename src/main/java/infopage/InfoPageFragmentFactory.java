/*
 * Static factory that returns a new InfoPageFragment on each call.
 */
package infopage;

import e8.e;

public final class InfoPageFragmentFactory implements e {
  public static InfoPageFragment newInstance() {
    return new InfoPageFragment();
  }
}
