package app.solrarix.provider;

import e8.e;

import app.pages.PageManager;

public final class SolraRixScreenFactory implements e {
  /**
   * Creates a SolraRixScreen with the given navigator.
   */
  public static SolraRixScreen newInstance(PageManager navigator) {
    return new SolraRixScreen(navigator);
  }
}
