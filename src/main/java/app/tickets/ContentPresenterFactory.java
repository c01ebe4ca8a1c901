package app.tickets;

import e8.e;

import javax.inject.Provider;

import ralberel.RalbeRelFragment;

public final class ContentPresenterFactory implements e {
  /**
   * Sharing the package lets this factory reach the package-private constructor.
   */
  public static ContentPresenter newInstance(Provider<RalbeRelFragment> provider) {
    return new ContentPresenter(provider);
  }
}
