/*
 * Binds a ConstraintLayout holding a RoundTabLayout and a ViewPager2 to typed fields. inflate
 * inflates the layout detached, optionally adds it to the parent and passes the root to bind. bind
 * finds the tab layout and then the pager, throws a NullPointerException naming the first missing
 * id, and casts the root last. Nothing here connects the tabs to the pager.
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

/** RoundTabLayout + ViewPager2 in a ConstraintLayout. */
public final class TabPagerBinding implements ViewBinding {

    @NonNull private final ConstraintLayout root;

    @NonNull public final RoundTabLayout tabLayout;
    @NonNull public final ViewPager2 viewPager;

    private TabPagerBinding(
            @NonNull ConstraintLayout root,
            @NonNull RoundTabLayout tabLayout,
            @NonNull ViewPager2 viewPager) {
        this.root = root;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static TabPagerBinding inflate(@NonNull LayoutInflater inflater,
                                          @Nullable ViewGroup parent,
                                          boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout's own root, which bind expects.
        // With attachToParent true, a null parent throws NullPointerException at addView.
        View root = inflater.inflate(MainResourceIds.tab_pager, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TabPagerBinding bind(@NonNull View rootView) {
        // Reused across lookups, so missingId names the one that failed.
        int id;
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

        // The root cast runs last, so a wrong root type surfaces as ClassCastException only after
        // both children are found.
        return new TabPagerBinding(
                (ConstraintLayout) rootView,
                tabLayout,
                viewPager);
    }

    private static NullPointerException missingId(View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
