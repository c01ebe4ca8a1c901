/*
 * Gives typed access to the views of the image_row layout: three images, a Space and a label under
 * a ConstraintLayout root. inflate creates the layout and passes it to bind. bind looks up the
 * five children in order and builds the binding only when all of them are found; otherwise it
 * throws a NullPointerException naming the first missing id. The root is cast to ConstraintLayout,
 * so this binding fits only a layout whose root is one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.MainResourceIds;
import app.res.ResourceIdsPrimary;

public final class ImageRowBinding implements ViewBinding {
    private ImageRowBinding(@NonNull ConstraintLayout constraintLayout, @NonNull ImageView imageView, @NonNull ImageView imageView2, @NonNull ImageView imageView3, @NonNull Space space, @NonNull TextView textView) {
        rootView = constraintLayout;
        leftImage = imageView;
        centerImage = imageView2;
        rightImage = imageView3;
        spacer = space;
        label = textView;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * id is reassigned before each lookup, so the error message reports the id that came back
     * null. For example, a missing spacer leaves id equal to ResourceIdsPrimary.spacer.
     */
    @NonNull
    public static ImageRowBinding bind(@NonNull View rootView) {
        int id = ResourceIdsPrimary.left_image;

        final ImageView leftImage = ViewBindings.findChildViewById(rootView, id);
        if (leftImage != null) {
            id = ResourceIdsPrimary.center_image;

            final ImageView centerImage = ViewBindings.findChildViewById(rootView, id);
            if (centerImage != null) {
                id = ResourceIdsPrimary.right_image;

                final ImageView rightImage = ViewBindings.findChildViewById(rootView, id);
                if (rightImage != null) {
                    id = ResourceIdsPrimary.spacer;

                    final Space spacer = ViewBindings.findChildViewById(rootView, id);
                    if (spacer != null) {
                        id = ResourceIdsPrimary.label;

                        final TextView label = ViewBindings.findChildViewById(rootView, id);
                        if (label != null) {
                            // Reached only when all five lookups succeed. The cast throws
                            // ClassCastException if the root is not a ConstraintLayout.
                            return new ImageRowBinding((ConstraintLayout) rootView
                                                       , leftImage
                                                       , centerImage
                                                       , rightImage
                                                       , spacer
                                                       , label
                            );
                        }
                    }
                }
            }
        }

        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ImageRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates without attaching, then adds the view to root only when asked, so root must be
        // non-null when attachToRoot is true.
        final View rootView = inflater.inflate(MainResourceIds.image_row, root, false);
        if (attachToRoot) {
            root.addView(rootView);
        }

        return bind(rootView);
    }

    /**
     * Returned by getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView leftImage;

    @NonNull
    public final ImageView centerImage;

    @NonNull
    public final ImageView rightImage;

    @NonNull
    public final Space spacer;

    @NonNull
    public final TextView label;
}
