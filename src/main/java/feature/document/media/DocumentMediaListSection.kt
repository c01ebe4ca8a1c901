/*
 * Shows a limited list of a block's document media in a Compose section, drawn as a card when
 * showShadow is true. Each item tap is tracked as a select-content event first. After that, PDFs
 * open in an internal PDF page, and other file types ask for confirmation in an AlertDialog and
 * are queued for download if confirmed. The show-all action opens a media list page with all the
 * block's documents and its tracking exhibitors. The section reports content only when the block
 * has at least one document.
 */
package feature.document.media

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import app.extensions.enqueueDownload
import app.pages.PageManager2
import app.res.AppHolder
import app.res.StringIds
import app.sections2.ComposeSection
import app.sections2.DocumentMediaListSectionContent
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import document.DocumentMedia

class DocumentMediaListSection(
    id: String? = null,
    private val limit: Int,
    private val data: DocumentMediaBlock.Data,
    private val showShadow: Boolean = false,
) : ComposeSection(id) {

    /**
     * Despite its name, this is the page manager that builds and opens the PDF page and the media
     * list page.
     */
    private val analytics: PageManager2 = AppHolder.service.pageManager

    @Composable
    override fun Content() {
        // The Context is read during composition because the click lambdas run outside it and
        // still need a Context for the dialog and the download.
        val context = LocalContext.current
        DocumentMediaListSectionContent(
            data = data,
            limit = limit,
            onItemClick = { handleItemClick(context, it) },
            onShowAllClick = { openMediaList() },
        )
    }

    override fun isCardMode() = showShadow

    override fun hasContent(): Boolean = !data.documents.isEmpty()

    private fun handleItemClick(context: Context, item: DocumentMedia) {
        // Tracking runs before the branch, so every tap is recorded, even when the dialog is later
        // cancelled.
        trackDocumentClick(data, item)

        if (item.type == DocumentMedia.FileType.PDF) {
            analytics.pdfPage
                .withRemoteUrl(item.url)
                .withInternallyOpen(true)
                .setTitle(item.title)
                .build()
                .openPage()
        } else {
            // Other file types are only offered for download after confirmation.
            AlertDialog.Builder(context)
                .setTitle(StringIds.downloadDialogTitle)
                .setMessage(StringIds.downloadDialogMessage)
                .setPositiveButton(StringIds.downloadDialogConfirm) { di, i ->
                    onOpenConfirmed(context, item, di, i)
                }
                .setNegativeButton(StringIds.cancel) { di, i ->
                    onCancelClick(di, i)
                }
                .show()
        }
    }

    private fun onOpenConfirmed(
        context: Context,
        item: DocumentMedia,
        dialog: DialogInterface,
        which: Int
    ) {
        shareDocument(context, item)
    }

    private fun onCancelClick(
        dialog: DialogInterface,
        which: Int
    ) {
    }

    private fun openMediaList() {
        analytics.mediaCache
            .setItems(data.documents)
            .setExhibitors(data.trackingParams.trackingExhibitors)
            .build()
            .openPage()
    }

    private fun shareDocument(context: Context, item: DocumentMedia) {
        // Joins the title and the extension with a dot, so title "Budget" with extension "xlsx"
        // gives "Budget.xlsx".
        val fileName = listOf(item.title, item.type?.extension).joinToString(".")

        context.enqueueDownload(
            url = item.url,
            fileName = fileName,
            mimeType = item.contentType,
        )
    }

    private fun trackDocumentClick(data: DocumentMediaBlock.Data, item: DocumentMedia) {
        val event = AnalyticsTracker.buildEventKey(
            data.trackingParams,
            "sectionZenraFenList"
        )
        // Describes the tap as document-media content on a document-media details page, with the
        // block's exhibitors, the item's id and the item's title. The second argument is left
        // null.
        val param = TrackingParams(
            AnalyticsTracker.PageKind.DOCUMENT_MEDIA_DETAILS.toString(),
            null,
            AnalyticsTracker.ContentType.DOCUMENT_MEDIA.toString(),
            data.trackingParams.trackingExhibitors,
            item.id,
            item.title
        )
        AnalyticsTracker.getInstance().trackSelectContent(event, param)
    }
}
