/*
 * Binds a ConstraintLayout holding an included header, a RoundTabLayout and a ViewPager2. inflate
 * inflates the layout detached, optionally attaches it and calls bind. bind first finds the
 * header's root view and hands it to IncludedRootBinding.bind, then finds the tab layout and the
 * pager. It throws a NullPointerException naming the first missing id, and the root is cast only
 * at the end.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import app.res.MainResourceIds;
import app.res.ResourceIdsPrimary;
import de.elmenex.messeapp.core.legacy.view.RoundTabLayout;

/** Header include + RoundTabLayout + ViewPager2. */
public final class TabPagerWithHeaderBinding implements ViewBinding {

    @NonNull private final ConstraintLayout root;

    /**
     * Nested binding for the included header; the header's own views are reached through it.
     */
    @NonNull public final IncludedRootBinding header;
    @NonNull public final RoundTabLayout tabLayout;
    @NonNull public final ViewPager2 viewPager;

    private TabPagerWithHeaderBinding(
            @NonNull ConstraintLayout root,
            @NonNull IncludedRootBinding header,
            @NonNull RoundTabLayout tabLayout,
            @NonNull ViewPager2 viewPager) {
        this.root = root;
        this.header = header;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static TabPagerWithHeaderBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        // The parent only supplies layout parameters, and attaching separately keeps root the
        // layout's own root. A null parent with attachToParent true throws NullPointerException at
        // addView.
        View root = inflater.inflate(MainResourceIds.tab_pager_with_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TabPagerWithHeaderBinding bind(@NonNull View rootView) {
        int id;
        id = ResourceIdsPrimary.header;
        // The header is looked up as a plain View and its subtree is bound by
        // IncludedRootBinding.bind, so failures inside the header come from that call.
        View headerRoot = ViewBindings.findChildViewById(rootView, id);
        if (headerRoot == null) {
            throw missingId(rootView, id);
        }
        IncludedRootBinding header = IncludedRootBinding.bind(headerRoot);

        id = ResourceIdsPrimary.tab_layout;
        RoundTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
        if (tabLayout == null) {
            throw missingId(rootView, id);
        }

        id = ResourceIdsPrimary.view_pager;
        ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
        if (viewPager == null) {
            throw missingId(rootView, id);
        }

        // Created only after all three lookups succeed.
        return new TabPagerWithHeaderBinding(
                (ConstraintLayout) rootView,
                header,
                tabLayout,
                viewPager);
    }

    private static NullPointerException missingId(View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
