/*
 * Inflates or wraps a ConstraintLayout layout holding two text views and a ScrollView. inflate
 * always inflates without attaching, so it gets the layout root back, and adds that root to parent
 * only when attachToParent is true. It then runs bind, which resolves the three children by id in
 * order and throws naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.MainResourceIds;
import app.res.ResourceIdsPrimary;

public final class ScrollTextBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    @NonNull
    public final ScrollView scrollView;

    private ScrollTextBinding(@NonNull ConstraintLayout rootView, @NonNull TextView firstText,
            @NonNull TextView secondText, @NonNull ScrollView scrollView) {
        this.rootView = rootView;
        this.firstText = firstText;
        this.secondText = secondText;
        this.scrollView = scrollView;
    }

    @NonNull
    public static ScrollTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // With attachToParent false the inflater still uses parent to build the root's layout
        // params, so passing the real parent matters even when not attaching.
        View root = inflater.inflate(MainResourceIds.scrollTextLayout, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws here, after inflation but before any
            // binding.
            parent.addView(root);
        }
        return ScrollTextBinding.bind(root);
    }

    @NonNull
    public static ScrollTextBinding bind(@NonNull View rootView) {
        int id = ResourceIdsPrimary.scrollFirstText;
        TextView firstText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (firstText != null) {
            id = ResourceIdsPrimary.scrollSecondText;
            TextView secondText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (secondText != null) {
                id = ResourceIdsPrimary.scrollView;
                // The ScrollView is searched last, so when both texts are present but it is not,
                // the message names the scrollView id.
                ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
                if (scrollView != null) {
                    return new ScrollTextBinding((ConstraintLayout) rootView, firstText, secondText, scrollView);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
