/*
 * Binds an inflated form layout to typed fields, so callers reach its views without repeated
 * lookups. inflate creates the layout from MainResourceIds.form_layout and passes it to bind. bind
 * looks up each required child by id in a fixed order, wraps the included footer through
 * IncludedRootBinding, and only then calls the private constructor. If any lookup returns null,
 * bind throws a NullPointerException naming the id it was looking for, so every binding it returns
 * holds non-null views. The root must be a FrameLayout, because bind casts it and also stores it
 * as container.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import app.res.MainResourceIds;
import app.res.ResourceIdsPrimary;
import de.elmenex.messeapp.core.legacy.view.RoundCheckBox;

/**
 * Instances are immutable: every view reference is final and is set once by the constructor.
 */
public final class FormLayoutBinding implements ViewBinding {
    /**
     * Parameters are assigned in positional order. bind passes rootView as both the first and the
     * sixth argument, so rootView and container point to the same FrameLayout.
     */
    private FormLayoutBinding(@NonNull FrameLayout frameLayout, @NonNull TextView textView, @NonNull RoundCheckBox roundCheckBox, @NonNull ConstraintLayout constraintLayout, @NonNull TextView textView2, @NonNull FrameLayout frameLayout2, @NonNull ConstraintLayout constraintLayout2, @NonNull EditText editText, @NonNull TextInputLayout textInputLayout, @NonNull TextInputLayout textInputLayout2, @NonNull EditText editText2, @NonNull TextView textView3, @NonNull IncludedRootBinding includedRootBinding, @NonNull TextView textView4, @NonNull View view, @NonNull TextView textView5, @NonNull TextView textView6, @NonNull TextView textView7) {
        rootView = frameLayout;
        titleView = textView;
        checkBox = roundCheckBox;
        firstLayout = constraintLayout;
        subtitle = textView2;
        container = frameLayout2;
        secondLayout = constraintLayout2;
        firstInput = editText;
        firstInputLayout = textInputLayout;
        secondInputLayout = textInputLayout2;
        secondInput = editText2;
        hintView = textView3;
        footer = includedRootBinding;
        footerTitle = textView4;
        divider = view;
        labelOne = textView5;
        labelTwo = textView6;
        labelThree = textView7;
    }

