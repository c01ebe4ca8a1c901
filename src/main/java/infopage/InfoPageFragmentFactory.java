package infopage;

import app.di.Factory;

public final class InfoPageFragmentFactory implements Factory {
  /**
   * Returns a new InfoPageFragment on every call.
   */
  public static InfoPageFragment newInstance() {
    return new InfoPageFragment();
  }
}
