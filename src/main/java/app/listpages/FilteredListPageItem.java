/*
 * Builds a StandItemList page item whose stand ids come from filter tags set on the builder.
 * setFilterTags must be called before build, because build copies the current filterTags into the
 * list it gets from the base builder.
 */
package app.listpages;

import androidx.annotation.NonNull;

import de.elmenex.messeapp.core.legacy.pageitem.list.BaseListBuilder;
import de.elmenex.messeapp.core.legacy.pageitem.list.StandItemList;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import io.realm.RealmObject;

import javax.inject.Inject;
import javax.inject.Provider;

public class FilteredListPageItem extends BaseListBuilder<FilteredListPageItem, StandItemList, io.realm.RealmModel> {

    @Inject
    FilteredListPageItem(Provider<StandItemList> provider) {
        super(provider);
    }

    @Override
    @NonNull
    protected String defaultTitle() {
        return super.defaultTitle();
    }

    @Override
    @NonNull
    public StandItemList build() {
        StandItemList standItemList = super.build();
        // filterTags stays null if no usable tags were ever set, and that null is passed on
        // unchanged.
        standItemList.setStandIds(filterTags);

        return standItemList;
    }

    protected String[] filterTags;

    public FilteredListPageItem setFilterTags(String... tags) {
        tags = AppUtils.removeNullsArray(String.class, tags);
        // Only a non-null, non-empty cleaned array replaces filterTags. A call with no tags, or
        // with tags that clean down to none, keeps the earlier value.
        if (tags != null && tags.length > 0) {
            filterTags = tags;
        }
        return this;
    }
}
