package app.solrarix.provider;

import e8.e;

import javax.inject.Provider;

public final class SolraRixScreenBuilderFactory implements e {
  /**
   * Creates a SolraRixScreenBuilder from a provider of screens.
   */
  public static SolraRixScreenBuilder newInstance(Provider<SolraRixScreen> builderFactory) {
    return new SolraRixScreenBuilder(builderFactory);
  }
}
