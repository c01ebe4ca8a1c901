/*
 * Creates a FilteredListPageItem from a StandItemList provider by calling its constructor
 * directly.
 */
package app.listpages;

import de.elmenex.messeapp.core.legacy.pageitem.list.StandItemList;

import javax.inject.Provider;

public final class FilteredListPageItemModule implements e8.e {
    public static FilteredListPageItem provideFilteredList(Provider<StandItemList> provider) {
        return new FilteredListPageItem(provider);
    }
}