    /**
     * Returns the FrameLayout that bind received, which is the outermost view that ViewBinding
     * requires.
     */
    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Each lookup runs only when the previous one succeeded. The shared id variable is updated
     * before every lookup, so at the first null it still holds the id that failed.
     */
    @NonNull
    public static FormLayoutBinding bind(@NonNull View rootView) {
        // findChildViewById searches the views below rootView, not rootView itself, and returns
        // null when no view has the id.
        int id = ResourceIdsPrimary.title_view;

        final TextView titleView = ViewBindings.findChildViewById(rootView, id);
        if (titleView != null) {
            id = ResourceIdsPrimary.check_box;

            final RoundCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox != null) {
                id = ResourceIdsPrimary.first_layout;

                final ConstraintLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
                if (firstLayout != null) {
                    id = ResourceIdsPrimary.subtitle;

                    final TextView subtitle = ViewBindings.findChildViewById(rootView, id);
                    if (subtitle != null) {
                        // The root itself serves as container, so no lookup is done here. The cast
                        // throws ClassCastException if the root is not a FrameLayout.
                        FrameLayout container = (FrameLayout) rootView;

                        id = ResourceIdsPrimary.second_layout;

                        final ConstraintLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
                        if (secondLayout != null) {
                            id = ResourceIdsPrimary.first_input;

                            final EditText firstInput = ViewBindings.findChildViewById(rootView, id);
                            if (firstInput != null) {
                                id = ResourceIdsPrimary.first_input_layout;

                                final TextInputLayout firstInputLayout = ViewBindings.findChildViewById(rootView, id);
                                if (firstInputLayout != null) {
                                    id = ResourceIdsPrimary.second_input_layout;

                                    final TextInputLayout secondInputLayout = ViewBindings.findChildViewById(rootView, id);
                                    if (secondInputLayout != null) {
                                        id = ResourceIdsPrimary.second_input;

                                        final EditText secondInput = ViewBindings.findChildViewById(rootView, id);
                                        if (secondInput != null) {
                                            id = ResourceIdsPrimary.hint_view;

                                            final TextView hintView = ViewBindings.findChildViewById(rootView, id);
                                            if (hintView != null) {
                                                id = ResourceIdsPrimary.footer;

                                                // The footer id names the root of an included
                                                // layout. It is fetched as a plain View and then
                                                // handed to IncludedRootBinding.bind to get a nested
                                                // binding.
                                                final View footerRoot = ViewBindings.findChildViewById(rootView, id);
                                                if (footerRoot != null) {
                                                    final IncludedRootBinding footer = IncludedRootBinding.bind(footerRoot);
                                                    id = ResourceIdsPrimary.footer_title;

                                                    final TextView footerTitle = ViewBindings.findChildViewById(rootView, id);
                                                    if (footerTitle != null) {
                                                        id = ResourceIdsPrimary.divider;

                                                        final View divider = ViewBindings.findChildViewById(rootView, id);
                                                        if (divider != null) {
                                                            id = ResourceIdsPrimary.label_one;

                                                            final TextView labelOne = ViewBindings.findChildViewById(rootView, id);
                                                            if (labelOne != null) {
                                                                id = ResourceIdsPrimary.label_two;

                                                                final TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
                                                                if (labelTwo != null) {
                                                                    // labelThree is fetched with the id named label.
                                                                    id = ResourceIdsPrimary.label;

                                                                    final TextView labelThree = ViewBindings.findChildViewById(rootView, id);
                                                                    if (labelThree != null) {
                                                                        // Reached only when all sixteen lookups have
                                                                        // returned non-null views.
                                                                        return new FormLayoutBinding((FrameLayout) rootView
                                                                                                     , titleView
                                                                                                     , checkBox
                                                                                                     , firstLayout
                                                                                                     , subtitle
                                                                                                     , container
                                                                                                     , secondLayout
                                                                                                     , firstInput
                                                                                                     , firstInputLayout
                                                                                                     , secondInputLayout
                                                                                                     , secondInput
                                                                                                     , hintView
                                                                                                     , footer
                                                                                                     , footerTitle
                                                                                                     , divider
                                                                                                     , labelOne
                                                                                                     , labelTwo
                                                                                                     , labelThree
                                                        );
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Example: if title_view and check_box are found but first_layout is not, id still equals
        // ResourceIdsPrimary.first_layout here. getResourceName then turns that id into its full
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static FormLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflating with attachToRoot false lets root supply layout parameters without adding the
        // view. The view is then added explicitly only when requested, so attachToRoot true needs
        // a non-null root. bind then checks every required child.
        final View rootView = inflater.inflate(MainResourceIds.form_layout, root, false);
        if (attachToRoot) {
            root.addView(rootView);
        }

        return bind(rootView);
    }

    /**
     * Kept private and exposed through getRoot.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final RoundCheckBox checkBox;

    @NonNull
    public final ConstraintLayout firstLayout;

    @NonNull
    public final TextView subtitle;

    /**
     * The same object as rootView, as set in bind.
     */
    @NonNull
    public final FrameLayout container;

    @NonNull
    public final ConstraintLayout secondLayout;

    @NonNull
    public final EditText firstInput;

    @NonNull
    public final TextInputLayout firstInputLayout;

    @NonNull
    public final TextInputLayout secondInputLayout;

    @NonNull
    public final EditText secondInput;

    @NonNull
    public final TextView hintView;

    /**
     * Nested binding for the included footer layout, built in bind from the footer view.
     */
    @NonNull
    public final IncludedRootBinding footer;

    @NonNull
    public final TextView footerTitle;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView labelOne;

    @NonNull
    public final TextView labelTwo;

    @NonNull
    public final TextView labelThree;
}
