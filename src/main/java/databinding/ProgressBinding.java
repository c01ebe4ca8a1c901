/*
 * Binds a ConstraintLayout root and finds its progress Group by id, so callers can show or hide
 * every view the group references with one visibility change. bind fails fast with a
 * NullPointerException naming the missing id's resource when the group is absent, and casts the
 * root, so a root of another layout type throws ClassCastException.
 */
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

/** A screen whose progress indicator is shown and hidden as one group. */
public final class ProgressBinding implements ViewBinding {

    @NonNull private final ConstraintLayout root;

    @NonNull public final Group groupProgress;

    private ProgressBinding(
            @NonNull ConstraintLayout root,
            @NonNull Group groupProgress) {
        this.root = root;
        this.groupProgress = groupProgress;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ProgressBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.group_progress;
        // findChildViewById searches below the root; null means the inflated layout has no view
        // with this id, which is reported before the root is cast.
        Group groupProgress = ViewBindings.findChildViewById(rootView, id);
        if (groupProgress == null) {
            throw missingId(rootView, id);
        }
        return new ProgressBinding(
                (ConstraintLayout) rootView,
                groupProgress);
    }

    private static NullPointerException missingId(View rootView, int id) {
        // getResourceName turns the numeric id into its package:type/entry name for the message,
        // and throws Resources.NotFoundException if the view's resources do not know the id.
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
