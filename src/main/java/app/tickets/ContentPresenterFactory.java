/*
 * Static factory that calls ContentPresenter's package-private injectable constructor with a
 * TicketWalletFragment provider.
 */
package app.tickets;

import e8.e;

import javax.inject.Provider;

import ralberel.TicketWalletFragment;

public final class ContentPresenterFactory implements e {
  public static ContentPresenter newInstance(Provider<TicketWalletFragment> provider) {
    return new ContentPresenter(provider);
  }
}
