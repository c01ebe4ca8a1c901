/*
 * List builder for ExhibitorScheduleListPage pages, with the schedule title string resource as its
 * default title. build() copies the builder's dates, sort order, filter date and hall-id labels
 * onto the page returned by the base builder.
 */
package app.routing2;

import androidx.annotation.NonNull;

import java.util.Date;

import javax.inject.Inject;
import javax.inject.Provider;

import app.res.StringIds;
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseListBuilder;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;

public class ScheduleListBuilder
        extends BaseListBuilder<ScheduleListBuilder, ExhibitorScheduleListPage, Object> {
    private Date[] dates;
    private ExhibitorScheduleListPage.SortOrder sortMode;
    private Date aDay;
    private String[] labels;

    @Inject
    ScheduleListBuilder(Provider<ExhibitorScheduleListPage> pageItemProvider) {
        super(pageItemProvider);
    }

    @NonNull
    @Override
    protected String defaultTitle() {
        return AppUtils.resString2(StringIds.SCHEDULE_TITLE);
    }

    @Override
    @NonNull
    public ExhibitorScheduleListPage build() {
        final ExhibitorScheduleListPage pageItem = super.build();

        pageItem.setDates(dates);
        // A null sort mode falls back to TIME_AWARE, while dates, the filter date and the labels
        // are passed on as they are, even when null.
        pageItem.setSortOrder(sortMode != null ? sortMode : ExhibitorScheduleListPage.SortOrder.TIME_AWARE);
        pageItem.setFilterDate(aDay);
        pageItem.setHallIds(labels);

        return pageItem;
    }
}
