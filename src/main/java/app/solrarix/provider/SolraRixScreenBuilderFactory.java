package app.solrarix.provider;

import app.injection.Factory;

import javax.inject.Provider;

public final class SolraRixScreenBuilderFactory implements Factory {
  /**
   * Creates a SolraRixScreenBuilder from a provider of screens.
   */
  public static SolraRixScreenBuilder newInstance(Provider<SolraRixScreen> builderFactory) {
    return new SolraRixScreenBuilder(builderFactory);
  }
}
