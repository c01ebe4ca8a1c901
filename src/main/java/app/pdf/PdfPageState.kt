/*
 * Immutable page state pairing a PdfViewState with an optional local File; the defaults are
 * LOADING and null.
 */
package app.pdf

import java.io.File

data class PdfPageState(
    val viewState: PdfViewState = PdfViewState.LOADING,
    val localFile: File? = null,
)
