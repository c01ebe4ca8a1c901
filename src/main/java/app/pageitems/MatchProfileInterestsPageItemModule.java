/*
 * Creates a MatchProfileInterestsPageItem, already configured by its constructor.
 */
package app.pageitems;

public final class MatchProfileInterestsPageItemModule implements e8.e {
    public static MatchProfileInterestsPageItem provideMatchProfileInterestsPageItem() {
        return new MatchProfileInterestsPageItem();
    }
}
