/*
 * Binds a MaterialCardView root that contains one image, exposing the image and the card. bind
 * finds the image among the root's children and throws a NullPointerException naming the id if it
 * is absent. It then casts the root, which serves as both root and cardView.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import app.res.ResourceIdsPrimary;

/** Simple image card. */
public final class ImageCardBinding implements ViewBinding {

    @NonNull private final MaterialCardView root;

    @NonNull public final ImageView image;
    @NonNull public final MaterialCardView cardView;

    private ImageCardBinding(
            @NonNull MaterialCardView root,
            @NonNull ImageView image,
            @NonNull MaterialCardView cardView) {
        this.root = root;
        this.image = image;
        this.cardView = cardView;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return root;
    }

    @NonNull
    public static ImageCardBinding bind(@NonNull View rootView) {
        // Only the image needs a search, because the card is the root itself. A root of another
        // type fails the casts below with ClassCastException.
        int id = ResourceIdsPrimary.image;
        ImageView image = ViewBindings.findChildViewById(rootView, id);
        if (image == null) {
            throw missingId(rootView, id);
        }
        return new ImageCardBinding(
                (MaterialCardView) rootView,
                image,
                (MaterialCardView) rootView);
    }

    private static NullPointerException missingId(View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
