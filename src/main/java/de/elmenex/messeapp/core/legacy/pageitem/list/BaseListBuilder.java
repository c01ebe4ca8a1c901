/*
 * Base builder for list pages: it gathers sponsor keys, a scroll listener, a list transformer, the
 * options-menu flag and the swipe-to-refresh choice, then copies them onto the page built by the
 * base builder. Setters return the self type B for chaining, and reset clears the gathered values.
 */
package de.elmenex.messeapp.core.legacy.pageitem.list;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import javax.inject.Provider;

import app.mapping3.ListTransformer;
import app.mapping3.PositionListener;
import app.pages.PageItemBuilder;

import org.jetbrains.annotations.NotNull;

public abstract class BaseListBuilder<B extends BaseListBuilder<B, P, T>, P extends BaseItemList<T>, T> extends PageItemBuilder<B, P> {
    private String tabBarSponsorKey;
    private String splashKey;
    private String sandwichKey;
    private PositionListener positionListener;
    private ListTransformer<T> listTransformer;
    private boolean noOptionsMenu;
    /**
     * Boxed so that null can mean no choice was made; build then leaves the page's own swipe
     * setting in place.
     */
    private Boolean swipeToRefresh;

    protected BaseListBuilder(Provider<P> itemProvider) {
        super(itemProvider);
    }

    @NonNull
    @Override
    public P build() {
        // The values are applied after super.build, so they overwrite anything the base builder
        // set on the same fields.
        P item = super.build();
        item.setTabBarSponsorKey(tabBarSponsorKey);
        item.setSplashKey(splashKey);
        item.setSandwichKey(sandwichKey);
        item.setPositionListener(positionListener);
        item.setNoOptionsMenu(noOptionsMenu);
        item.setListTransformer(listTransformer);
        if (swipeToRefresh != null) {
            item.swipeToRefresh = swipeToRefresh;
        }
        return item;
    }

    public B setPositionListener(PositionListener listener) {
        positionListener = listener;
        // This unchecked cast holds only when each subclass passes itself as B.
        return (B) this;
    }

    public B setListTransformer(ListTransformer<T> transformer) {
        listTransformer = transformer;
        return  (B) this;
    }

    public B setSwipeToRefresh(boolean swipeToRefresh) {
        this.swipeToRefresh = swipeToRefresh;
        return (B) this;
    }

    @CallSuper
    @NotNull
    public B reset() {
        tabBarSponsorKey = null;
        splashKey = null;
        sandwichKey = null;
        positionListener = null;
        listTransformer = null;
        swipeToRefresh = null;
        noOptionsMenu = false;
        return (B) this;
    }
}
