/*
 * Creates a bare ActivityPageItem with no intent or activity class set.
 */
package app.pageitems;

public final class ActivityPageItemModule implements e8.e {
    public static ActivityPageItem provideActivityPageItem() {
        return new ActivityPageItem();
    }
}
