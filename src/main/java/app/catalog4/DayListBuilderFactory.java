/*
 * Static factory that creates a DayListBuilder from the given DayList provider.
 */
package app.catalog4;

import javax.inject.Provider;

public final class DayListBuilderFactory implements e8.e {
    public static DayListBuilder create(Provider<DayList> list) {
        return new DayListBuilder(list);
    }
}
