/*
 * Binds match participants into list cells and handles their taps, swipes and favorite toggles for
 * a sectioned list adapter. The config flag useClipCells steers three places together: getLayoutId
 * picks the clip or simple layout, bindContent fills only the title in the simple layout but
 * title, subtitle, status indicator, avatar and badges in the clip one, and onItemClick opens
 * pages only in clip mode. configureSwipe and onFavoriteClick both ask the PersonStore for a
 * person's ScheduleEntry. Its isPending flag decides whether the swipe offers remove or add, and
 * whether a click is tracked as a removal or an addition.
 */
package de.elmenex.messeapp.core.legacy.list.cellmanager;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.catalog.RealmTypedItem;
import app.content3.ContentEntityRealm;
import app.content3.MatchRecord;
import app.content3.PersonStore;
import app.data.SyncMarker;
import app.event3.MarkerN;
import app.mapping3.ConfigHolder;
import app.pages.PageManager2;
import app.res.AppHolder;
import app.res.ColorValueIds;
import app.res.DrawableResourceIds;
import app.res.MainResourceIds;
import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import app.res.StringIds;
import app.sync3.ScheduleEntry;

import de.elmenex.messeapp.core.legacy.activities.BaseActivity;
import de.elmenex.messeapp.core.legacy.listengine.recycler.RecyclerOptions;
import de.elmenex.messeapp.core.legacy.listengine.recycler.SectionedListAdapter;
import de.elmenex.messeapp.core.legacy.match.data.MatchConnectionStatus;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.tools.EventTextFormatter;
import de.elmenex.messeapp.core.legacy.tools.MatchParticipant;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;
import de.elmenex.messeapp.core.legacy.view.BadgesLayout;
import de.elmenex.messeapp.core.legacy.view.IconView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.Nullable;

public class PersonCellManager implements CellManager2<MatchParticipant> {

    private PageManager2 navigator;
    /**
     * Supplies the per-person ScheduleEntry whose isPending flag selects remove versus add, and
     * the secondary realm that the favorite toggle writes in.
     */
    private PersonStore favoriteManager;

    public PersonCellManager(PageManager2 navigator, PersonStore favoriteManager) {
        this.navigator = navigator;
        this.favoriteManager = favoriteManager;
    }

    /**
     * Reads useClipCells on every bind, so the value must agree with the one getLayoutId saw when
     * the view was inflated, since each branch looks up ids of its own layout.
     */
    private void bindContent(@NonNull View view,
                             @NonNull MatchParticipant item) {
        if (!AppHolder.getService().getConfig().useClipCells()) {
            ((TextView) view.findViewById(ResourceIdsPrimary.simple_cell_title)).setText(item.getEmail());
        } else {
            ((TextView) view.findViewById(ResourceIdsPrimary.cell_title)).setText(item.getEmail());
            TextView descriptionTV = view.findViewById(ResourceIdsPrimary.cell_subtitle);
            String personDisplayName = EventTextFormatter.INSTANCE.personDisplayName(item);
            // The subtitle is hidden whenever Strings.isNullOrEmpty accepts the display name. Both branches set
            // visibility, so a reused view never keeps an earlier item's state.
            if (com.google.common.base.Strings.isNullOrEmpty(personDisplayName)) {
                descriptionTV.setVisibility(View.GONE);
            } else {
                descriptionTV.setText(personDisplayName);
                descriptionTV.setVisibility(View.VISIBLE);
            }

            // The indicator shows only when a sotUser exists and is not inactive. A null or
            // inactive sotUser hides it, and both branches set visibility.
            MatchRecord sotUser = item.getSotUser();
            if (sotUser != null && !sotUser.isInactive()) {
                view.findViewById(ResourceIdsPrimary.cell_status_indicator).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(ResourceIdsPrimary.cell_status_indicator).setVisibility(View.GONE);
            }

            IconView badgeIconView = (IconView) view.findViewById(ResourceIdsPrimary.cell_icon);
            String initials = EventTextFormatter.INSTANCE.initials(item);
            badgeIconView.showAvatar(item.getAvatarUrl(), initials);

            bindBadges(view, item);
        }

    }

