/*
 * Binds products into list cells, offers a favorite swipe toggle and routes taps to an exhibitor,
 * trademark or product page, depending on the configured detail target. Two public flags change
 * behavior. showFavoriteBadge adds a badge to pending favorites and removes the swipe toggle, and
 * hideDescription suppresses the group description line. Favorite state comes from the
 * ScheduleEntry that ProductRepository.insert returns for a product, and its isPending flag picks
 * the badge, the swipe action and the tracked action. trackingOrigin is set only by the
 * three-argument onItemClick and stays on the instance, so later two-argument calls reuse the last
 * origin.
 */
package de.elmenex.messeapp.core.legacy.list.cellmanager;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.catalog.CategoryType;
import app.catalog.RealmTypedItem;
import app.data.SyncMarker;
import app.event3.MarkerN;
import app.exhibitor2.ExhibitorRealm;
import app.extensions.ViewExtensionsKt;
import app.mapping3.ConfigHolder;
import app.pages.PageManager2;
import app.product.data.ProductRepository;
import app.product.data.RealmProduct;
import app.res.AppHolder;
import app.res.ColorValueIds;
import app.res.DrawableResourceIds;
import app.res.MainResourceIds;
import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import app.res.StringIds;
import app.sync3.ScheduleEntry;

import de.elmenex.messeapp.core.legacy.listengine.recycler.RecyclerOptions;
import de.elmenex.messeapp.core.legacy.listengine.recycler.SectionedListAdapter;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.tools.EventTextFormatter;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;
import de.elmenex.messeapp.core.legacy.view.BadgesLayout;

import io.realm.RealmResults;

import trademark.Trademark;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.Nullable;

/**
 * view handler for products in product lists
 */
public class ProductCellManager implements CellManager2<RealmProduct> {

    /**
     * When true, pending favorites get a badge and configureSwipe adds no toggle action. It is
     * false by default.
     */
    public boolean showFavoriteBadge = false;
    /**
     * When true, the description line stays hidden even if the product has primary groups.
     */
    public boolean hideDescription = false;
    private final PageManager2 navigator;
    private final ProductRepository favoriteManager;

    /**
     * Null until the three-argument onItemClick sets it. While it is null, taps open pages without
     * any tracking call.
     */
    private String trackingOrigin = null;

    public ProductCellManager(PageManager2 navigator, ProductRepository favoriteManager) {
        this.navigator = navigator;
        this.favoriteManager = favoriteManager;
    }

