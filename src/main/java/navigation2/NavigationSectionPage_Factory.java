/*
 * Creates a NavigationSectionPage with the page manager it uses to look up item ids.
 */
package navigation2;

import app.pages.PageManager2;

public final class NavigationSectionPage_Factory implements e8.e
{
    public static NavigationSectionPage newInstance(PageManager2 pageManager0)
    {
        return new NavigationSectionPage(pageManager0);
    }
}
