/*
 * Creates a TwitterPageItemBuilder from a TwitterPageItem provider by calling its constructor
 * directly.
 */
package app.pageitems;

import javax.inject.Provider;

public final class TwitterBuilderModule implements e8.e {
    public static TwitterPageItemBuilder provideTwitterBuilder(Provider<TwitterPageItem> provider) {
        return new TwitterPageItemBuilder(provider);
    }
}
