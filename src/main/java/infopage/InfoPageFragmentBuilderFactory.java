/*
 * Static factory that creates an InfoPageFragmentBuilder from the given fragment provider.
 */
package infopage;

import e8.e;

import javax.inject.Provider;

public final class InfoPageFragmentBuilderFactory implements e {
  public static InfoPageFragmentBuilder newInstance(Provider<InfoPageFragment> infoPageFragment) {
    return new InfoPageFragmentBuilder(infoPageFragment);
  }
}
