/*
 * Binds a LinearLayout with a title text, an inner content panel and a frame used as a fragment
 * container. The caller supplies an inflated view to bind. bind finds the three children in order,
 * throws a NullPointerException naming the first missing id, and casts the root last.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIdsPrimary;

/** Layout with a title text, a content panel and a fragment container. */
public final class TwoPanelBinding implements ViewBinding {

    @NonNull private final LinearLayout root;

    @NonNull public final TextView titleText;
    @NonNull public final LinearLayout contentPanel;
    /**
     * Holds only the container view; this binding adds or replaces no fragments.
     */
    @NonNull public final FrameLayout fragmentContainer;

    private TwoPanelBinding(
            @NonNull LinearLayout root,
            @NonNull TextView titleText,
            @NonNull LinearLayout contentPanel,
            @NonNull FrameLayout fragmentContainer) {
        this.root = root;
        this.titleText = titleText;
        this.contentPanel = contentPanel;
        this.fragmentContainer = fragmentContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static TwoPanelBinding bind(@NonNull View rootView) {
        // Reassigned before each lookup, so missingId reports the id that failed.
        int id;
        id = ResourceIdsPrimary.title_text;
        TextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) {
            throw missingId(rootView, id);
        }

        id = ResourceIdsPrimary.content_panel;
        // A view that has this id but another type throws ClassCastException at this assignment.
        LinearLayout contentPanel = ViewBindings.findChildViewById(rootView, id);
        if (contentPanel == null) {
            throw missingId(rootView, id);
        }

        id = ResourceIdsPrimary.fragment_container;
        FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
        if (fragmentContainer == null) {
            throw missingId(rootView, id);
        }

        return new TwoPanelBinding(
                (LinearLayout) rootView,
                titleText,
                contentPanel,
                fragmentContainer);
    }

    /**
     * getResourceName yields the package:type/entry name, which makes the message readable.
     */
    private static NullPointerException missingId(View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
