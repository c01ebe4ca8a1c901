/*
 * Plain builder for OptionsPageItem that adds nothing to the base builder.
 */
package app.pageitems;

import app.pages.PageItemBuilder;

import javax.inject.Inject;
import javax.inject.Provider;

public class OptionsPageItemBuilder extends PageItemBuilder<OptionsPageItemBuilder, OptionsPageItem> {

    @Inject
    OptionsPageItemBuilder(Provider<OptionsPageItem> provider) {
        super(provider);
    }
}
