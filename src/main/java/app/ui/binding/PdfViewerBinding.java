/*
 * Binds the PDF viewer layout: a title, two constraint Groups, a thumbnail, a PdfRendererView, a
 * progress bar, a page count text and an error text. inflate creates the view from
 * MainResourceIds.pdfViewer, optionally adds it to parent and hands it to bind. bind finds all
 * eight children in sequence before calling the private constructor. A missing child ends bind in
 * a NullPointerException naming its resource entry, and getRoot returns the root as a
 * ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.MainResourceIds;
import app.res.ResourceIdsPrimary;

import com.rajat.pdfviewer.PdfRendererView;

/**
 * ViewBinding wrapper for the PDF viewer screen.
 */
public final class PdfViewerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView title;

    /**
     * A ConstraintLayout Group, which holds no child views itself but refers to other views by id;
     * the binding only keeps the reference.
     */
    @NonNull
    public final Group loadingGroup;

    @NonNull
    public final Group contentGroup;

    @NonNull
    public final ImageView thumbnail;

    @NonNull
    public final PdfRendererView pdfView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView pageCount;

    @NonNull
    public final TextView errorText;

    private PdfViewerBinding(@NonNull ConstraintLayout rootView,
                             @NonNull TextView title,
                             @NonNull Group loadingGroup,
                             @NonNull Group contentGroup,
                             @NonNull ImageView thumbnail,
                             @NonNull PdfRendererView pdfView,
                             @NonNull ProgressBar progressBar,
                             @NonNull TextView pageCount,
                             @NonNull TextView errorText) {
        this.rootView = rootView;
        this.title = title;
        this.loadingGroup = loadingGroup;
        this.contentGroup = contentGroup;
        this.thumbnail = thumbnail;
        this.pdfView = pdfView;
        this.progressBar = progressBar;
        this.pageCount = pageCount;
        this.errorText = errorText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Binds a view to the PDF viewer layout.
     *
     * @param rootView root view of the inflated layout
     * @return binding instance for the viewer
     */
    @NonNull
    public static PdfViewerBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Every branch assigns id before its lookup and leaves it as is on null, so the code
            // after the labeled block always knows which view failed. With everything up to
            // pdfView found and pdfProgressBar missing, the message names pdfProgressBar.
            id = ResourceIdsPrimary.pdfTitle;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title != null) {
                id = ResourceIdsPrimary.pdfLoadingGroup;
                Group loadingGroup = ViewBindings.findChildViewById(rootView, id);
                if (loadingGroup != null) {
                    id = ResourceIdsPrimary.pdfContentGroup;
                    Group contentGroup = ViewBindings.findChildViewById(rootView, id);
                    if (contentGroup != null) {
                        id = ResourceIdsPrimary.pdfThumbnail;
                        ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
                        if (thumbnail != null) {
                            id = ResourceIdsPrimary.pdfView;
                            PdfRendererView pdfView = ViewBindings.findChildViewById(rootView, id);
                            if (pdfView != null) {
                                id = ResourceIdsPrimary.pdfProgressBar;
                                ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
                                if (progressBar != null) {
                                    id = ResourceIdsPrimary.pdfPageCount;
                                    TextView pageCount = ViewBindings.findChildViewById(rootView, id);
                                    if (pageCount != null) {
                                        id = ResourceIdsPrimary.pdfErrorText;
                                        TextView errorText = ViewBindings.findChildViewById(rootView, id);
                                        if (errorText != null) {
                                            // The ConstraintLayout cast happens only here, after
                                            // all eight lookups, so a root of another type throws
                                            // ClassCastException instead of the missing-view
                                            // error.
                                            return new PdfViewerBinding((ConstraintLayout) rootView, title, loadingGroup, contentGroup, thumbnail, pdfView, progressBar, pageCount, errorText);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Only the missing-title case bypasses this break, by ending the block; both
                // routes end at the same throw.
                break missingId;
            }
        }
        String missingId2 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
    }

    /**
     * Inflate the PDF viewer layout and bind it.
     */
    @NonNull
    public static PdfViewerBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        int resource = MainResourceIds.pdfViewer;
        // Passing false keeps inflate from attaching the view and makes it return the layout root
        // instead of parent, while parent still supplies the layout params.
        View root = inflater.inflate(resource, parent, false);
        if (attachToParent) {
            // Requires a non-null parent when attachToParent is true; the view is added before
            // bind, so it stays attached if bind then throws.
            parent.addView(root);
        }
        return bind(root);
    }
}
