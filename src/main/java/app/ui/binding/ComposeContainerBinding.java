/*
 * Inflates or wraps a ConstraintLayout screen holding two ComposeViews, a FragmentContainerView,
 * an included sub-layout and an ImageView. inflate inflates detached, optionally adds the root to
 * parent, then calls bind. bind resolves the children in a fixed order, stops at the first one
 * missing and throws with its resource name. The included layout is not kept as a raw View but
 * wrapped by IncludedRootBinding.bind, so that nested binding is built as part of this one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.MainResourceIds;
import app.res.ResourceIdsPrimary;

public final class ComposeContainerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ComposeView firstCompose;

    @NonNull
    public final ComposeView secondCompose;

    @NonNull
    public final FragmentContainerView fragmentContainer;

    /**
     * Nested binding for the included layout; its root is the view found under the includedLayout
     * id.
     */
    @NonNull
    public final IncludedRootBinding includedLayout;

    @NonNull
    public final ImageView imageView;

    private ComposeContainerBinding(@NonNull ConstraintLayout rootView, @NonNull ComposeView firstCompose,
            @NonNull ComposeView secondCompose, @NonNull FragmentContainerView fragmentContainer,
            @NonNull IncludedRootBinding includedLayout, @NonNull ImageView imageView) {
        this.rootView = rootView;
        this.firstCompose = firstCompose;
        this.secondCompose = secondCompose;
        this.fragmentContainer = fragmentContainer;
        this.includedLayout = includedLayout;
        this.imageView = imageView;
    }

    @NonNull
    public static ComposeContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated without attaching so the returned view is the layout root; with attachToParent
        // true the parent must be non-null.
        View root = inflater.inflate(MainResourceIds.composeContainerLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return ComposeContainerBinding.bind(root);
    }

    @NonNull
    public static ComposeContainerBinding bind(@NonNull View rootView) {
        int id = ResourceIdsPrimary.firstCompose;
        ComposeView firstCompose = (ComposeView) ViewBindings.findChildViewById(rootView, id);
        if (firstCompose != null) {
            id = ResourceIdsPrimary.secondCompose;
            ComposeView secondCompose = (ComposeView) ViewBindings.findChildViewById(rootView, id);
            if (secondCompose != null) {
                id = ResourceIdsPrimary.fragmentContainer;
                FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
                if (fragmentContainer != null) {
                    id = ResourceIdsPrimary.includedLayout;
                    // Looked up as a plain View because it only feeds IncludedRootBinding.bind
                    // below.
                    View includedLayout = ViewBindings.findChildViewById(rootView, id);
                    if (includedLayout != null) {
                        // Any exception from the nested bind propagates out of this method before
                        // the image lookup runs, so the message below never comes from this point.
                        IncludedRootBinding binding = IncludedRootBinding.bind(includedLayout);
                        id = ResourceIdsPrimary.containerImage;
                        ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
                        if (imageView != null) {

                            // The lookup order decides which id is reported: with both
                            // ComposeViews missing, only firstCompose is named.
                            return new ComposeContainerBinding((ConstraintLayout) rootView, firstCompose,
                                    secondCompose, fragmentContainer, binding, imageView);
                        }
                    }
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
