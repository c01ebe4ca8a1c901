/*
 * Static factory that creates an ExhibitorStringListBuilder from a provider of ExhibitorStringList
 * instances.
 */
package app.organization;

import e8.e;

import javax.inject.Provider;

public final class ExhibitorStringListBuilderFactory implements e {
  public static ExhibitorStringListBuilder newInstance(Provider<ExhibitorStringList> provider) {
    return new ExhibitorStringListBuilder(provider);
  }
}
