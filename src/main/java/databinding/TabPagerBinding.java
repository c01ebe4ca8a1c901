/*
 * Binds the layout with tabs above a ViewPager2, two labels, an end image and a constraint Group,
 * inflating R.layout.tab_pager_label when asked. Both inflate overloads end in bind, which looks
 * up the six children in a fixed order and throws a NullPointerException naming the first id it
 * cannot find, so a layout that drops any of them fails at bind time rather than at first use. The
 * root is cast, so a root of any other type fails with ClassCastException.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;

import app.res.R;

/** Tabs over a pager, with a header label, a label button, an end image and a group of the header views. */
public final class TabPagerBinding implements ViewBinding {

    @NonNull private final ConstraintLayout root;

    @NonNull public final TabLayout tabLayout;
    @NonNull public final ViewPager2 viewPager;
    @NonNull public final TextView label;
    @NonNull public final ImageView imageEnd;
    @NonNull public final TextView label2;
    @NonNull public final Group group;

    private TabPagerBinding(
            @NonNull ConstraintLayout root,
            @NonNull TabLayout tabLayout,
            @NonNull ViewPager2 viewPager,
            @NonNull TextView label,
            @NonNull ImageView imageEnd,
            @NonNull TextView label2,
            @NonNull Group group) {
        this.root = root;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.label = label;
        this.imageEnd = imageEnd;
        this.label2 = label2;
        this.group = group;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static TabPagerBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no container layout params and is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TabPagerBinding inflate(@NonNull LayoutInflater inflater,
                                @Nullable ViewGroup parent,
                                boolean attachToParent) {
        // attachToParent false plus a later addView keeps the return value the inflated root
        // rather than the parent, which bind needs; with attachToParent true and a null parent,
        // addView throws NullPointerException.
        View root = inflater.inflate(R.layout.tab_pager_label, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TabPagerBinding bind(@NonNull View rootView) {
        // The shared id variable lets one missingId call report whichever of the six lookups
        // failed; the order is tab_layout, view_pager, label, image_end, label2, group.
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
        id = R.id.label;
        TextView label = ViewBindings.findChildViewById(rootView, id);
        if (label == null) {
            throw missingId(rootView, id);
        }
        id = R.id.image_end;
        ImageView imageEnd = ViewBindings.findChildViewById(rootView, id);
        if (imageEnd == null) {
            throw missingId(rootView, id);
        }
        id = R.id.label2;
        TextView label2 = ViewBindings.findChildViewById(rootView, id);
        if (label2 == null) {
            throw missingId(rootView, id);
        }
        id = R.id.group;
        // The Group is a ConstraintLayout helper: changing its visibility changes the visibility
        // of every view it references.
        Group group = ViewBindings.findChildViewById(rootView, id);
        if (group == null) {
            throw missingId(rootView, id);
        }
        return new TabPagerBinding(
                (ConstraintLayout) rootView,
                tabLayout,
                viewPager,
                label,
                imageEnd,
                label2,
                group);
    }

    private static NullPointerException missingId(View rootView, int id) {
        // The resource name, not the bare integer, goes into the message; an id unknown to the
        // resources throws Resources.NotFoundException instead.
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
