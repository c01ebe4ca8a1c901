package app.organization;

import app.di.Factory;

import javax.inject.Provider;

/**
 * Public static entry point to the package-private injected constructor.
 */
public final class ExhibitorStringListBuilderFactory implements Factory {
  public static ExhibitorStringListBuilder newInstance(Provider<ExhibitorStringList> provider) {
    return new ExhibitorStringListBuilder(provider);
  }
}
