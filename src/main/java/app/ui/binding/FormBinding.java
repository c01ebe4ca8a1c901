/*
 * Binds a form layout with a FrameLayout root. It holds a ConstraintLayout form, title and
 * subtitle texts, email and password input layouts, an edit text, an actions row, three labels,
 * two further texts, a separator and a progress bar. inflate builds the tree from
 * MainResourceIds.form and passes it to bind. bind resolves each view by ID in its own order and
 * stops at the first absent one with a NullPointerException naming it. container is the root
 * itself, so it and getRoot() refer to the same view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.MainResourceIds;
import app.res.ResourceIdsPrimary;

import com.google.android.material.textfield.TextInputLayout;

public final class FormBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ConstraintLayout form;

    /**
     * Set from the root in bind rather than from an ID lookup.
     */
    @NonNull
    public final FrameLayout container;

    @NonNull
    public final LinearLayout actions;

    @NonNull
    public final View separator;

    @NonNull
    public final TextInputLayout emailLayout;

    @NonNull
    public final TextInputLayout passwordLayout;

    @NonNull
    public final EditText editText;

    @NonNull
    public final TextView label1;

    @NonNull
    public final TextView text1;

    @NonNull
    public final TextView label2;

    @NonNull
    public final TextView text2;

    @NonNull
    public final TextView label3;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final TextView title;

    /**
     * Every argument is positional and eight of them are TextView, so a swapped pair in the call
     * from bind compiles silently and binds the wrong views.
     */
    private FormBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout form,
            @NonNull FrameLayout container, @NonNull LinearLayout actions,
            @NonNull View separator, @NonNull TextInputLayout emailLayout,
            @NonNull TextInputLayout passwordLayout, @NonNull EditText editText,
            @NonNull TextView label1, @NonNull TextView text1, @NonNull TextView label2,
            @NonNull TextView text2, @NonNull TextView label3, @NonNull ProgressBar progress,
            @NonNull TextView subtitle, @NonNull TextView title) {
        this.rootView = rootView;
        this.form = form;
        this.container = container;
        this.actions = actions;
        this.separator = separator;
        this.emailLayout = emailLayout;
        this.passwordLayout = passwordLayout;
        this.editText = editText;
        this.label1 = label1;
        this.text1 = text1;
        this.label2 = label2;
        this.text2 = text2;
        this.label3 = label3;
        this.progress = progress;
        this.subtitle = subtitle;
        this.title = title;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent only supplies layout params here. The view joins the parent below only when
        // attachToParent is true, and in that case parent must not be null.
        View root = inflater.inflate(MainResourceIds.form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FormBinding bind(@NonNull View rootView) {
        int id;
        // Every lookup below first stores its ID in id, so a break out of this block leaves the
        // failing ID there for the message.
        missingId: {
            id = ResourceIdsPrimary.form;
            ConstraintLayout form = ViewBindings.findChildViewById(rootView, id);
            if (form == null) {
                break missingId;
            }

            // title and subtitle use the formTitle and formSubtitle IDs, which are separate from
            // the subtitleText ID that fills text1 further down.
            id = ResourceIdsPrimary.formTitle;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = ResourceIdsPrimary.formSubtitle;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            // Cast rather than looked up, so a root that is not a FrameLayout throws
            // ClassCastException here, after the first three lookups have succeeded.
            FrameLayout container = (FrameLayout) rootView;

            id = ResourceIdsPrimary.emailLayout;
            TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
            if (emailLayout == null) {
                break missingId;
            }

            id = ResourceIdsPrimary.passwordLayout;
            TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
            if (passwordLayout == null) {
                break missingId;
            }

            id = ResourceIdsPrimary.editText;
            EditText editText = ViewBindings.findChildViewById(rootView, id);
            if (editText == null) {
                break missingId;
            }

            id = ResourceIdsPrimary.actions;
            LinearLayout actions = ViewBindings.findChildViewById(rootView, id);
            if (actions == null) {
                break missingId;
            }

            id = ResourceIdsPrimary.label1;
            TextView label1 = ViewBindings.findChildViewById(rootView, id);
            if (label1 == null) {
                break missingId;
            }

            id = ResourceIdsPrimary.label2;
            TextView label2 = ViewBindings.findChildViewById(rootView, id);
            if (label2 == null) {
                break missingId;
            }

            id = ResourceIdsPrimary.label3;
            TextView label3 = ViewBindings.findChildViewById(rootView, id);
            if (label3 == null) {
                break missingId;
            }

            // separator is typed as a plain View, so a view of any class with this ID satisfies
            // the lookup.
            id = ResourceIdsPrimary.separator;
            View separator = ViewBindings.findChildViewById(rootView, id);
            if (separator == null) {
                break missingId;
            }

            // text1 is filled from the subtitleText ID, not from an ID of its own name.
            id = ResourceIdsPrimary.subtitleText;
            TextView text1 = ViewBindings.findChildViewById(rootView, id);
            if (text1 == null) {
                break missingId;
            }

            id = ResourceIdsPrimary.text2;
            TextView text2 = ViewBindings.findChildViewById(rootView, id);
            if (text2 == null) {
                break missingId;
            }

            id = ResourceIdsPrimary.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            // Arguments follow the constructor's order, not the lookup order above. For example,
            // title is found second but passed last.
            return new FormBinding((FrameLayout) rootView, form, container, actions, separator,
                    emailLayout, passwordLayout, editText, label1, text1, label2, text2, label3,
                    progress, subtitle, title);
        }
        // Example: if both emailLayout and passwordLayout are absent, the emailLayout lookup runs
        // first, so only ResourceIdsPrimary.emailLayout appears in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
