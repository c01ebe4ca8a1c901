/*
 * Sealed event hierarchy with one case carrying the File to open externally.
 */
package app.pdf

import java.io.File

sealed class PdfEvent {
    data class OpenPdfExternally(val file: File) : PdfEvent()
}
