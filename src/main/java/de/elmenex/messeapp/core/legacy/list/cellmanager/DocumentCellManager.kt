/*
 * Binds document list rows into a detail card that shows the title, an optional subtitle and a
 * file-type shortcut. Tapping a row opens PDFs in an in-app PDF page, and for any other type asks
 * the user before it enqueues a download. The separator inset config is built once in init and
 * returned from getActionOptions for every row.
 */
package de.elmenex.messeapp.core.legacy.list.cellmanager

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.mapping3.ConfigHolder
import core.R
import app.ui.binding.DetailCardBinding
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import document.DocumentMedia
import app.extensions.enqueueDownload
import app.extensions.setTextOrGone
import app.pages.PageManager2

class DocumentCellManager(
  private val pageManager: PageManager2
) : CellManager2<DocumentMedia> {

  companion object {
    private val TAG: String = DocumentCellManager::class.java.simpleName
  }

  private val decoration: ConfigHolder

  override fun getLayoutId(): Int = R.layout.document_listitem

  private fun shareDocument(
    context: Context,
    item: DocumentMedia
  ) {
    // Joins title and extension with a dot, e.g. title "Plan" and extension "pdf" give "Plan.pdf",
    // which is used as the download file name.
    val fileName = listOf(item.title, item.type?.extension).joinToString(".")

    context.enqueueDownload(item.url, fileName, item.contentType)
  }

  init {
    decoration = ConfigHolder.create()
    // Insets the left edge of the row separator by the dimension resource, converted to pixels.
    decoration.config.left = AppUtils.resDimensionPx(R.dimen.row_separator_inset)
  }

  override fun bind(
    view: View,
    item: DocumentMedia
  ) {
    val card = DetailCardBinding.bind(view)

    card.titleText.text = item.title
    card.subtitleText.setTextOrGone(item.subtitle)

    val fileType = item.type
    card.priceText.text = fileType?.displayShortcut

    // The badge is made visible on every bind, whatever the item.
    card.badge.visibility = View.VISIBLE
  }

  override fun onItemClick(
    view: View,
    item: DocumentMedia
  ) {
    // Only the PDF type opens in the app; any other value, including a null type, goes to the
    // confirmation dialog.
    if (item.type == DocumentMedia.FileType.PDF) {
      pageManager.pdfPage.withRemoteUrl(item.url)
        .withInternallyOpen(true)
        .setTitle(item.title).build()
        .open()
    } else {
      // Confirming starts the download through shareDocument, and cancelling only dismisses the
      // dialog.
      AlertDialog.Builder(view.context)
        .setTitle(R.string.documents_unsupported)
        .setMessage(R.string.documents_etcloader)
        .setPositiveButton(R.string.documents_ok) { dialog, which ->
          shareDocument(view.context, item)
        }
        .setNegativeButton(R.string.documents_cancel) { dialog, which ->
        }.run {
          show()
        }
    }

  }

  override fun getActionOptions(): ConfigHolder = decoration
}
