/*
 * Base for navigation pages: it keeps colors and navigation item ids and writes them into the
 * page's argument bundle for a NavigationPageFragment. The constructor and setSubtitle pick the
 * layout id, and setSections writes the items at once. The colors are written only when
 * createFragment runs, so the color setters must be called before the fragment is created. Each
 * background color left null falls back to defaultColor.
 */
package navigation2;

import android.os.BaseBundle;

import androidx.fragment.app.Fragment;

import app.pages.PageItem;
import app.res.MainResourceIds;
import app.ui.NavigationPageFragment;

import de.elmenex.messeapp.core.legacy.list.cellmanager.TextCellManager;

public abstract class BasePage extends PageItem {
    /**
     * Fallback for the four background colors; it may itself be null.
     */
    private String defaultColor;
    private String pageBackgroundColor;
    private String itemBackgroundColor;
    private String toolbarBackgroundColor;
    private String statusBarBackgroundColor;
    private String alternativeForegroundColor;
    private boolean subtitle;
    private boolean showSearch;
    protected TextCellManager cellManager;

    BasePage() {
        subtitle = false;
        getArguments().putInt("layoutId", MainResourceIds.navigation_page);
    }

    @Override
    protected Fragment createFragment() {
        getArguments().putString("pageBackgroundColor", pageBackgroundColor == null ? defaultColor : pageBackgroundColor);
        getArguments().putString("itemBackgroundColor", itemBackgroundColor == null ? defaultColor : itemBackgroundColor);
        getArguments().putString("toolbarBackgroundColor", toolbarBackgroundColor == null ? defaultColor : toolbarBackgroundColor);
        getArguments().putString("statusBarBbackgroundColor", statusBarBackgroundColor == null ? defaultColor : statusBarBackgroundColor);
        // The alternative foreground color has no fallback and is stored even when it is null.
        getArguments().putString("alternativeForegroundColor", alternativeForegroundColor);
        return new NavigationPageFragment();
    }

    public boolean hasSubtitle() {
        return subtitle;
    }

    public boolean isShowSearch() {
        return showSearch;
    }

    public void setAlternativeForegroundColor(String alternativeForegroundColor) {
        this.alternativeForegroundColor = alternativeForegroundColor;
    }

    public TextCellManager getCellManager() {
        return cellManager;
    }

    public void setDefaultColor(String defaultColor) {
        this.defaultColor = defaultColor;
    }

    void setCellManager(TextCellManager cellManager) {
        this.cellManager = cellManager;
    }

    public void setItemBackgroundColor(String itemBackgroundColor) {
        this.itemBackgroundColor = itemBackgroundColor;
    }

    /**
     * Example: sections [[a, b], [c]] store naviItem0=a, naviItem1=b and naviItem3=c, leave slots
     * 2 and 4 unset as gaps, and set naviItemCount to 5, so the count includes the gaps.
     */
    void setSections(String[][] sections) {
        BaseBundle args = getArguments();
        int index = 0;
        for (String[] section : sections) {
            for (String nav : section) {
                args.putString("naviItem" + index, nav);
                index++;
            }
            //Leave an empty slot after each section
            index++;
        }
        args.putInt("naviItemCount", index);
    }

    public void setPageBackgroundColor(String pageBackgroundColor) {
        this.pageBackgroundColor = pageBackgroundColor;
    }

    public void setStatusBarBackgroundColor(String statusBarBackgroundColor) {
        this.statusBarBackgroundColor = statusBarBackgroundColor;
    }

    public void setToolbarBackgroundColor(String toolbarBackgroundColor) {
        this.toolbarBackgroundColor = toolbarBackgroundColor;
    }

    /**
     * The last call decides whether the fragment gets the subtitle layout or the plain navigation
     * layout.
     */
    public void setSubtitle(boolean subtitle) {
        this.subtitle = subtitle;
        int layoutId = this.subtitle ? MainResourceIds.navigation_page_subtitle : MainResourceIds.navigation_page;
        getArguments().putInt("layoutId", layoutId);
    }
}
