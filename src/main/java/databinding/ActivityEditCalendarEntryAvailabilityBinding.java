/*
 * bind looks up three required children of the given root by id and keeps them with the root in
 * one immutable holder. A missing child fails with a NullPointerException naming the id's
 * resource. Only bind is offered, so the caller inflates the layout itself and passes its root in.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import app.res.R;

/** Availability editor: a day header, the time-slot pager and a bottom bar. */
public final class ActivityEditCalendarEntryAvailabilityBinding implements ViewBinding {

    @NonNull private final LinearLayout root;

    @NonNull public final ComposeView topComposeView;
    @NonNull public final ViewPager2 viewPager;
    @NonNull public final ComposeView bottomComposeView;

    private ActivityEditCalendarEntryAvailabilityBinding(
            @NonNull LinearLayout root,
            @NonNull ComposeView topComposeView,
            @NonNull ViewPager2 viewPager,
            @NonNull ComposeView bottomComposeView) {
        this.root = root;
        this.topComposeView = topComposeView;
        this.viewPager = viewPager;
        this.bottomComposeView = bottomComposeView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityEditCalendarEntryAvailabilityBinding bind(@NonNull View rootView) {
        // One variable is reused for every lookup so missingId reports exactly the one that
        // failed.
        int id;
        id = R.id.top_compose_view;
        ComposeView topComposeView = ViewBindings.findChildViewById(rootView, id);
        // Lookups run in order, so the first missing view throws and the later ones are never
        // checked.
        if (topComposeView == null) {
            throw missingId(rootView, id);
        }
        id = R.id.view_pager;
        ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
        if (viewPager == null) {
            throw missingId(rootView, id);
        }
        id = R.id.bottom_compose_view;
        ComposeView bottomComposeView = ViewBindings.findChildViewById(rootView, id);
        if (bottomComposeView == null) {
            throw missingId(rootView, id);
        }
        // The root is cast only after all lookups pass, and a root that is not a LinearLayout
        // throws ClassCastException here.
        return new ActivityEditCalendarEntryAvailabilityBinding(
                (LinearLayout) rootView,
                topComposeView,
                viewPager,
                bottomComposeView);
    }

    /**
     * Built only on failure; getResourceName itself throws Resources.NotFoundException if the id
     * names no resource.
     */
    private static NullPointerException missingId(View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