    /**
     * The row is built in this order: optional favorite badge, then primary badges, then secondary
     * badges. removeAllViews first clears what a recycled cell still shows.
     */
    private void bindBadges(View v, RealmProduct realmProduct) {
        BadgesLayout badgesLayout = (BadgesLayout) v.findViewById(ResourceIdsPrimary.cell_badges);
        badgesLayout.removeAllViews();

        final int badgeColor = AppUtils.resColor(ColorValueIds.badge_icon_color);

        if (showFavoriteBadge) {
            // The repository is queried on every bind, but only while showFavoriteBadge is set.
            if (favoriteManager.insert(realmProduct).isPending()) {
                badgesLayout.addResourceBadge(ResourceIds.badge_favorite,
                        badgeColor, badgeColor);
            }
        }

        List<RealmTypedItem> primaryRealmTypedItems = new ArrayList<>();
        List<RealmTypedItem> secondaryRealmTypedItems = new ArrayList<>();

        // A product whose getItems is null gets an empty list. Only the favorite badge can then
        // appear, and the row hides when that is absent too.
        List<RealmTypedItem> items = realmProduct.getItems() != null
                ? AppHolder.getService().getBadgeManager().getBadges(realmProduct.getItems(), CategoryType.PRODUCT) : new ArrayList<RealmTypedItem>();

        // Levels other than PRIMARY and SECONDARY are skipped.
        for (RealmTypedItem badge : items) {
            switch (badge.getLevel()) {
                case PRIMARY:
                    primaryRealmTypedItems.add(badge);
                    break;

                case SECONDARY:
                    secondaryRealmTypedItems.add(badge);
                    break;
            }
        }

        // Image badges use only the image URL and colors. Primary badges without an image become
        // text badges.
        for (RealmTypedItem badge : primaryRealmTypedItems) {
            if (badge.getImage() == null) {
                badgesLayout.addTextBadge(badge.getTitle(),
                        badge.getTextColor(),
                        badge.getBackgroundColor(),
                        badge.getBorderColor());
                continue;
            }
            badgesLayout.addImageBadge(badge.getImage().getUrl(),
                    badge.getBackgroundColor(),
                    badge.getBorderColor());
        }

        // Secondary badges are always text, even when they carry an image.
        for (RealmTypedItem badge : secondaryRealmTypedItems) {
            badgesLayout.addTextBadge(badge.getTitle(),
                    badge.getTextColor(),
                    badge.getBackgroundColor(),
                    badge.getBorderColor());
        }

        // Example: showFavoriteBadge false and no items leave zero children, so the row becomes
        // GONE.
        if (badgesLayout.getChildCount() == 0) {
            badgesLayout.setVisibility(View.GONE);
        } else {
            badgesLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bind(@NonNull View view, @NonNull RealmProduct item) {
        // Each optional line below sets visibility in both branches, so a recycled cell never
        // keeps the previous product's lines.
        final String contentTitle = item.getTitle();
        ((TextView) view.findViewById(ResourceIdsPrimary.cell_title)).setText(contentTitle);

        TextView productTitleTV = view.findViewById(ResourceIdsPrimary.cell_subtitle);
        TextView productGroupsTV = view.findViewById(ResourceIdsPrimary.cell_description);

        // The subtitle is shown only when getAttachments is non-empty, and its text is
        // firstProductName from EventTextFormatter.
        if (item.getAttachments().isEmpty()) {
            productTitleTV.setVisibility(View.GONE);
        } else {
            productTitleTV.setVisibility(View.VISIBLE);
            productTitleTV.setText(EventTextFormatter.INSTANCE.firstProductName(item));
        }

        // Example: with hideDescription false and two primary groups, the line shows productNames.
        // A true flag or an empty group list hides it.
        if (hideDescription
                || item.getPrimaryGroups().isEmpty()) {
            productGroupsTV.setVisibility(View.GONE);
        } else {
            productGroupsTV.setVisibility(View.VISIBLE);
            productGroupsTV.setText(EventTextFormatter.INSTANCE.productNames(item));
        }

        final ImageView previewView = (ImageView) view.findViewById(ResourceIdsPrimary.cell_icon);
        // The image is loaded from the product's getBarcode value, with product_placeholder passed
        // as the placeholder.
        ViewExtensionsKt.loadImage(previewView, item.getBarcode(), ResourceIds.product_placeholder);

        bindBadges(view, item);
    }

    @Override
    public int getLayoutId() {
        return MainResourceIds.cell_product;
    }

    @Override
    @Nullable
    public ConfigHolder getActionOptions() {
        ConfigHolder actionOptions = ConfigHolder.create();
        actionOptions.config.width = AppUtils.resDimensionPx(DrawableResourceIds.swipe_action_width);
        return actionOptions;
    }

    @Override
    public void onItemClick(@NonNull View view, @NonNull RealmProduct product) {
        // Detail target values other than the three cases open nothing.
        switch (AppHolder.getService().getConfig().getDetailTarget()) {
            case EXHIBITOR:
                RealmResults<ExhibitorRealm> exhibitorRealms = product.getPrimaryGroups();
                // No linked exhibitor means no tracking and no navigation.
                if (exhibitorRealms.isEmpty()) {
                    return;
                }
                // A single exhibitor opens its organization page by key. With several, say three,
                // the product's key goes to the page from getMediaPlayer instead, tracked as an
                // organization list.
                if (exhibitorRealms.size() == 1) {
                    if (trackingOrigin != null) {
                        // Tracking identifies the exhibitor by id and title, while navigation uses
                        // its key.
                        TrackingParams params = new TrackingParams(AnalyticsTracker.PageKind.ORGANIZATION_DETAILS.toString(), null, AnalyticsTracker.ContentType.ORGANIZATION.toString(),
                                Collections.singletonList(exhibitorRealms.get(0)), exhibitorRealms.get(0).getId(), exhibitorRealms.get(0).getTitle());
                        AnalyticsTracker.getInstance().trackSelectContent(trackingOrigin, params);
                    }
                    navigator.getImageCache().setOrganizationId(exhibitorRealms.get(0).getKey())
                            .build()
                            .open();
                } else {
                    if (trackingOrigin != null) {
                        TrackingParams params = new TrackingParams(AnalyticsTracker.PageKind.ORGANIZATION_LIST.toString(), null, AnalyticsTracker.ContentType.ORGANIZATION.toString(),
                                null, null, null);
                        AnalyticsTracker.getInstance().trackSelectContent(trackingOrigin, params);
                    }
                    navigator.getMediaPlayer().withProductId(product.getKey())
                            .build()
                            .open();
                }
                break;
            case TRADEMARK:
                // Same pattern with secondary groups: one trademark opens through getLocale with
                // its getRealmId, and several open through getPlaybackQueue with the product key.
                RealmResults<Trademark> trademarks = product.getSecondaryGroups();
                if (trademarks.isEmpty()) {
                    return;
                }
                if (trademarks.size() == 1) {
                    if (trackingOrigin != null) {
                        TrackingParams params = new TrackingParams(AnalyticsTracker.PageKind.TRADEMARK_DETAILS.toString(), null, AnalyticsTracker.ContentType.TRADEMARK.toString(),
                                trademarks.get(0).getLinks(), trademarks.get(0).getId(), trademarks.get(0).getTitle());
                        AnalyticsTracker.getInstance().trackSelectContent(trackingOrigin, params);
                    }

                    navigator.getLocale().withId(trademarks.get(0).getRealmId())
                            .build()
                            .open();
                } else {
                    if (trackingOrigin != null) {
                        TrackingParams params = new TrackingParams(AnalyticsTracker.PageKind.TRADEMARK_LIST.toString(), null, AnalyticsTracker.ContentType.TRADEMARK.toString(),
                                null, null, null);
                        AnalyticsTracker.getInstance().trackSelectContent(trackingOrigin, params);
                    }

                    navigator.getPlaybackQueue().withProductId(product.getKey())
                            .build()
                            .open();
                }
                break;
            // The product page opens by key, while tracking passes the primary groups, id and
            // title.
            case DETAIL_PAGE:
                if (trackingOrigin != null) {
                    TrackingParams params = new TrackingParams(AnalyticsTracker.PageKind.PRODUCT_DETAILS.toString(), null, AnalyticsTracker.ContentType.PRODUCT.toString(),
                            product.getPrimaryGroups(), product.getId(), product.getTitle());
                    AnalyticsTracker.getInstance().trackSelectContent(trackingOrigin, params);

                }
                navigator.getImageDecoder().withId(product.getKey())
                        .build()
                        .open();
                break;
        }
    }

    /**
     * Overwrites the stored origin, null included, before delegating. The value then stays for
     * later two-argument calls.
     */
    public void onItemClick(@NonNull View view, @NonNull RealmProduct item, String trackingOrigin) {
        this.trackingOrigin = trackingOrigin;
        onItemClick(view, item);
    }

    public int configureSwipe(@NonNull RecyclerOptions v, @NonNull final RealmProduct item) {
        // The toggle is added only when favorites are enabled and showFavoriteBadge is off. Both
        // paths return swipe_favorite.
        if (!(AppHolder.getService().getConfig().isFavoritesDisabled()
                || showFavoriteBadge)) {
            ScheduleEntry productData = this.favoriteManager.insert(item);
            int toggleFavImgRes = productData.isPending() ? ResourceIds.favorite_remove_icon : ResourceIds.favorite_add_icon;
            int toggleFavTextRes = productData.isPending() ? StringIds.favorite_remove : StringIds.favorite_add;

            v.addAction(0, toggleFavTextRes, toggleFavImgRes);
            return ResourceIdsPrimary.swipe_favorite;
        }
        return ResourceIdsPrimary.swipe_favorite;
    }

    /**
     * There is no null check before the transaction, and position is not used.
     */
    public void onFavoriteClick(int position, @NonNull final RealmProduct item, @NonNull final SectionedListAdapter.ReloadCallback callback) {

        // Realm's executeTransaction runs synchronously and commits before the sync request and
        // reload below.
        favoriteManager.getSecondaryRealm().executeTransaction(realm -> {
            ScheduleEntry binding = favoriteManager.insert(item);
            // A pending entry makes this click a removal, and a non-pending one an addition.
            AnalyticsTracker.UserAction userAction = binding.isPending() ? AnalyticsTracker.UserAction.FAVORITE_REMOVE : AnalyticsTracker.UserAction.FAVORITE_ADD;
            TrackingParams params = new TrackingParams(AnalyticsTracker.PageKind.PRODUCT_LIST.toString(), userAction.toString(), AnalyticsTracker.ContentType.PRODUCT.toString(),
                    item.getPrimaryGroups(), item.getKey(), item.getTitle());

            AnalyticsTracker.getInstance().trackAction(params);

            // Stores the current epoch milliseconds with the isPending value read above.
            binding.setTrigger(new SyncMarker(new Date().getTime(), binding.isPending()));

            EventBus.getDefault().post(new MarkerN());
        });
        // Sync request and list reload run only after the transaction has returned.
        AppHolder.getService().getSyncManager().requestSync();
        callback.onChanged();

    }


}
