/*
 * Binds a ConstraintLayout root with two ImageView children found under firstImage and
 * secondImage. bind looks them up in that order and builds the binding once both exist; otherwise
 * it throws a NullPointerException naming the first id that returned null.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIdsPrimary;

/**
 * ViewBinding wrapper for a layout with two images.
 */
public final class TwoImageBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView firstImage;

    @NonNull
    public final ImageView secondImage;

    private TwoImageBinding(@NonNull ConstraintLayout rootView,
                            @NonNull ImageView firstImage,
                            @NonNull ImageView secondImage) {
        this.rootView = rootView;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Binds a view to the two-image layout.
     *
     * @param rootView root view of the inflated layout
     * @return binding instance for the layout
     */
    @NonNull
    public static TwoImageBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // id is set before each lookup so the throw after the labeled block reports the right
            // view: firstImage if the first lookup fails, secondImage if only the second does.
            id = ResourceIdsPrimary.firstImage;
            ImageView image1 = ViewBindings.findChildViewById(rootView, id);
            if (image1 != null) {
                id = ResourceIdsPrimary.secondImage;
                ImageView image2 = ViewBindings.findChildViewById(rootView, id);
                if (image2 != null) {
                    // The root is cast only after both images are found, so a root of another type
                    // gives ClassCastException rather than a missing-view error.
                    return new TwoImageBinding((ConstraintLayout) rootView, image1, image2);
                }
                break missingId;
            }
        }
        String missingId2 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
    }
}
