package de.elmenex.messeapp.core.legacy.listengine.recycler;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import java.util.ArrayList;
import java.util.List;

/**
 * The row options that a list's data source offers for one item (filled by getViewId). One option
 * that is not menu-only is shown as its own icon; more are shown in a popup menu.
 */
public class RecyclerOptions {

    /** One option: the action id handed to handleAction, its title and its icon. */
    public static class Option {
        public final int id;
        @StringRes public final int title;
        @DrawableRes public final int iconRes;

        public Option(int id, @StringRes int title, @DrawableRes int iconRes) {
            this.id = id;
            this.title = title;
            this.iconRes = iconRes;
        }
    }

    private final List<Option> options = new ArrayList<>();
    private boolean menuOnly;

    public void addAction(int id, @StringRes int title, @DrawableRes int iconRes) {
        options.add(new Option(id, title, iconRes));
    }

    public List<Option> getOptions() {
        return options;
    }

    /** True when even a single option is to be shown in the popup menu. */
    public boolean isMenuOnly() {
        return menuOnly;
    }

    public void setMenuOnly(boolean menuOnly) {
        this.menuOnly = menuOnly;
    }
}
