/*
 * Injectable builder that hands its TicketWalletFragment provider to PageItemBuilder and narrows
 * build to return the base class's result as a non-null TicketWalletFragment.
 */
package app.tickets;

import androidx.annotation.NonNull;

import javax.inject.Inject;
import javax.inject.Provider;

import app.pages.PageItemBuilder;

import ralberel.TicketWalletFragment;

public class ContentPresenter extends PageItemBuilder<ContentPresenter, TicketWalletFragment> {
    @Inject
    ContentPresenter(Provider<TicketWalletFragment> object) {
        super(object);
    }

    @Override
    @NonNull
    public TicketWalletFragment build() {
        return super.build();
    }
}
