/*
 * Binds a list row with a ConstraintLayout root: an inner LinearLayout, title, subtitle, label,
 * date, value and price texts, and an image. inflate builds the tree from MainResourceIds.listItem
 * and passes it to bind. bind resolves each child by ID in order and either returns a full binding
 * or throws NullPointerException with the first missing view's resource name. container is the
 * root itself rather than a looked-up child, so container and getRoot() return the same view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.MainResourceIds;
import app.res.ResourceIdsPrimary;

public final class ListItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout layout;

    @NonNull
    public final TextView priceText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final TextView valueText;

    @NonNull
    public final ImageView image;

    /**
     * Set from the root in bind, not from an ID lookup.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView labelText;

    /**
     * Six of the arguments are TextView, so their order in the call from bind must match these
     * parameters exactly. A swap compiles but binds the wrong text.
     */
    private ListItemBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout layout,
            @NonNull TextView priceText, @NonNull TextView titleText, @NonNull TextView dateText,
            @NonNull TextView valueText, @NonNull ImageView image, @NonNull ConstraintLayout container,
            @NonNull TextView subtitleText, @NonNull TextView labelText) {
        this.rootView = rootView;
        this.layout = layout;
        this.priceText = priceText;
        this.titleText = titleText;
        this.dateText = dateText;
        this.valueText = valueText;
        this.image = image;
        this.container = container;
        this.subtitleText = subtitleText;
        this.labelText = labelText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets parent only for layout params. Attaching is done below when requested,
        // which needs a non-null parent.
        View root = inflater.inflate(MainResourceIds.listItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListItemBinding bind(@NonNull View rootView) {
        // Each lookup assigns id before searching, so after a break id identifies the view that
        // was not found.
        int id;
        missingId: {
            // layout is found under the itemLayout ID, so the field name and the resource ID
            // differ.
            id = ResourceIdsPrimary.itemLayout;
            LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
            if (layout == null) {
                break missingId;
            }

            id = ResourceIdsPrimary.priceText;
            TextView priceText = ViewBindings.findChildViewById(rootView, id);
            if (priceText == null) {
                break missingId;
            }

            id = ResourceIdsPrimary.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ResourceIdsPrimary.dateText;
            TextView dateText = ViewBindings.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }

            id = ResourceIdsPrimary.valueText;
            TextView valueText = ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }

            id = ResourceIdsPrimary.image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            // Cast from the root instead of looked up, so a root of another type throws
            // ClassCastException here, after the six lookups above have succeeded.
            ConstraintLayout container = (ConstraintLayout) rootView;

            id = ResourceIdsPrimary.subtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ResourceIdsPrimary.labelText;
            TextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            // rootView is cast again here and is the same object already held in container.
            return new ListItemBinding((ConstraintLayout) rootView, layout, priceText, titleText,
                    dateText, valueText, image, container, subtitleText, labelText);
        }
        // Example: if subtitleText is missing, id holds ResourceIdsPrimary.subtitleText at the
        // break, and the message names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
