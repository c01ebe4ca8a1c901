package infopage;

import app.di.Factory;

import javax.inject.Provider;

public final class InfoPageFragmentBuilderFactory implements Factory {
  /**
   * Returns a new builder around the given provider on every call.
   */
  public static InfoPageFragmentBuilder newInstance(Provider<InfoPageFragment> infoPageFragment) {
    return new InfoPageFragmentBuilder(infoPageFragment);
  }
}
