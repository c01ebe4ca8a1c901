/*
 * Binds a ConstraintLayout root holding a container frame, a title, start and end images, a
 * RecyclerView list, a footer text and a ConstraintLayout Group. inflate builds the tree from
 * MainResourceIds.groupList and passes it to bind. bind looks up each child by ID in a fixed order
 * and either returns a complete binding or throws NullPointerException naming the first missing
 * one. The constructor is private, so bind is the only source of instances.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.MainResourceIds;
import app.res.ResourceIdsPrimary;

public final class GroupListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final ImageView imageStart;

    @NonNull
    public final ImageView imageEnd;

    @NonNull
    public final TextView footer;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final TextView title;

    @NonNull
    public final Group group;

    /**
     * Positional parameters with repeated types, such as two ImageViews and two TextViews, mean a
     * swapped pair in the call from bind compiles but binds the wrong views.
     */
    private GroupListBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout container,
            @NonNull ImageView imageStart, @NonNull ImageView imageEnd, @NonNull TextView footer,
            @NonNull RecyclerView list, @NonNull TextView title, @NonNull Group group) {
        this.rootView = rootView;
        this.container = container;
        this.imageStart = imageStart;
        this.imageEnd = imageEnd;
        this.footer = footer;
        this.list = list;
        this.title = title;
        this.group = group;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GroupListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is added to parent only when attachToParent is true, and then parent must be
        // non-null or addView throws NullPointerException.
        View root = inflater.inflate(MainResourceIds.groupList, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GroupListBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = ResourceIdsPrimary.container;
            FrameLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = ResourceIdsPrimary.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The Group is found like any child, so a Group with this ID must exist in the tree or
            // bind throws.
            id = ResourceIdsPrimary.group;
            Group group = ViewBindings.findChildViewById(rootView, id);
            if (group == null) {
                break missingId;
            }

            // imageStart comes from the generic image ID, while imageEnd has an imageEnd ID of its
            // own.
            id = ResourceIdsPrimary.image;
            ImageView imageStart = ViewBindings.findChildViewById(rootView, id);
            if (imageStart == null) {
                break missingId;
            }

            id = ResourceIdsPrimary.imageEnd;
            ImageView imageEnd = ViewBindings.findChildViewById(rootView, id);
            if (imageEnd == null) {
                break missingId;
            }

            id = ResourceIdsPrimary.list;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            // footer is found under the labelText ID, so the field and resource names differ here.
            id = ResourceIdsPrimary.labelText;
            TextView footer = ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }

            // A root that is not a ConstraintLayout throws ClassCastException at this cast, after
            // all seven lookups have succeeded.
            return new GroupListBinding((ConstraintLayout) rootView, container, imageStart, imageEnd,
                    footer, list, title, group);
        }
        // Reached only by a break, so id names the lookup that returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
