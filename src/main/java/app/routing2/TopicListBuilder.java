/*
 * List builder for RoutingListPage pages of RouteListItem entries that also carries a date.
 * build() passes the stored date to the page, or null if setDate was never called.
 */
package app.routing2;

import androidx.annotation.NonNull;

import java.util.Date;

import javax.inject.Inject;
import javax.inject.Provider;

import de.elmenex.messeapp.core.legacy.pageitem.list.BaseListBuilder;

public class TopicListBuilder
        extends BaseListBuilder<TopicListBuilder, RoutingListPage, RoutingListPage.RouteListItem> {
    private Date date;

    @Inject
    TopicListBuilder(Provider<RoutingListPage> pageItemProvider) {
        super(pageItemProvider);
    }

    @Override
    @NonNull
    public RoutingListPage build() {
        final RoutingListPage pageItem = super.build();
        pageItem.setDate(date);
        return pageItem;
    }

    /**
     * Returns this, so the call can be chained with the inherited builder setters.
     */
    public TopicListBuilder setDate(Date date) {
        this.date = date;
        return this;
    }
}
