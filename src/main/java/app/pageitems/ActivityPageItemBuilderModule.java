/*
 * Creates an ActivityPageItemBuilder from an ActivityPageItem provider by calling its constructor
 * directly.
 */
package app.pageitems;

import javax.inject.Provider;

public final class ActivityPageItemBuilderModule implements e8.e {
    public static ActivityPageItemBuilder provideActivityPageItemBuilder(Provider<ActivityPageItem> provider) {
        return new ActivityPageItemBuilder(provider);
    }
}
