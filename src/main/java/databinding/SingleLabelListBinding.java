/*
 * Inflates or binds a ConstraintLayout that holds a RecyclerView list, a label TextView and an end
 * ImageView, and exposes the three as public fields. Both inflate overloads end in bind, which
 * looks the children up in a fixed order and throws a NullPointerException naming the first id it
 * cannot find. The root is cast, so a root of any other type fails with ClassCastException
 * instead.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

/** A list with a label button below it and an end image. */
public final class SingleLabelListBinding implements ViewBinding {

    @NonNull private final ConstraintLayout root;

    @NonNull public final RecyclerView list;
    @NonNull public final TextView label;
    @NonNull public final ImageView imageEnd;

    private SingleLabelListBinding(
            @NonNull ConstraintLayout root,
            @NonNull RecyclerView list,
            @NonNull TextView label,
            @NonNull ImageView imageEnd) {
        this.root = root;
        this.list = list;
        this.label = label;
        this.imageEnd = imageEnd;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static SingleLabelListBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SingleLabelListBinding inflate(@NonNull LayoutInflater inflater,
                                @Nullable ViewGroup parent,
                                boolean attachToParent) {
        // Inflating with attachToParent false and adding the root afterwards keeps the returned
        // view the inflated root, which bind needs, while parent still supplies layout params;
        // with attachToParent true and a null parent, addView throws NullPointerException.
        View root = inflater.inflate(R.layout.single_label_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SingleLabelListBinding bind(@NonNull View rootView) {
        // One id variable is reused so that the single missingId call reports whichever lookup
        // failed; lookups run list, label, image_end and stop at the first missing view.
        int id;
        id = R.id.list;
        RecyclerView list = ViewBindings.findChildViewById(rootView, id);
        if (list == null) {
            throw missingId(rootView, id);
        }
        id = R.id.label;
        TextView label = ViewBindings.findChildViewById(rootView, id);
        if (label == null) {
            throw missingId(rootView, id);
        }
        id = R.id.image_end;
        ImageView imageEnd = ViewBindings.findChildViewById(rootView, id);
        if (imageEnd == null) {
            throw missingId(rootView, id);
        }
        return new SingleLabelListBinding(
                (ConstraintLayout) rootView,
                list,
                label,
                imageEnd);
    }

    private static NullPointerException missingId(View rootView, int id) {
        // getResourceName makes the message readable, and throws Resources.NotFoundException if
        // the id is unknown to the view's resources.
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
