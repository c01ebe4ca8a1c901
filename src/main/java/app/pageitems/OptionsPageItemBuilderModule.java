/*
 * Creates an OptionsPageItemBuilder from an OptionsPageItem provider by calling its constructor
 * directly.
 */
package app.pageitems;

import javax.inject.Provider;

public final class OptionsPageItemBuilderModule implements e8.e {
    public static OptionsPageItemBuilder provideOptionsPageItemBuilder(Provider<OptionsPageItem> provider) {
        return new OptionsPageItemBuilder(provider);
    }
}
