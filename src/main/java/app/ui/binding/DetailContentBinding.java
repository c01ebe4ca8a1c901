/*
 * Binds the QR code screen's inflated layout in one pass. bind looks up the nine child views by id
 * in a fixed order, stops at the first absent one with a NullPointerException naming it, and
 * builds the binding only when every lookup succeeds. The view under included_panel is bound in
 * turn through ProgressOverlayBinding, so a view missing inside that panel fails there instead.
 * Callers read the public final fields and reach the root through getRoot.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.R;

/** The QR code screen: the code with its subtitle and location, a description, and the text and button shown when there is no code. */
public final class DetailContentBinding implements ViewBinding {

    /**
     * The root passed to bind, cast to LinearLayout.
     */
    @NonNull private final LinearLayout root;

    @NonNull public final LinearLayout qrCodeLayout;
    @NonNull public final FrameLayout qrCodeOnly;
    @NonNull public final ImageView imageView;
    @NonNull public final TextView subtitleView;
    @NonNull public final TextView locationView;
    @NonNull public final TextView description;
    @NonNull public final TextView noQrCodeText;
    @NonNull public final Button noQrCodeButton;
    /**
     * The nested binding made from the view with id included_panel, not that view itself.
     */
    @NonNull public final ProgressOverlayBinding includedPanel;

    private DetailContentBinding(
            @NonNull LinearLayout root,
            @NonNull LinearLayout qrCodeLayout,
            @NonNull FrameLayout qrCodeOnly,
            @NonNull ImageView imageView,
            @NonNull TextView subtitleView,
            @NonNull TextView locationView,
            @NonNull TextView description,
            @NonNull TextView noQrCodeText,
            @NonNull Button noQrCodeButton,
            @NonNull ProgressOverlayBinding includedPanel) {
        this.root = root;
        this.qrCodeLayout = qrCodeLayout;
        this.qrCodeOnly = qrCodeOnly;
        this.imageView = imageView;
        this.subtitleView = subtitleView;
        this.locationView = locationView;
        this.description = description;
        this.noQrCodeText = noQrCodeText;
        this.noQrCodeButton = noQrCodeButton;
        this.includedPanel = includedPanel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static DetailContentBinding bind(@NonNull View rootView) {
        // One variable serves every lookup, so on failure it still holds the id that was missing.
        int id;
        // The lookup order decides what is reported when several views are absent: with
        // qr_code_only and description both missing, the error names qr_code_only.
        id = R.id.qr_code_layout;
        LinearLayout qrCodeLayout = ViewBindings.findChildViewById(rootView, id);
        if (qrCodeLayout == null) {
            throw missingId(rootView, id);
        }
        id = R.id.qr_code_only;
        FrameLayout qrCodeOnly = ViewBindings.findChildViewById(rootView, id);
        if (qrCodeOnly == null) {
            throw missingId(rootView, id);
        }
        id = R.id.image_view;
        ImageView imageView = ViewBindings.findChildViewById(rootView, id);
        if (imageView == null) {
            throw missingId(rootView, id);
        }
        id = R.id.subtitle_view;
        TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
        if (subtitleView == null) {
            throw missingId(rootView, id);
        }
        id = R.id.location_view;
        TextView locationView = ViewBindings.findChildViewById(rootView, id);
        if (locationView == null) {
            throw missingId(rootView, id);
        }
        id = R.id.description;
        TextView description = ViewBindings.findChildViewById(rootView, id);
        if (description == null) {
            throw missingId(rootView, id);
        }
        id = R.id.no_qr_code_text;
        TextView noQrCodeText = ViewBindings.findChildViewById(rootView, id);
        if (noQrCodeText == null) {
            throw missingId(rootView, id);
        }
        id = R.id.no_qr_code_button;
        Button noQrCodeButton = ViewBindings.findChildViewById(rootView, id);
        if (noQrCodeButton == null) {
            throw missingId(rootView, id);
        }
        id = R.id.included_panel;
        // Fetched as a plain View because it is only handed on to ProgressOverlayBinding.bind,
        // which wraps it in the panel's own binding.
        View includedPanelView = ViewBindings.findChildViewById(rootView, id);
        if (includedPanelView == null) {
            throw missingId(rootView, id);
        }
        // Runs after all eight direct views were found, so a failure here comes from inside the
        // panel.
        ProgressOverlayBinding includedPanel = ProgressOverlayBinding.bind(includedPanelView);
        // The root cast comes last: a root that is not a LinearLayout throws ClassCastException
        // only after all lookups succeeded.
        return new DetailContentBinding(
                (LinearLayout) rootView,
                qrCodeLayout,
                qrCodeOnly,
                imageView,
                subtitleView,
                locationView,
                description,
                noQrCodeText,
                noQrCodeButton,
                includedPanel);
    }

    /**
     * Builds the exception instead of throwing it, so each check in bind reads as a single throw;
     * the message carries the resource name, not the number.
     */
    private static NullPointerException missingId(View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
