/*
 * Declares what a list screen needs from its data: layouts and icons per item class, banner
 * placements, view binding, row actions, empty and error states, and counts written into an
 * ItemCounter. load and loadAsync return nothing; they hand items to an ItemsCallback, keyed by an
 * optional string.
 */
package app.list3;

import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.mapping3.Bounds;
import app.mapping3.ConfigHolder;
import banner.BannerPlace;

import de.elmenex.messeapp.core.legacy.listengine.recycler.RecyclerOptions;
import de.elmenex.messeapp.core.legacy.listengine.recycler.SectionedListAdapter;

import java.io.Closeable;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public interface ListSource<T> extends Closeable {

    @LayoutRes int getDefaultLayoutRes();

    /**
     * Both lookups take the item's class, so one source can give each row class its own layout and
     * icon.
     */
    @LayoutRes int getLayoutRes(Class<? extends T> itemClass);

    @DrawableRes int getIconRes(Class<? extends T> itemClass);

    /** The banner shown above the list. */
    BannerPlace getTabBarSponsor();

    /** The banner the list page shows when it opens. */
    BannerPlace getSplashSponsor();

    /** The banners placed between the list's rows. */
    BannerPlace getSandwichSponsor();

    void init();

    void load(ItemsCallback<T> callback, @Nullable String key);

    void loadAsync(ItemsCallback<T> callback, @Nullable String key);

    void showTooltip(@NotNull View view, String text);

    void bindView(View view, T item);

    void bindText(View view, String text, int value);

    @IdRes Set<Integer> getSelectedIds();

    boolean isLoading();

    void handleAction(int actionId, T item, SectionedListAdapter.ReloadCallback reloadCallback);

    Bounds getEmptyState();

    Bounds getErrorState();

    @IdRes int getViewId(RecyclerOptions options, T item);

    @Nullable ConfigHolder findViewHolderFactory(@NonNull Class<? extends T> itemClass);

    /**
     * Redeclared without a throws clause, so callers of close need not catch IOException.
     */
    @Override
    void close();

    void applyCounts(ItemCounter itemCounter);

    /**
     * Receives the loaded items, since load and loadAsync have no return value of their own.
     */
    interface ItemsCallback<T> {
        void setItems(List<T> items);
    }
}
