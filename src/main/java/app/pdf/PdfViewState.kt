/*
 * The three display modes of the PDF screen: loading, error or content.
 */
package app.pdf

enum class PdfViewState{
    LOADING,
    ERROR,
    CONTENT
}