    /**
     * Rebuilds the badge row from scratch. removeAllViews drops badges a recycled cell still
     * shows, then the row gets at most one connection badge, then primary badges, then secondary
     * ones, in that order.
     */
    private void bindBadges(View v, MatchParticipant item) {
        BadgesLayout badgesLayout = (BadgesLayout) v.findViewById(ResourceIdsPrimary.cell_badges);
        badgesLayout.removeAllViews();

        MatchConnectionStatus connectionStatus = item.getConnectionStatus();
        final int badgeColor = AppUtils.resColor(ColorValueIds.badge_icon_color);

        // CONNECTED and HOLLYWOOD share the connected badge, and statuses not listed add none.
        // Every connection badge uses badge_icon_color for both colors.
        switch (connectionStatus) {
            case CONNECTED:
            case HOLLYWOOD:
                badgesLayout.addResourceBadge(ResourceIds.badge_connected,
                        badgeColor, badgeColor);
                break;
            case REQUESTED:
                badgesLayout.addResourceBadge(ResourceIds.badge_requested,
                        badgeColor, badgeColor);
                break;
            case OPENREQUEST:
                badgesLayout.addResourceBadge(ResourceIds.badge_open_request,
                        badgeColor, badgeColor);
                break;
            case IGNORED:
                badgesLayout.addResourceBadge(ResourceIds.badge_ignored,
                        badgeColor, badgeColor);
                break;
            default:
                break;
        }

        List<RealmTypedItem> primaryRealmTypedItems = new ArrayList<>();
        List<RealmTypedItem> secondaryRealmTypedItems = new ArrayList<>();

        BaseActivity activity = AppHolder.getService().getActivityTracker().getCurrentActivity();
        // Without a current activity or content root the method stops here. By then the connection
        // badge is added, but content badges are not collected and the row keeps whatever
        // visibility it had before.
        if (activity == null || activity.getContentRoot() == null) {
            return;
        }
        List<RealmTypedItem> pBadges = item.collectBadges(AppHolder.getService().getBadgeManager());

        // Badges of any level other than PRIMARY or SECONDARY are dropped.
        for (RealmTypedItem badge : pBadges) {
            switch (badge.getLevel()) {
                case PRIMARY:
                    primaryRealmTypedItems.add(badge);
                    break;
                case SECONDARY:
                    secondaryRealmTypedItems.add(badge);
                    break;
            }
        }


        // A primary badge without an image falls back to a text badge. With an image, only its URL
        // and colors are used, not its title or text color.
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

        // Secondary badges are always drawn as text, whether or not they carry an image.
        for (RealmTypedItem badge : secondaryRealmTypedItems) {
            badgesLayout.addTextBadge(badge.getTitle(),
                    badge.getTextColor(),
                    badge.getBackgroundColor(),
                    badge.getBorderColor());
        }

        // Example: a status that adds no badge plus an empty badge list gives zero children, so
        // the row becomes GONE.
        if (badgesLayout.getChildCount() == 0) {
            badgesLayout.setVisibility(View.GONE);
        } else {
            badgesLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void bind(@NonNull View view, @NonNull MatchParticipant item) {
        this.bindContent(view, item);
    }

    @Override
    public int getLayoutId() {
        if (AppHolder.getService().getConfig().useClipCells()) {
            return MainResourceIds.cell_clip;
        }

        return MainResourceIds.cell_simple;
    }

    @Override
    @Nullable
    public ConfigHolder getActionOptions() {
        ConfigHolder actionOptions = ConfigHolder.create();
        // The swipe action width comes from a dimension resource converted to pixels. The other
        // ConfigHolder settings stay as ConfigHolder.create leaves them.
        actionOptions.config.width = AppUtils.resDimensionPx(DrawableResourceIds.swipe_action_width);
        return actionOptions;
    }

    @Override
    public void onItemClick(@NonNull View view, @NonNull MatchParticipant item) {
        // In the simple layout a tap does nothing. Otherwise the sotUser is checked first: with
        // sotUser id "p1", person id "p1" and source id "p1", the session store page for "p1"
        // opens and the person branch is never reached. If neither id equals getSourcePersonId,
        // nothing opens.
        if (AppHolder.getService().getConfig().useClipCells()) {
            MatchRecord sotUser = item.getSotUser();
            ContentEntityRealm person = item.getPerson();

            if (sotUser != null && sotUser.getId().equals(item.getSourcePersonId())) {
                navigator.getSessionStore().withId(sotUser.getId())
                        .build()
                        .open();
            } else if (person != null && person.getId().equals(item.getSourcePersonId())) {
                navigator.getBillingState().withId(person.getId())
                        .build()
                        .open();
            }
        }
    }

    /**
     * Returns swipe_favorite in every case, but adds the toggle action only when favorites are
     * enabled, a person exists and the participant is not featured. The action sits at index 0,
     * with remove text and icon when the entry is pending and add otherwise.
     */
    public int configureSwipe(@NonNull final RecyclerOptions v, @NonNull MatchParticipant item) {
        final ContentEntityRealm person = item.getPerson();

        if (AppHolder.getService().getConfig().isFavoritesDisabled()
                || person == null
                || item.isFeatured()) {
            return ResourceIdsPrimary.swipe_favorite;
        } else {
            ScheduleEntry binding = this.favoriteManager.insert(person);
            int toggleFavImgRes = binding.isPending() ? ResourceIds.favorite_remove_icon : ResourceIds.favorite_add_icon;
            int toggleFavTextRes = binding.isPending() ? StringIds.favorite_remove : StringIds.favorite_add;
            v.addAction(0, toggleFavTextRes, toggleFavImgRes);
            return ResourceIdsPrimary.swipe_favorite;
        }
    }

    /**
     * A participant without a person is ignored entirely: no write, no sync request and no
     * callback. position is not used.
     */
    public void onFavoriteClick(int position, @NonNull final MatchParticipant item, @NonNull final SectionedListAdapter.ReloadCallback callback) {
        if (item.getPerson() == null) {
            return;
        }
        // Realm's executeTransaction runs the block synchronously and commits before returning, so
        // requestSync and the reload below come after the write is stored.
        favoriteManager.getSecondaryRealm().executeTransaction(realm -> {
            ScheduleEntry binding = favoriteManager.insert(item.getPerson());
            // The action is derived before the write: a pending entry makes this click a removal.
            AnalyticsTracker.UserAction userAction = binding.isPending() ? AnalyticsTracker.UserAction.FAVORITE_REMOVE : AnalyticsTracker.UserAction.FAVORITE_ADD;
            TrackingParams params = new TrackingParams(AnalyticsTracker.PageKind.PERSON_LIST.toString(), userAction.toString(), AnalyticsTracker.ContentType.PERSON.toString(),
                    null, item.getSourcePersonId(), item.getEmail());
            AnalyticsTracker.getInstance().trackAction(params);

            // Records the current epoch milliseconds together with the isPending value read above.
            binding.setTrigger(new SyncMarker(new Date().getTime(), binding.isPending()));

            // Posted from inside the transaction, before it commits.
            EventBus.getDefault().post(new MarkerN());
        });
        AppHolder.getService().getSyncManager().requestSync();
        // The list reloads only after the sync request, so rebinding and configureSwipe read the
        // committed entry.
        callback.onChanged();
    }


}
