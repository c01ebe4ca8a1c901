/*
 * Resolves a ConstraintLayout header with a progress bar, a frame, an IconView, an image and seven
 * text views into typed fields. bind checks each id in order inside nested ifs, and the first
 * lookup returning null ends the chain and throws with that id's resource name. The root is reused
 * as the container field. The constructor maps its positional arguments onto fields whose names
 * differ from the lookup id constants.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIdsPrimary;
import de.elmenex.messeapp.core.legacy.view.IconView;

public final class ProgressHeaderBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ProgressBar availabilityProgress;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final IconView iconView;

    @NonNull
    public final ImageView imgRemove;

    /**
     * Holds the view found under the textFirst id; the next five fields follow textSecond through
     * textSixth in order, and textSeventh keeps its id's name.
     */
    @NonNull
    public final TextView textStatusAccepted;

    @NonNull
    public final TextView textStatusDeclined;

    @NonNull
    public final TextView textStatusPending;

    @NonNull
    public final TextView textAvailabilityStatusFree;

    @NonNull
    public final TextView textAvailabilityStatusBusy;

    @NonNull
    public final TextView textAvailabilityStatusUnknown;

    @NonNull
    public final TextView textSeventh;

    /**
     * Arguments are positional, so the order of the seven TextViews here must match the call in
     * bind; swapping two would put the wrong view in a field without any error.
     */
    private ProgressHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull ProgressBar progressBar,
            @NonNull ConstraintLayout container, @NonNull FrameLayout frame, @NonNull IconView iconView,
            @NonNull ImageView imageView, @NonNull TextView textFirst, @NonNull TextView textSecond,
            @NonNull TextView textThird, @NonNull TextView textFourth, @NonNull TextView textFifth,
            @NonNull TextView textSixth, @NonNull TextView textSeventh) {
        this.rootView = rootView;
        // The progressBar lookup lands in availabilityProgress, and the same renaming puts the
        // imageView lookup in imgRemove.
        this.availabilityProgress = progressBar;
        this.container = container;
        this.frame = frame;
        this.iconView = iconView;
        this.imgRemove = imageView;
        this.textStatusAccepted = textFirst;
        this.textStatusDeclined = textSecond;
        this.textStatusPending = textThird;
        this.textAvailabilityStatusFree = textFourth;
        this.textAvailabilityStatusBusy = textFifth;
        this.textAvailabilityStatusUnknown = textSixth;
        this.textSeventh = textSeventh;
    }

    @NonNull
    public static ProgressHeaderBinding bind(@NonNull View rootView) {
        // The lookup order fixes which id is reported when several are missing: with both
        // progressBar and frame absent, only progressBar appears in the message.
        int id = ResourceIdsPrimary.progressBar;
        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
        if (progressBar != null) {
            // Cast only after the progress bar was found, so a root of another type raises
            // ClassCastException here instead of the missing-view error.
            ConstraintLayout container = (ConstraintLayout) rootView;
            id = ResourceIdsPrimary.frame;
            FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (frame != null) {
                id = ResourceIdsPrimary.iconView;
                // findChildViewById returns a plain View, so this cast fails if the view under the
                // iconView id has another class.
                IconView iconView = (IconView) ViewBindings.findChildViewById(rootView, id);
                if (iconView != null) {
                    id = ResourceIdsPrimary.imageView;
                    ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
                    if (imageView != null) {
                        id = ResourceIdsPrimary.textFirst;
                        TextView textFirst = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (textFirst != null) {
                            id = ResourceIdsPrimary.textSecond;
                            TextView textSecond = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (textSecond != null) {
                                id = ResourceIdsPrimary.textThird;
                                TextView textThird = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (textThird != null) {
                                    id = ResourceIdsPrimary.textFourth;
                                    TextView textFourth = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (textFourth != null) {
                                        id = ResourceIdsPrimary.textFifth;
                                        TextView textFifth = (TextView) ViewBindings.findChildViewById(rootView, id);
                                        if (textFifth != null) {
                                            id = ResourceIdsPrimary.textSixth;
                                            TextView textSixth = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (textSixth != null) {
                                                id = ResourceIdsPrimary.textSeventh;
                                                TextView textSeventh = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (textSeventh != null) {
                                                    // container is passed twice, as rootView and as
                                                    // container, so getRoot() and the container field
                                                    // return the same object.
                                                    return new ProgressHeaderBinding(container, progressBar,
                                                            container, frame, iconView, imageView, textFirst, textSecond, textThird, textFourth, textFifth, textSixth, textSeventh);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only through a null lookup, and id still holds the id of that lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
