/*
 * Static factory that creates a ListItemPresenter from a TicketListPage provider.
 */
package app.tickets;

import e8.e;

import javax.inject.Provider;

public final class ListItemPresenterFactory implements e {
  public static ListItemPresenter newInstance(Provider<TicketListPage> provider) {
    return new ListItemPresenter(provider);
  }
}
