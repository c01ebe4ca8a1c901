/*
 * Inflates or wraps a row layout with a LinearLayout root and exposes its RoundCheckBox and label
 * TextView. inflate always inflates detached and then, if asked, adds the root to parent itself
 * before delegating to bind. bind resolves both children by id or throws naming the first one
 * missing.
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

import app.res.MainResourceIds;
import app.res.ResourceIdsPrimary;
import de.elmenex.messeapp.core.legacy.view.RoundCheckBox;

public final class CheckBoxRowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RoundCheckBox checkBox;

    @NonNull
    public final TextView label;

    private CheckBoxRowBinding(@NonNull LinearLayout rootView, @NonNull RoundCheckBox checkBox,
            @NonNull TextView label) {
        this.rootView = rootView;
        this.checkBox = checkBox;
        this.label = label;
    }

    @NonNull
    public static CheckBoxRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false keeps the inflater from attaching, so the returned view is the row root
        // rather than parent, while parent still supplies the layout params.
        View root = inflater.inflate(MainResourceIds.checkBoxRowLayout, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null despite its @Nullable mark, or
            // this call throws.
            parent.addView(root);
        }
        return CheckBoxRowBinding.bind(root);
    }

    @NonNull
    public static CheckBoxRowBinding bind(@NonNull View rootView) {
        // The checkbox is looked up first, so if both views are missing the message names the
        // checkbox id.
        int id = ResourceIdsPrimary.checkBox;
        RoundCheckBox checkBox = (RoundCheckBox) ViewBindings.findChildViewById(rootView, id);
        if (checkBox != null) {
            id = ResourceIdsPrimary.label;
            TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (label != null) {

                return new CheckBoxRowBinding((LinearLayout) rootView, checkBox, label);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
