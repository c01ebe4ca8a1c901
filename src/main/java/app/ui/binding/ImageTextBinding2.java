package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIdsPrimary;

/**
 * ViewBinding wrapper for a layout with an image and a text.
 */
public final class ImageTextBinding2 implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView image;

    @NonNull
    public final TextView title;

    @NonNull
    public final ConstraintLayout layout;

    private ImageTextBinding2(@NonNull ConstraintLayout rootView,
                              @NonNull ImageView image,
                              @NonNull TextView title,
                              @NonNull ConstraintLayout layout) {
        this.rootView = rootView;
        this.image = image;
        this.title = title;
        this.layout = layout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Binds a view to the image/text layout.
     *
     * @param rootView root view of the inflated layout
     * @return binding instance for the layout
     */
    @NonNull
    public static ImageTextBinding2 bind(@NonNull View rootView) {
        int id;
        // id always holds the last ID looked up, so the exception below names the first view that
        // was not found. A missing image ends the block normally and reaches the same throw.
        missingId: {
            id = ResourceIdsPrimary.imageTextImage;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image != null) {
                id = ResourceIdsPrimary.imageTextTitle;
                TextView title = ViewBindings.findChildViewById(rootView, id);
                if (title != null) {
                    // layout and the root are the same ConstraintLayout. A root of another type
                    // throws ClassCastException, but only after both child views were found.
                    ConstraintLayout layout = (ConstraintLayout) rootView;
                    return new ImageTextBinding2((ConstraintLayout) rootView, image, title, layout);
                }
                break missingId;
            }
        }
        String missingId2 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
    }
}
