/*
 * Creates a bare TwitterPageItem with no account or hashtag set.
 */
package app.pageitems;

public final class TwitterPageItemModule implements e8.e {
    public static TwitterPageItem provideTwitterPageItem() {
        return new TwitterPageItem();
    }
}
