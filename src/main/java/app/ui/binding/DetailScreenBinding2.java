/*
 * Gives typed access to the views of the detail screen: four text views for title, subtitle,
 * description and address, a large and a small image, a scroll container and a footer text.
 * inflate creates the layout from MainResourceIds.detailScreen and passes its root to bind. bind
 * resolves the eight children by id one after another and builds the instance only when all of
 * them exist. Any missing child stops binding with a NullPointerException naming that child's
 * resource entry.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.MainResourceIds;
import app.res.ResourceIdsPrimary;

/**
 * Type-safe view access for the detail screen.
 */
public final class DetailScreenBinding2 implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView largeImage;

    @NonNull
    public final ImageView smallImage;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView descriptionText;

    @NonNull
    public final TextView addressText;

    @NonNull
    public final TextView footerText;

    @NonNull
    public final ScrollView scrollContent;

    private DetailScreenBinding2(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView titleText,
            @NonNull TextView subtitleText,
            @NonNull TextView descriptionText,
            @NonNull TextView addressText,
            @NonNull ImageView largeImage,
            @NonNull ImageView smallImage,
            @NonNull ScrollView scrollContent,
            @NonNull TextView footerText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.descriptionText = descriptionText;
        this.addressText = addressText;
        this.largeImage = largeImage;
        this.smallImage = smallImage;
        this.scrollContent = scrollContent;
        this.footerText = footerText;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DetailScreenBinding2 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false here so that inflate returns the inflated root rather than parent,
        // while parent is still passed so the root receives layout params generated by it.
        View root = inflater.inflate(MainResourceIds.detailScreen, parent, false);
        // When attachToParent is true, parent must not be null, since addView is called on it
        // directly; attaching happens before bind, so a bind failure still leaves the view added
        // to parent.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static DetailScreenBinding2 bind(@NonNull View rootView) {
        // The lookups run in the order title, subtitle, description, address, large image, small
        // image, scroll content, footer. Each stores its id first, so if the first five resolve
        // and detailSmallImage does not, the exception names detailSmallImage.
        int id = ResourceIdsPrimary.detailTitle;
        TextView title = ViewBindings.findChildViewById(rootView, id);
        if (title != null) {
            id = ResourceIdsPrimary.detailSubtitle;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle != null) {
                id = ResourceIdsPrimary.detailDescription;
                TextView desc = ViewBindings.findChildViewById(rootView, id);
                if (desc != null) {
                    id = ResourceIdsPrimary.detailAddress;
                    TextView address = ViewBindings.findChildViewById(rootView, id);
                    if (address != null) {
                        id = ResourceIdsPrimary.detailLargeImage;
                        ImageView large = ViewBindings.findChildViewById(rootView, id);
                        if (large != null) {
                            id = ResourceIdsPrimary.detailSmallImage;
                            ImageView small = ViewBindings.findChildViewById(rootView, id);
                            if (small != null) {
                                id = ResourceIdsPrimary.detailScrollContent;
                                ScrollView scroll = ViewBindings.findChildViewById(rootView, id);
                                if (scroll != null) {
                                    id = ResourceIdsPrimary.detailFooter;
                                    TextView footer = ViewBindings.findChildViewById(rootView, id);
                                    if (footer != null) {
                                        // The root is cast to ConstraintLayout only after all
                                        // eight children are found, so a wrongly typed root
                                        // surfaces as ClassCastException, not as a missing view.
                                        return new DetailScreenBinding2(
                                                (ConstraintLayout) rootView,
                                                title, subtitle, desc, address,
                                                large, small, scroll, footer);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }
}
