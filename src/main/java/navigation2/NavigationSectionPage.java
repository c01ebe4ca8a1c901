/*
 * Navigation page whose count is the sum of the counts of the pages its items point to, each
 * looked up by id in the injected page manager. Its title shows that sum in brackets when the sum
 * is above 0.
 */
package navigation2;

import android.os.BaseBundle;

import app.pages.PageItem;
import app.pages.PageManager2;

import javax.inject.Inject;

public class NavigationSectionPage extends NavigationPage {
    private PageManager2 navigationPages;

    @Inject
    NavigationSectionPage(PageManager2 pages) {
        navigationPages = pages;
    }

    @Override
    public String getDisplayTitle() {
        long count = getRequestCode();
        return count > 0 ? super.getDisplayTitle() + " (" + count + ")" : super.getDisplayTitle();
    }

    @Override
    public int getRequestCode() {
        int count = 0;
        BaseBundle args = getArguments();
        int naviItemCount = args.getInt("naviItemCount");
        for (int i = 0; i < naviItemCount; i++) {
            String pageId = args.getString("naviItem" + i);
            if (pageId == null)
                continue;
            PageItem navigationPage = navigationPages.findPageItem(pageId);
            if (navigationPage == null)
                continue;
            long c = navigationPage.getRequestCode();
            if (c > 0)
                count += c;
        }
        return count;
    }
}
