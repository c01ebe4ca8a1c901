/*
 * Binds the tabs_pager layout: a LinearLayout root with a TabLayout and a ViewPager2, both
 * required. The inflate overloads create the layout and call bind. bind finds the tab layout first
 * and the pager second, throws for the first one that is absent, and only then casts the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;

import app.res.R;

/** Tabs over a pager. */
public final class TabsPagerBinding implements ViewBinding {

    @NonNull private final LinearLayout root;

    @NonNull public final TabLayout tabLayout;
    @NonNull public final ViewPager2 viewPager;

    private TabsPagerBinding(
            @NonNull LinearLayout root,
            @NonNull TabLayout tabLayout,
            @NonNull ViewPager2 viewPager) {
        this.root = root;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static TabsPagerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TabsPagerBinding inflate(@NonNull LayoutInflater inflater,
                                @Nullable ViewGroup parent,
                                boolean attachToParent) {
        // Inflating with attach set to false returns the layout's own root rather than the parent,
        // which is what bind must receive. The addView below then attaches it when asked, and that
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.tabs_pager, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TabsPagerBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.tab_layout;
        TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
        if (tabLayout == null) {
            throw missingId(rootView, id);
        }
        id = R.id.view_pager;
        ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
        if (viewPager == null) {
            throw missingId(rootView, id);
        }
        return new TabsPagerBinding(
                (LinearLayout) rootView,
                tabLayout,
                viewPager);
    }

    /**
     * The message uses getResourceName, so a missing pager is reported by its resource name rather
     * than the raw integer id.
     */
    private static NullPointerException missingId(View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
