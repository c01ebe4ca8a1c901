/*
 * Builds each CalendarListPage through the injected provider and hands it the filter chosen here,
 * which starts as ALL. filter may be called any number of times before build; only the last value
 * reaches the page.
 */
package calendar2;

import androidx.annotation.NonNull;

import de.elmenex.messeapp.core.legacy.pageitem.list.BaseListBuilder;

import io.realm.RealmObject;

import javax.inject.Inject;
import javax.inject.Provider;

public class CalendarListPageBuilder extends BaseListBuilder<CalendarListPageBuilder, CalendarListPage, RealmObject> {
    private CalendarListPage.FilterType filter;

    @Inject
    CalendarListPageBuilder(Provider<CalendarListPage> calendarList) {
        super(calendarList);
        setDefaultFilter();
    }

    private void setDefaultFilter() {
        filter = CalendarListPage.FilterType.ALL;
    }

    @Override
    @NonNull
    public CalendarListPage build() {
        CalendarListPage page = super.build();
        page.setFilter(filter);

        return page;
    }

    /**
     * A null argument is stored as given, and the built page then throws when it loads or tracks.
     */
    public CalendarListPageBuilder filter(CalendarListPage.FilterType filter) {
        this.filter = filter;
        return this;
    }
}
