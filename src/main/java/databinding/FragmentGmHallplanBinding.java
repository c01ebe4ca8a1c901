/*
 * bind finds the placeholder and the scale bar under the given root and keeps them with it. The
 * placeholder is bound again as its own layout, so callers reach its views through the nested
 * binding. A missing child fails with a NullPointerException naming its resource.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.github.pengrad.mapscaleview.MapScaleView;

import app.res.R;

/** The hall plan screen: the map area, its placeholder and the scale bar. */
public final class FragmentGmHallplanBinding implements ViewBinding {

    @NonNull private final FrameLayout root;

    @NonNull public final PlaceholderBinding placeholder;
    @NonNull public final MapScaleView scaleBar;

    private FragmentGmHallplanBinding(
            @NonNull FrameLayout root,
            @NonNull PlaceholderBinding placeholder,
            @NonNull MapScaleView scaleBar) {
        this.root = root;
        this.placeholder = placeholder;
        this.scaleBar = scaleBar;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentGmHallplanBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.placeholder;
        View placeholderView = ViewBindings.findChildViewById(rootView, id);
        if (placeholderView == null) {
            throw missingId(rootView, id);
        }
        // Only the placeholder's presence is checked here; its own children are bound by
        // PlaceholderBinding.bind before the scale bar is looked up.
        PlaceholderBinding placeholder = PlaceholderBinding.bind(placeholderView);
        id = R.id.scale_bar;
        MapScaleView scaleBar = ViewBindings.findChildViewById(rootView, id);
        if (scaleBar == null) {
            throw missingId(rootView, id);
        }
        // The root must be a FrameLayout, or this cast throws ClassCastException.
        return new FragmentGmHallplanBinding(
                (FrameLayout) rootView,
                placeholder,
                scaleBar);
    }

    /**
     * Built only on failure, naming the id's resource, which must exist or getResourceName throws.
     */
    private static NullPointerException missingId(View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
