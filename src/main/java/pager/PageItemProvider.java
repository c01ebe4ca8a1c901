package pager;

import app.pages.PageItem;

/**
 * The pages of a pager, by position: ViewPagerFragment supplies them and PageAdapter shows them,
 * each page's fragment under the tag given for its position.
 */
public interface PageItemProvider {
    int getPageCount();

    PageItem getPageItem(int position);

    String getPageItemTag(int position);
}
