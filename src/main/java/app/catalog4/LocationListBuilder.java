/*
 * Builds the location list with a locations title by default and forwards the shared filters and
 * curation, with curation defaulting to CURATED.
 */
package app.catalog4;

import androidx.annotation.NonNull;

import app.res.StringIds;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import javax.inject.Inject;
import javax.inject.Provider;

public class LocationListBuilder extends BaseListBuilder<LocationListBuilder, LocationList, String> {
    @Inject
    LocationListBuilder(Provider<LocationList> p) {
        super(p);
    }

    @NonNull
    @Override
    protected String defaultTitle() {
        return AppUtils.resString2(StringIds.locations_title);
    }

    @Override
    @NonNull
    public LocationList build() {
        LocationList list = super.build();
        list.setFilters(filters);
        list.setCuration(curation!=null?curation:ListFilter.CURATED);
        return list;
    }
}
