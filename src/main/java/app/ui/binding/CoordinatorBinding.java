/*
 * Binds a screen whose CoordinatorLayout root holds a search bar include, a panel, a hint, a text
 * input and a button. bind resolves each child by ID and passes the search bar's view on to
 * IncludedRootBinding.bind, so the result holds that nested binding. coordinator is the root
 * itself rather than a looked-up child. There is no inflate method, so the caller supplies an
 * already inflated root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIdsPrimary;

public final class CoordinatorBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final CoordinatorLayout coordinator;

    @NonNull
    public final IncludedRootBinding searchBar;

    @NonNull
    public final LinearLayout panel;

    @NonNull
    public final TextView hint;

    @NonNull
    public final EditText input;

    @NonNull
    public final Button button;

    private CoordinatorBinding(@NonNull CoordinatorLayout rootView,
            @NonNull CoordinatorLayout coordinator, @NonNull IncludedRootBinding searchBar,
            @NonNull LinearLayout panel, @NonNull TextView hint, @NonNull EditText input,
            @NonNull Button button) {
        this.rootView = rootView;
        this.coordinator = coordinator;
        this.searchBar = searchBar;
        this.panel = panel;
        this.hint = hint;
        this.input = input;
        this.button = button;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CoordinatorBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // button is looked up first, so when several views are missing, the button is the one
            // reported.
            id = ResourceIdsPrimary.button;
            Button button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            // coordinator reuses the root through a cast instead of a lookup, so it and getRoot()
            // return the same object. A root of another type throws ClassCastException here,
            // before the panel lookup.
            CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

            id = ResourceIdsPrimary.panel;
            LinearLayout panel = ViewBindings.findChildViewById(rootView, id);
            if (panel == null) {
                break missingId;
            }

            id = ResourceIdsPrimary.input;
            EditText input = ViewBindings.findChildViewById(rootView, id);
            if (input == null) {
                break missingId;
            }

            id = ResourceIdsPrimary.searchBar;
            // Fetched as a plain View because the include is bound separately. The null check runs
            // before IncludedRootBinding.bind, so that call only ever receives a found view.
            View searchBarView = ViewBindings.findChildViewById(rootView, id);
            if (searchBarView == null) {
                break missingId;
            }
            IncludedRootBinding searchBar = IncludedRootBinding.bind(searchBarView);

            id = ResourceIdsPrimary.hint;
            TextView hint = ViewBindings.findChildViewById(rootView, id);
            if (hint == null) {
                break missingId;
            }

            // rootView is cast a second time here, the same object already held in coordinator.
            return new CoordinatorBinding((CoordinatorLayout) rootView, coordinator, searchBar,
                    panel, hint, input, button);
        }
        // Reached only through a break, with id holding whichever lookup failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
