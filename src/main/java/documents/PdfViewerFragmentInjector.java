package documents;

/**
 * Listed by the generated fragment component; injects the in-app PDF viewer's page.
 */
public interface PdfViewerFragmentInjector {
    void injectPdfPageFragment(app.pdfviewer.PdfPageFragment fragment);
}
