/*
 * Injectable list builder that hands its TicketListPage provider to BaseListBuilder, with
 * TicketListPage.ListItem as the item type, and narrows build to return TicketListPage.
 */
package app.tickets;

import androidx.annotation.NonNull;

import de.elmenex.messeapp.core.legacy.pageitem.list.BaseListBuilder;

import javax.inject.Inject;
import javax.inject.Provider;

public class ListItemPresenter extends BaseListBuilder<ListItemPresenter, TicketListPage, TicketListPage.ListItem> {
    @Inject
    ListItemPresenter(Provider<TicketListPage> object) {
        super(object);
    }

    @Override
    @NonNull
    public TicketListPage build() {
        return super.build();
    }
}
