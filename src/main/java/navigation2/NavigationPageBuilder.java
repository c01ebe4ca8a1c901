/*
 * Shared builder for the navigation page builders. It collects a cell manager and the section ids
 * and checks that id, title, sections and cell manager are set. It then builds the page through
 * the provider and pushes every stored value into it.
 */
package navigation2;

import androidx.annotation.NonNull;

import app.pages.PageItemBuilder;

import de.elmenex.messeapp.core.legacy.list.cellmanager.TextCellManager;

import javax.inject.Provider;

public abstract class NavigationPageBuilder<B extends NavigationPageBuilder<B, P>, P extends NavigationPage> extends PageItemBuilder<B, P> {
    private TextCellManager cellManager;
    private String[][] sections;
    private boolean showSearch;
    private String title8;
    private String subtitle2;
    private String icon;
    private String footer;
    private String header;
    private String background;

    NavigationPageBuilder(Provider<P> pageFactory) {
        super(pageFactory);
    }

    public NavigationPageBuilder<B, P> setCellManager(TextCellManager cellManager) {
        this.cellManager = cellManager;
        return this;
    }

    public NavigationPageBuilder<B, P> setSections(String[][] sections) {
        this.sections = sections;
        return this;
    }

    @Override
    @NonNull
    public P build() {
        // Checked before super.build so no page is created when a required value is missing.
        if (getPageId() == null || getTitle() == null || sections == null || cellManager == null)
            throw new IllegalArgumentException("id, title, navigation items and cell manager must be set");
        P page = super.build();
        page.setSections(sections);
        page.setCellManager(cellManager);
        // The stored fields go to the page in fixed pairs. showSearch picks the subtitle layout,
        // title8 sets the default color, subtitle2 the page background and icon the item
        // background. footer sets the toolbar color, header the status bar color, and background
        // the alternative foreground color.
        page.setSubtitle(showSearch);
        page.setDefaultColor(title8);
        page.setPageBackgroundColor(subtitle2);
        page.setItemBackgroundColor(icon);
        page.setToolbarBackgroundColor(footer);
        page.setStatusBarBackgroundColor(header);
        page.setAlternativeForegroundColor(background);
        return page;
    }

}
