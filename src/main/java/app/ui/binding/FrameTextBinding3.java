/*
 * Binds the frame_text3 layout: a LinearLayout root that holds a required cancel button. Either
 * inflate overload creates the layout and hands its root to bind. bind finds the button below the
 * root and wraps both in a new instance, or throws if the button is absent. bind can also be
 * called directly on a view that was inflated elsewhere.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

/** A frame for a child screen with a cancel button. */
public final class FrameTextBinding3 implements ViewBinding {

    @NonNull private final LinearLayout root;

    @NonNull public final Button btnCancel;

    private FrameTextBinding3(
            @NonNull LinearLayout root,
            @NonNull Button btnCancel) {
        this.root = root;
        this.btnCancel = btnCancel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static FrameTextBinding3 inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FrameTextBinding3 inflate(@NonNull LayoutInflater inflater,
                                @Nullable ViewGroup parent,
                                boolean attachToParent) {
        // Inflating with attach set to true would return the parent instead of the layout's root,
        // so the root is inflated detached and added on the next step. When attachToParent is
        // true, parent must not be null.
        View root = inflater.inflate(R.layout.frame_text3, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrameTextBinding3 bind(@NonNull View rootView) {
        int id;
        id = R.id.btn_cancel;
        Button btnCancel = ViewBindings.findChildViewById(rootView, id);
        if (btnCancel == null) {
            throw missingId(rootView, id);
        }
        return new FrameTextBinding3(
                (LinearLayout) rootView,
                btnCancel);
    }

    /**
     * getResourceName turns the numeric id into its resource name for the message, and throws
     * Resources.NotFoundException if the id is unknown.
     */
    private static NullPointerException missingId(View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
