/*
 * Holds a document's display and link metadata and maps its MIME content type to a PDF or office
 * file type.
 */
package document

data class DocumentMedia(
    val id: String?,
    val title: String,
    val subtitle: String?,
    val url: String,
    val thumbnailUrl: String?,
    val contentType: String
) {
    /**
     * Matched case-insensitively, so "Application/PDF" gives PDF, and any other type, such as an
     * image, gives null. Computed once when the object is constructed.
     */
    val type: FileType? = when (contentType.lowercase()) {
        "application/pdf" -> FileType.PDF
        "application/vnd.openxmlformats-officedocument.presentationml.presentation" -> FileType.PPTX
        "application/vnd.ms-powerpoint" -> FileType.PPT
        "application/vnd.openxmlformats-officedocument.wordprocessingml.document" -> FileType.DOCX
        "application/vnd.ms-excel" -> FileType.XLS
        "application/msword" -> FileType.DOC
        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" -> FileType.XLSX
        else -> null
    }

    /**
     * Old and new formats share a display shortcut, so DOCX shows "DOC" but keeps the "docx"
     * extension.
     */
    enum class FileType(val displayShortcut: String, val extension: String) {
        PDF("PDF", "pdf"),

        DOC("DOC", "doc"),
        DOCX("DOC", "docx"),

        XLS("XLS", "xls"),
        XLSX("XLS", "xlsx"),

        PPT("PPT", "ppt"),
        PPTX("PPT", "pptx")
        ;
    }
}
