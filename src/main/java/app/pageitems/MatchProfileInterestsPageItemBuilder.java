/*
 * Plain builder for MatchProfileInterestsPageItem. All launch settings come from the item's own
 * constructor.
 */
package app.pageitems;

import app.pages.PageItemBuilder;

import javax.inject.Inject;
import javax.inject.Provider;

@kotlin.Metadata
public class MatchProfileInterestsPageItemBuilder extends PageItemBuilder<MatchProfileInterestsPageItemBuilder, MatchProfileInterestsPageItem> {

    @Inject
    MatchProfileInterestsPageItemBuilder(Provider<MatchProfileInterestsPageItem> provider) {
        super(provider);
    }
}
