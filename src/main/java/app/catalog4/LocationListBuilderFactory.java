/*
 * Static factory that creates a LocationListBuilder from a LocationList provider.
 */
package app.catalog4;

import javax.inject.Provider;

public final class LocationListBuilderFactory implements e8.e {
    public static LocationListBuilder create(Provider<LocationList> list) {
        return new LocationListBuilder(list);
    }
}
