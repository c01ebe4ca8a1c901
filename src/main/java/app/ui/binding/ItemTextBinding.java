/*
 * Binds the item_text layout: a LinearLayout root with one required text view. The inflate
 * overloads inflate the layout and call bind. bind looks up the text view beneath the root and
 * either returns a new binding or throws if the view is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

/** A single text row. */
public final class ItemTextBinding implements ViewBinding {

    @NonNull private final LinearLayout root;

    @NonNull public final TextView textView;

    private ItemTextBinding(
            @NonNull LinearLayout root,
            @NonNull TextView textView) {
        this.root = root;
        this.textView = textView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ItemTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTextBinding inflate(@NonNull LayoutInflater inflater,
                                @Nullable ViewGroup parent,
                                boolean attachToParent) {
        // The parent here only supplies layout params. The root is added to it on the next step
        // when attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.item_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTextBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.text_view;
        TextView textView = ViewBindings.findChildViewById(rootView, id);
        if (textView == null) {
            throw missingId(rootView, id);
        }
        // The root is cast only after the child lookup succeeds, so a root of another type fails
        // with ClassCastException rather than the missing-view error.
        return new ItemTextBinding(
                (LinearLayout) rootView,
                textView);
    }

    private static NullPointerException missingId(View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
