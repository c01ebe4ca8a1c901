/*
 * Creates a MatchProfileInterestsPageItemBuilder from an item provider by calling its constructor
 * directly.
 */
package app.pageitems;

import javax.inject.Provider;

public final class MatchProfileInterestsPageItemBuilderModule implements e8.e {
    public static MatchProfileInterestsPageItemBuilder provideMatchProfileInterestsPageItemBuilder(Provider<MatchProfileInterestsPageItem> provider) {
        return new MatchProfileInterestsPageItemBuilder(provider);
    }
}
