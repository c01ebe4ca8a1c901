/*
 * Supplies shared behaviour for cell managers that show CustomEntity rows. It covers an empty
 * exclusion set, lookup of a binding code by label, and routing of link clicks to a page, a stand
 * on the hall plan or a tracked link. It also provides a favorite swipe action and its toggle.
 * Both favorite methods open their own CustomEntityRepository, fetch the entity's ScheduleEntry
 * through insert and read its pending flag. The toggle writes a new trigger in a Realm
 * transaction, then refreshes the page list and the adapter.
 */
package de.elmenex.messeapp.core.legacy.list.cellmanager;

import android.view.View;

import androidx.annotation.NonNull;

import app.customentity.CustomEntity;
import app.customentity.CustomEntityRepository;
import app.data.SyncMarker;
import app.event3.MarkerN;
import app.pages.PageItem;
import app.res.AppHolder;
import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import app.res.StringIds;
import app.sync.SyncEntry;
import app.sync3.ScheduleEntry;
import app.text.StringHelper;
import venue.Stand;

import de.elmenex.messeapp.core.legacy.listengine.recycler.RecyclerOptions;
import de.elmenex.messeapp.core.legacy.listengine.recycler.SectionedListAdapter;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;

import java.util.Collections;
import java.util.Date;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseListCellManager implements CellManager2 {


    /**
     * Returns an empty immutable set, so subclasses that exclude nothing need not override this.
     */
    public Set<Integer> getExcludedIds() {
        return Collections.emptySet();
    }


    /**
     * Scans the bindings in order and returns the code of the first binding whose label equals
     * attribute, or null when none match.
     */
    public String findAttributeValue(CustomEntity entity,String attribute) {
        for (SyncEntry binding : entity.getBindings()) {
            if (binding.getLabel().equals(attribute)) {
                return binding.getCode();
            }
        }
        return null;
    }

    public void handleLinkClick(@NonNull final View view,final CustomEntity entity) {

        // The click does nothing unless both label and extra data are non-empty; every branch uses
        // the first part of the extra data as its target id.
        if (StringHelper.isEmpty(entity.getLabel())) return;
        if (StringHelper.isEmpty(entity.getExtraData())) return;
        final String realmId = entity.getExtraDataFirstPart();

        switch (entity.getLabelledEntity()) {

            case PAGE_LINK: {
                final PageItem pageItem = AppHolder.getService().getRenderer().findPageItem(realmId);
                if(pageItem!=null) {
                    pageItem.putExtraParams(entity.getExtraDataMap());
                    pageItem.displayPageWithDefaultActivity();
                }
                break;
            }
            // Looks the stand up by realmId in the current activity's Realm, and nothing opens
            // when none matches. The new hall plan needs only the stand id; the old one opens on
            // the stand's hall code with the stand preselected.
            case STAND_LINK: {
                final Stand stand =
                        AppHolder.getService().getImageLoader().getCurrentActivity().getRealm().where(Stand.class).equalTo("realmId",realmId).
                                findFirst();
                if(stand!=null) {
                    final PageItem pageItem;
                    if (AppHolder.getService().getTableAdapter().useNewHallPlan()) {
                        pageItem = AppHolder.getService().getRenderer().getResources().withStandId(stand.getRealmId()).build();
                    }else{
                        pageItem = AppHolder.getService().getRenderer().getPreferences().withId(stand.getHall().getCode()).withStandId(stand.getRealmId()).build();
                    }
                    pageItem.displayPageWithDefaultActivity();
                }
                break;
            }
            default: {
                // open trackable link
                AppHolder.getService().getDatabase().openLink(AnalyticsTracker.PageKind.CUSTOM_ENTITY_LIST.
                                                    toString(),
                                                    entity.getLabelledEntity(),
                                                    realmId);
                break;
            }
        }

    }


    public int configureSwipeAction(@NonNull RecyclerOptions options, CustomEntity a_) {

        // The action is only added when favorites are enabled app-wide. A pending entry yields the
        // remove icon and label, otherwise the add ones; try-with-resources closes the repository
        // once they are read.
        if (!AppHolder.getService().getTableAdapter().isFavoritesDisabled()) {
            try (final CustomEntityRepository repository = CustomEntityRepository.builder().build()) {
                final ScheduleEntry entry = repository.insert(a_);
                final int notificationIcon = entry.isPending() ? ResourceIds.ic_favorite_remove : ResourceIds.ic_favorite_add;
                final int notificationLabel = entry.isPending() ? StringIds.favorite_remove : StringIds.favorite_add;
                options.addAction(0, notificationLabel, notificationIcon);
            }
        }
        // The favorite action id is returned even when no action was added.
        return ResourceIdsPrimary.action_favorite;
    }


    public void toggleFavorite(int position, final CustomEntity a_, @NonNull final SectionedListAdapter.ReloadCallback callback) {

        try (CustomEntityRepository repository = CustomEntityRepository.builder().build()) {

            // The entry is fetched and its trigger replaced inside one transaction on the global
            // Realm. The pending flag given to SyncMarker is read before setTrigger runs, and the
            // marker carries the current time in milliseconds.
            repository.getGlobalRealm().executeTransaction(realm -> {

                final ScheduleEntry entry = repository.insert(a_);
                entry.setTrigger(
                        new SyncMarker(
                                new Date().getTime(),
                                entry.isPending()
                        )
                );
                EventBus.getDefault().post(new MarkerN());

            });
        }
        // Runs after the synchronous transaction has committed and the repository is closed.
        AppHolder.getService().getPageList().invalidate();
        callback.onChanged();
    }




}
