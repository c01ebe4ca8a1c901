/*
 * Builds the day list by handing it the collected filters and the curation, which defaults to
 * CURATED.
 */
package app.catalog4;

import androidx.annotation.NonNull;

import java.util.Date;

import javax.inject.Inject;
import javax.inject.Provider;

public class DayListBuilder extends BaseListBuilder<DayListBuilder, DayList, Date> {
    @Inject
    DayListBuilder(Provider<DayList> p) {
        super(p);
    }

    @Override
    @Deprecated
    public DayListBuilder withDays(String... days) {
        // The base withDates forwards to withDays, so calling withDates with any non-null date on
        // this builder also throws.
        throw new UnsupportedOperationException("unsupported for days list");
    }

    @Override
    @NonNull
    public DayList build() {
        DayList list = super.build();
        list.setFilters(filters);
        list.setCuration(curation!=null?curation:ListFilter.CURATED);
        return list;
    }
}
