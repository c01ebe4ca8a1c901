/*
 * Sealed set of two actions, share and retry loading, each a singleton with a fixed toString
 * label.
 */
package app.pdf

sealed class PdfViewAction {

    data object SharePdfAction : PdfViewAction() {
        override fun toString(): String = "OnSharePdf"
    }

    data object RetryLoadPdfAction : PdfViewAction() {
        override fun toString(): String = "RetryLoadPdf"
    }

}
