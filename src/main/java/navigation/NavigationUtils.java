package navigation;

import app.pages.PageItem;

/**
 * Where a page was opened from.
 */
public final class NavigationUtils {

    private NavigationUtils() {
    }

    /**
     * A page is top level when no other page opened it (its parent page, the source, is null): it
     * is an entry of the app's navigation itself.
     */
    public static boolean isTopLevel(PageItem source) {
        return source == null;
    }
}
