/*
 * Binds one ticket, an Event taken from the block data, onto a card layout. bindContent picks a
 * background color and switches between the dated header and the undated footer, then hands the
 * holder to four helpers. Each helper clears or resets its own views, so a recycled holder is
 * rebound from scratch. Clicks on the title and on link rows build a navigation from the shared
 * page manager and pass it to PageItem.navigate. Without a ticket, nothing is bound and hasContent
 * reports false.
 */
package sectionblocks

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.constraintlayout.widget.ConstraintLayout
import app.garrorel.SectionItem
import app.garrorel.SectionViewHolder
import app.extensions.setGone
import app.extensions.setTextOrGone
import app.extensions.setVisible
import app.model3.Event
import app.model3.ItemRecord
import app.pages.PageItem
import app.res.AppHolder
import app.res.ColorValueIds
import app.res.MainResourceIds
import app.res.ResourceIds
import app.res.ResourceIdsPrimary
import app.res.StringIds
import com.google.android.material.card.MaterialCardView
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.DateUtils2
import filemanager.PersonEntity
import java.io.File

class TicketCardBlock(
	id: String? = null,
	private val ticketData: TicketBlock.TicketBlockData,
) : SectionItem<TicketCardBlock.TicketCardHolder>(id) {

	override val layoutRes = MainResourceIds.ticketCard

	/**
	 * Every child view is looked up once, when the holder is built. Each id must exist in the
	 * layout, because a missing view fails the non-null assignment.
	 */
	open class TicketCardHolder(view: View) : SectionViewHolder(view) {
		val card  : MaterialCardView = view.findViewById(ResourceIdsPrimary.ticketCard)
		val root  : ConstraintLayout = view.findViewById(ResourceIdsPrimary.ticketRoot)
		val logo  : ImageView        = view.findViewById(ResourceIdsPrimary.ticketLogo)
		val title: TextView = view.findViewById(ResourceIdsPrimary.ticketTitle)
		val footerLayout: LinearLayout = view.findViewById(ResourceIdsPrimary.ticketFooter)
		val subtitle    : TextView         = view.findViewById(ResourceIdsPrimary.ticketSubtitle)

		val ticketImage: ImageView = view.findViewById(ResourceIdsPrimary.ticketImage)
		val qrImage: ImageView = view.findViewById(ResourceIdsPrimary.ticketQrImage)
		val statusText: TextView = view.findViewById(ResourceIdsPrimary.ticketStatusText)

		val primaryValue: TextView = view.findViewById(ResourceIdsPrimary.ticketPrimaryValue)
		val secondaryValue: TextView = view.findViewById(ResourceIdsPrimary.ticketSecondaryValue)
		val priceText: TextView = view.findViewById(ResourceIdsPrimary.ticketPriceText)
		val dateText: TextView = view.findViewById(ResourceIdsPrimary.ticketDateText)
		val detailRows: ViewGroup = view.findViewById(ResourceIdsPrimary.ticketDetailRows)
		val linksGroup: ViewGroup = view.findViewById(ResourceIdsPrimary.ticketLinks)
		val hintText: TextView = view.findViewById(ResourceIdsPrimary.ticketHint)
		val divider: View = view.findViewById(ResourceIdsPrimary.ticketDivider)
	}

	@CallSuper
	override fun bindContent(holder: TicketCardHolder) {
		// Without a ticket the method stops here and leaves the views as they are; hasContent
		// returns false in the same case.
		val ticket = ticketData.ticket ?: return
		// An explicit ticket color wins, and Color.parseColor throws on a string it cannot parse.
		// Otherwise a resource color is chosen in this order: no items, then any dated item, then
		// the default.
		val background = ticket.color?.let { Color.parseColor(it) } ?: AppHolder.service.contextProvider().context.getColor(
			when {
				ticket.hasItems().not() -> ColorValueIds.ticketBackgroundEmpty
				ticket.hasDatedItem() -> ColorValueIds.ticketBackgroundDated
				else -> ColorValueIds.ticketBackgroundDefault

			})
		val textColor = Color.WHITE
		val inflater = LayoutInflater.from(holder.rootView.context)
		holder.card.setCardBackgroundColor(background)

		// Dated tickets show the header row and logo, and the title becomes clickable. The title
		// text comes from the first undated item, so it is null when every item is dated.
		if (ticket.hasDatedItem()) {
			holder.footerLayout.setGone()
			holder.root.setVisible()
			holder.logo.setVisible()
			holder.title.text = ticket.items?.firstOrNull { it.isUndated }?.comment
			holder.title.setOnClickListener { openRelevantTicket(it) }
		} else {
			// The footer shows only when the ticket has at least one item. The subtitle takes the
			// first item's comment, which is null for null or empty items.
			if (ticket.hasItems()) {
				holder.footerLayout.setVisible()
			} else {
				holder.footerLayout.setGone()
			}
			holder.root.setGone()
			holder.logo.setGone()
			holder.subtitle.text = ticket.items?.firstOrNull()?.comment

		}
		// The four helpers write to disjoint views, so their order does not change the result.
		bindImage(holder, ticket)
		bindTexts(holder, ticket, textColor)
		bindDetailRows(inflater, holder, ticket, textColor)
		bindLinks(inflater, holder, ticket)
	}

	/**
	 * Maps category, name, order sum and validity onto four text views in the given color; a
	 * missing value reaches setTextOrGone as null.
	 */
	private fun bindTexts(
		holder: TicketCardHolder,
		ticket: Event,
		textColor: Int
	) {
		holder.priceText.setTextColor(textColor)
		holder.priceText.setTextOrGone(ticket.category)
		holder.primaryValue.setTextColor(textColor)
		holder.primaryValue.setTextOrGone(ticket.name)

		holder.secondaryValue.setTextColor(textColor)
		// A fixed EUR suffix is appended, so an order sum of 40 becomes "40 EUR". A null sum stays
		// null.
		holder.secondaryValue.setTextOrGone(ticket.orderSum?.let { "$it EUR" })

		holder.dateText.setTextColor(textColor)
		holder.dateText.setTextOrGone(ticket.validity)
	}

	private fun bindLinks(inflater: LayoutInflater, holder: TicketCardHolder, ticket: Event) {
		// Clearing first stops a recycled holder from collecting links across binds.
		holder.linksGroup.removeAllViews()

		// A PDF link is added only when the ticket has a file and its type is PDF; any other type
		// maps to null and is skipped. The pair holds the file and the localized label.
		ticket.file?.let { file ->
			when (ticket.type) {
				Event.ExportFormat.PDF -> Pair(file, AppUtils.resString2(StringIds.ticketPdfLink))
				else -> null
			}
		}?.also {
			addLinkView(inflater, holder.linksGroup, it.second) { view ->
				openPdf(it.first, ticket, view)
			}
		}

		// A web link follows whenever a URL is present, so at most two links are added.
		ticket.url?.also {
			addLinkView(inflater, holder.linksGroup, AppUtils.resString2(StringIds.ticketWebLink)) { view ->
				openWebLink(it, view)
			}
		}


		// The links, the hint and the divider are shown or hidden together, depending on whether
		// any link was added above.
		if (holder.linksGroup.childCount <= 0) {
			holder.linksGroup.setGone()
			holder.hintText.setGone()
			holder.divider.setGone()
		} else {
			holder.linksGroup.setVisible()
			holder.hintText.setVisible()
			holder.divider.setVisible()
		}
	}

	/**
	 * Resolves the stored file name against the app's files directory and opens it in the PDF
	 * page, inside the app, with the ticket name as title.
	 */
	private fun openPdf(pdf: PersonEntity, ticket: Event, it: View) {
		val pdfFile = File(AppUtils.getFilesPath(), pdf.fileName).absolutePath
		val navigation = AppHolder.service.pageManager.pdfPage
			.withLocalFile(pdfFile)
			.withInternallyOpen(true)
			.setTitle(ticket.name)
			.build()
		PageItem.navigate(navigation)
	}

	private fun openWebLink(s: String, it: View) {
		val navigation = AppHolder.service.pageManager.printer
			.setUrl(s)
			.build()
		PageItem.navigate(navigation)
	}

	/**
	 * Rebuilds one label/value row per known detail of the ticket.
	 */
	private fun bindDetailRows(
		inflater: LayoutInflater,
		holder: TicketCardHolder,
		ticket: Event,
		textColor: Int
	) {
		val container = holder.detailRows
		container.removeAllViews()
		// Labels and values are parallel lists matched by index. Both hold seven entries and must
		// keep the same order.
		val details = listOf(
			StringIds.ticketHolderNameLabel,
			StringIds.ticketCompanyLabel,
			StringIds.ticketDateLabel,
			StringIds.ticketOrderNumberLabel,
			StringIds.ticketNumberLabel,
			StringIds.ticketAdmissionLabel,
			StringIds.ticketRemarkLabel,

			).map { AppUtils.resString2(it) }

		// The holder name joins the non-null first and last names with a space. When both are null
		// the result is "", not null, so that row is still added.
		val values = listOf(
			listOf(ticket.firstName, ticket.lastName)
				.filterNotNull()
				.joinToString(separator = " "),
			ticket.company,
			ticket.getDateText(),
			ticket.orderNumber,
			ticket.itemId,
			ticket.participationLevel,
			ticket.customInfo,


			)

		for (index in details.indices) {
			// A null value skips the whole row, label included. For example, a missing company
			// drops the company row while the other rows keep their order.
			val value = values[index] ?: continue
			val row = inflater.inflate(MainResourceIds.ticketDetailRow, container, false)
			val rowLabel = row.findViewById<TextView>(ResourceIdsPrimary.detailRowLabel)
			val rowValue = row.findViewById<TextView>(ResourceIdsPrimary.detailRowValue)
			rowLabel.setTextColor(textColor)
			// The colon is appended to the localized label, so "Company" shows as "Company:".
			rowLabel.setTextOrGone("${details[index]}:")
			rowValue.setTextColor(textColor)
			rowValue.setTextOrGone(value)
			container.addView(row)
		}

		// The container is hidden when no row was added.
		if (container.childCount <= 0) {
			container.setGone()
		}
	}

	private fun bindImage(holder: TicketCardHolder, ticket: Event) {
		val code = ticket.qrCodeContent
		// The QR bitmap is drawn only when no item is active and the ticket has QR content;
		// otherwise the placeholder resource is shown.
		val useQr = ticket.hasActiveItem().not() && code != null
		if (useQr) {
			// The !! holds because useQr already checked code for null. The bitmap is generated at
			// 512 by 512.
			val bitmap = AppUtils.createQrCode(code!!, 512, 512)
			holder.ticketImage.setImageBitmap(bitmap)
		} else {
			holder.ticketImage.setImageResource(ResourceIds.ticketPlaceholder)
		}
		// With an active item the separate qrImage shows and the status text hides. Otherwise the
		// raw QR content string goes into the status text.
		if (ticket.hasActiveItem()) {
			holder.qrImage.setVisible()
			holder.statusText.setGone()
		} else {
			holder.qrImage.setGone()
			holder.statusText.setTextOrGone(code)
		}

	}

	private fun addLinkView(
		inflater: LayoutInflater,
		linksContainer: ViewGroup,
		linkText: String,
		onClickListener: (View) -> Unit
	) {
		// The link layout must have a TextView as its root, or the cast throws. The row is
		// inflated without attaching, then added explicitly below.
		val btn =
			inflater.inflate(MainResourceIds.ticketLink, linksContainer, false) as TextView
		btn.text = linkText
		btn.setOnClickListener(onClickListener)
		linksContainer.addView(btn)
	}

	override fun createViewHolder(view: View) = TicketCardHolder(view)


	override fun onResume() {
		super.onResume()
		register()
	}

	// Prefers an undated item, otherwise falls back to the first one.
	private fun findRelevantTicket(ticket: Event): ItemRecord? {
		// Items [dated A, undated B] give B, items [dated A, dated C] give A, and null or empty
		// items give null.
		return ticket.items?.firstOrNull { it.isUndated } ?: ticket.items?.firstOrNull()
	}

	/**
	 * Returns without navigating when there is no ticket, no item, or the chosen item has no id.
	 */
	private fun openRelevantTicket(v: View) {
		val relevantTicket = ticketData.ticket?.let { ticket ->
			findRelevantTicket(ticket)
		} ?: return
		val id = relevantTicket.id ?: return
		// The item id is passed to the lifecycle page builder as the ticket guard id, together
		// with a fixed page title resource.
		val navigation = AppHolder.service.pageManager.lifecycle
			.withTicketGuardId(id)
			.setTitleRes(StringIds.ticketPageTitle)
			.build()
		PageItem.navigate(navigation)
	}

	override fun hasContent(): Boolean {
		// Matches the early return in bindContent: content exists exactly when a ticket is
		// present.
		return ticketData.ticket != null
	}

	/**
	 * The ticket's validity as short dates, one date when both ends fall on the same day; null when
	 * the ticket names neither end.
	 */
	private val Event.validity: String?
		get() = listOfNotNull(validStart, validEnd)
			.map { DateUtils2.formatDateShort(it).toString() }
			.distinct()
			.takeIf { it.isNotEmpty() }
			?.joinToString(" - ")

	companion object

}
