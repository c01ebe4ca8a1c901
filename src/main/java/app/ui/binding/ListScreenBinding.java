/*
 * Binds the list screen layout to typed fields for a header image, a list container, a fast
 * scroller, a filter bar, an empty-state panel, a RecyclerListView and a SwipeRefreshLayout. bind
 * resolves these seven children by id, with one nested check per view. It constructs the binding
 * only after the last one is found, casting the root to ConstraintLayout at that point. The first
 * missing view aborts binding with a NullPointerException whose message carries the resource name
 * of that view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIdsPrimary;

import de.elmenex.messeapp.core.legacy.listengine.recycler.RecyclerListView;
import de.elmenex.messeapp.core.legacy.listengine.recycler.RecyclerViewFastScroller;
import de.elmenex.messeapp.core.legacy.pageitem.list.listfilterbar.FilterBar;

/**
 * Type-safe view access for the list screen.
 */
public final class ListScreenBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView headerImage;

    @NonNull
    public final FrameLayout listContainer;

    @NonNull
    public final RecyclerViewFastScroller fastScroller;

    @NonNull
    public final FilterBar filterBar;

    @NonNull
    public final RelativeLayout emptyState;

    @NonNull
    public final RecyclerListView recyclerList;

    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    private ListScreenBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ImageView headerImage,
            @NonNull FrameLayout listContainer,
            @NonNull RecyclerViewFastScroller fastScroller,
            @NonNull FilterBar filterBar,
            @NonNull RelativeLayout emptyState,
            @NonNull RecyclerListView recyclerList,
            @NonNull SwipeRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.headerImage = headerImage;
        this.listContainer = listContainer;
        this.fastScroller = fastScroller;
        this.filterBar = filterBar;
        this.emptyState = emptyState;
        this.recyclerList = recyclerList;
        this.refreshLayout = refreshLayout;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListScreenBinding bind(@NonNull View rootView) {
        // The lookup order decides which view an error names when several are absent: container,
        // fast scroller, filter bar, empty state, list, refresh layout, then header image. With
        // both filterBar and headerImage missing, the message names filterBar because checking
        // stops there.
        int id = ResourceIdsPrimary.listContainer;
        FrameLayout container = ViewBindings.findChildViewById(rootView, id);
        if (container != null) {
            id = ResourceIdsPrimary.fastScroller;
            RecyclerViewFastScroller fastScroller = ViewBindings.findChildViewById(rootView, id);
            if (fastScroller != null) {
                id = ResourceIdsPrimary.filterBar;
                FilterBar bar = ViewBindings.findChildViewById(rootView, id);
                if (bar != null) {
                    id = ResourceIdsPrimary.emptyState;
                    RelativeLayout empty = ViewBindings.findChildViewById(rootView, id);
                    if (empty != null) {
                        id = ResourceIdsPrimary.recyclerList;
                        RecyclerListView list = ViewBindings.findChildViewById(rootView, id);
                        if (list != null) {
                            id = ResourceIdsPrimary.refreshLayout;
                            SwipeRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
                            if (refresh != null) {
                                id = ResourceIdsPrimary.headerImage;
                                ImageView header = ViewBindings.findChildViewById(rootView, id);
                                if (header != null) {
                                    // Constructor arguments follow a different order than the
                                    // lookups, with the header first. The root cast here throws
                                    // ClassCastException for a root that is not a
                                    // ConstraintLayout, but only after all seven children were
                                    // found.
                                    return new ListScreenBinding((ConstraintLayout) rootView,
                                            header, container, fastScroller, bar, empty, list, refresh);
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName resolves id through the root's Resources, so the message shows the full
        // resource name rather than the raw integer.
        throw new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }
}
