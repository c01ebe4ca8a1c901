/*
 * Creates a bare OptionsPageItem for the options screen.
 */
package app.pageitems;

public final class OptionsPageItemModule implements e8.e {
    public static OptionsPageItem provideOptionsPageItem() {
        return new OptionsPageItem();
    }
}
