/*
 * Builder for the day-list page that takes an optional category filter. categories() strips nulls
 * and sorts the names, and build() hands them to the page that the base builder creates.
 */
package app.eventlist;

import androidx.annotation.NonNull;

import de.elmenex.messeapp.core.legacy.pageitem.list.BaseListBuilder;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import java.util.Arrays;
import java.util.Date;

import javax.inject.Inject;
import javax.inject.Provider;

public class DayEventListBuilder extends BaseListBuilder<DayEventListBuilder, DayEventListPage, Date> {

    private String[] categories;

    @Inject
    DayEventListBuilder(Provider<DayEventListPage> restClient) { super(restClient); }

    @NonNull
    @Override
    public DayEventListPage build() {
        DayEventListPage page = super.build();
        page.setCategories(categories);
        return page;
    }

    /**
     * Sorting means the same categories given in any order produce the same array, and so the same
     * sponsor key prefix on the page. A later call replaces the earlier array. If this is never
     * called, the page gets null and lists days for all events.
     */
    public DayEventListBuilder categories(String... categories) {
        String[] categories2 = AppUtils.removeNullsArray(String.class, categories);
        Arrays.sort(categories2);
        this.categories = categories2;
        return this;
    }
}
