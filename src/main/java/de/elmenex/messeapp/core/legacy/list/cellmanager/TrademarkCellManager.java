/*
 * Binds trademark rows with a name, an optional subtitle, a logo and a badge row. Clicks go to
 * products, exhibitors or a detail page depending on the app's home target. The TrademarkStore
 * supplies favorite state: insert returns the trademark's ScheduleEntry, whose pending flag drives
 * the favorite badge, the swipe action's icon and label, and the tracked action on toggle. When
 * favoriteEnabled is true, a badge is shown and no swipe action is offered. When it is false, the
 * swipe action can be offered and no badge appears.
 */
package de.elmenex.messeapp.core.legacy.list.cellmanager;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import de.elmenex.messeapp.core.legacy.listengine.recycler.RecyclerOptions;
import de.elmenex.messeapp.core.legacy.listengine.recycler.SectionedListAdapter;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.tools.EventTextFormatter;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;
import de.elmenex.messeapp.core.legacy.view.BadgesLayout;

import io.realm.RealmResults;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.catalog.CategoryType;
import app.catalog.RealmTypedItem;
import app.data.SyncMarker;
import app.event3.MarkerN;
import app.exhibitor2.ExhibitorRealm;
import app.extensions.ViewExtensionsKt;
import app.mapping3.ConfigHolder;
import app.pages.PageManager2;
import app.product.data.RealmProduct;
import app.res.AppHolder;
import app.res.ColorValueIds;
import app.res.DrawableResourceIds;
import app.res.MainResourceIds;
import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import app.res.StringIds;
import app.sync3.ScheduleEntry;
import trademark.TrademarkStore;
import trademark.Trademark;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.Nullable;

public class TrademarkCellManager implements CellManager2<Trademark> {
    private final PageManager2 navigator;
    private final TrademarkStore dataSource;
    /**
     * Read on every bind and swipe setup, so a change applies to cells bound afterwards.
     */
    public boolean favoriteEnabled = false;
    public boolean hideSubtitle = false;

    public TrademarkCellManager(PageManager2 navigator, TrademarkStore dataSource) {
        this.navigator = navigator;
        this.dataSource = dataSource;
    }

    @Override
    public int getLayoutId() {
        return MainResourceIds.cell_trademark;
    }

    @Override
    @Nullable
    public ConfigHolder getActionOptions() {
        // Returns a new config each call, with its width set from the swipe action dimension in
        // pixels.
        final ConfigHolder config = ConfigHolder.create();
        config.config.width = AppUtils.resDimensionPx(DrawableResourceIds.swipe_action_width);
        return config;
    }


