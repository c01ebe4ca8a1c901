package app.solrarix.provider;

import app.injection.Factory;

import app.pages.PageManager;

public final class SolraRixScreenFactory implements Factory {
  /**
   * Creates a SolraRixScreen with the given navigator.
   */
  public static SolraRixScreen newInstance(PageManager navigator) {
    return new SolraRixScreen(navigator);
  }
}