    private void bindBadges(View a_view, Trademark a_) {
        final BadgesLayout badgesLayout = (BadgesLayout) a_view.findViewById(ResourceIdsPrimary.badges_layout);

        // Cleared first since recycled views keep badges from the previous trademark.
        badgesLayout.removeAllViews();

        final int notificationColor = AppUtils.resColor(ColorValueIds.badge_favorite);
        // The favorite badge comes first, and only when favoriteEnabled is on and the entry is
        // pending; otherwise the store is not queried here.
        if (favoriteEnabled) if (dataSource.insert(a_).isPending()) {
            badgesLayout.addResourceBadge(ResourceIds.ic_favorite_badge, notificationColor, notificationColor);
        }


        final List<RealmTypedItem> primaryCategories = new ArrayList<>();
        final List<RealmTypedItem> secondaryCategories = new ArrayList<>();

        // Categories are loaded as TRADEMARK categories, and kinds other than PRIMARY and
        // SECONDARY are dropped. Primary badges precede secondary ones, and a primary category
        // with a parent becomes a path badge from the parent's URL.
        for (RealmTypedItem entry:a_.getCategories()!=null?AppHolder.getService().getSecrets().loadCategories(a_.getCategories(), CategoryType.TRADEMARK):Collections.<RealmTypedItem>emptyList()) {
            switch (entry.getItemKind())
            {
                case PRIMARY: primaryCategories.add(entry);break;
                case SECONDARY: secondaryCategories.add(entry);break;
            }
        }

        for (RealmTypedItem entry: primaryCategories) {
            if (entry.getParent() == null) {
                badgesLayout.addTextBadgeStyled(entry.getLabel(),entry.getRank(),entry.getSizeHint(),entry.getColorIndex());
            }else{
                badgesLayout.addPathBadge(entry.getParent().getUrl(),entry.getSizeHint(),entry.getColorIndex());
            }
        }
        for (RealmTypedItem category:secondaryCategories) {
            badgesLayout.addTextBadgeStyled(category.getLabel(),category.getRank(),category.getSizeHint(),category.getColorIndex());
        }

        // Hidden when no badge was added.
        if (badgesLayout.getChildCount()==0) {
            badgesLayout.setVisibility(View.GONE);
        }else{
            badgesLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void bind(@NonNull View a_view, @NonNull Trademark a_) {
        final TextView titleLabel = (TextView) a_view.findViewById(ResourceIdsPrimary.text_title);
        titleLabel.setText(a_.getName());

        final TextView subTitleLabel = (TextView) a_view.findViewById(ResourceIdsPrimary.text_subtitle);
        // When hideSubtitle is set, the subtitle is hidden outright; otherwise the formatted
        // trademark names go to AppUtils.setTextOrHide with the view.
        if (hideSubtitle) {
            subTitleLabel.setVisibility(View.GONE);
        }else{
            AppUtils.setTextOrHide(
                    EventTextFormatter.INSTANCE.trademarkNames(a_),
                    subTitleLabel);
        }

        final ImageView imageView = (ImageView) a_view.findViewById(ResourceIdsPrimary.image_logo);

        // The placeholder resource is passed along with the logo URL.
        ViewExtensionsKt.loadImage(imageView, a_.getLogoUrl(), ResourceIds.placeholder_logo);
        bindBadges(a_view, a_);
    }


    public void onItemClick(@NonNull View view, @NonNull Trademark a_) {
        // For PRODUCT and EXHIBITOR, a single linked item opens its own page and several open a
        // list filtered by this trademark; none leaves the click without effect. Example: exactly
        // one product opens that product's page by its key, while three open the trademark's
        // product list. Home targets other than these three do nothing.
        switch (AppHolder.getService().getTableAdapter().getHomeTarget()) {
            case PRODUCT:
                final RealmList<RealmProduct> products = a_.getProducts();
                if(!products.isEmpty()) {
                    if (products.size()==1) {
                        navigator.getImageDecoder().withId(products.get(0).getKey()).build().displayPageWithDefaultActivity();
                    } else {
                        navigator.getCacheStats().withTrademarkId(a_.getRealmId()).build().displayPageWithDefaultActivity();
                    }
                }
                break;
            case EXHIBITOR:
                final RealmResults<ExhibitorRealm> exhibitors = a_.getLinks();
                if (!exhibitors.isEmpty()) {

                    if (exhibitors.size()==1) {
                        navigator.getImageCache().setOrganizationId(exhibitors.get(0).getRealmId()).build().displayPageWithDefaultActivity();
                    }else{
                        navigator.getMediaPlayer().withTrademarkId(a_.getRealmId()).build().displayPageWithDefaultActivity();
                    }
                }
                break;
            case DETAIL_PAGE:
                navigator.getLocale().withId(a_.getRealmId()).build().displayPageWithDefaultActivity();
                break;
            default:
                break;
        }
    }

    public int configureSwipeAction(@NonNull RecyclerOptions options, @NonNull Trademark a_) {

        // Offered only when favorites are enabled app-wide and favoriteEnabled is off; the
        // favorite action id is returned in both cases.
        if (!AppHolder.getService().getTableAdapter().isFavoritesDisabled() && !favoriteEnabled) {
            final ScheduleEntry entry = dataSource.insert(a_);
            final int notificationIcon = entry.isPending() ? ResourceIds.ic_favorite_remove : ResourceIds.ic_favorite_add;
            final int notificationLabel = entry.isPending() ? StringIds.favorite_remove : StringIds.favorite_add;
            options.addAction(0, notificationLabel, notificationIcon);
        }
        return ResourceIdsPrimary.action_favorite;
    }


    public void toggleFavorite(int position, @NonNull final Trademark a_, @NonNull final SectionedListAdapter.ReloadCallback callback) {
        // All steps run in one transaction on the store's details Realm. The action is tracked as
        // FAVORITE_REMOVE for a pending entry and FAVORITE_ADD otherwise. Tracking happens before
        // the trigger is replaced with a timestamped marker carrying the same pending flag, and
        // MarkerN is posted last.
        dataSource.getDetailsRealm().executeTransaction(realm -> {

            final ScheduleEntry entry = dataSource.insert(a_);

            final AnalyticsTracker.UserAction userAction = entry.isPending() ? AnalyticsTracker.UserAction.FAVORITE_REMOVE : AnalyticsTracker.UserAction.FAVORITE_ADD;
            final TrackingParams trackingParams = new TrackingParams(
                    AnalyticsTracker.PageKind.TRADEMARK_LIST.toString(),
                    userAction.toString(),
                    AnalyticsTracker.ContentType.TRADEMARK.toString(),
                    a_.getLinks(),
                    a_.getRealmId(),
                    a_.getName());

            AnalyticsTracker.getInstance().trackAction(trackingParams);


            entry.setTrigger(
                    new SyncMarker(
                            new Date().getTime(),
                            entry.isPending()
                    )
            );

            EventBus.getDefault().post(new MarkerN());


        });
        // Runs after the synchronous transaction has committed: the page list is invalidated and
        // the adapter is told to reload.
        AppHolder.getService().getPageList().invalidate();
        callback.onChanged();
    }

}
