/*
 * Shows the user's tickets as a sectioned list. Tickets are read from a Realm-backed list delegate
 * and, when due, first refreshed from the network through TicketParser. They are then grouped into
 * active tickets, one ticket shop link item and expired tickets. init must run before loadItems,
 * because listDataDelegate is lateinit; close releases the delegate. publishTickets stores each
 * result in tickets, which is the field the delegate's data holder reads. bindView and onItemClick
 * dispatch on the sealed ListItem subtype, and the swipe spinner captured in onRefreshStarted is
 * stopped once a network fetch ends.
 */
package app.tickets

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.error.LoginRequiredException
import app.value2.LoadingArgs
import app.extensions.setGone
import app.extensions.setTextOrGone
import app.extensions.setVisible
import app.list3.ItemCounter
import app.listing2.ListUtils
import app.listing2.SortSpec
import app.listing2.SwipeRefreshCallback
import app.mapping3.ConfigHolder
import app.model3.Event
import app.model3.ItemRecord
import app.model3.VoucherRepository
import app.pages.PageManager2
import app.realm.list.ListQueryConfig
import app.realm.list.RealmListBase
import app.res.AppHolder
import app.res.ColorValueIds
import app.res.MainResourceIds
import app.res.ResourceIds
import app.res.ResourceIdsPrimary
import app.res.StringIds
import app.sponsor2.SponsorBannerProvider
import app.ticket2.TicketParser
import app.list3.DataHolder
import app.model3.VoucherRepository.VoucherRepositoryBuilder
import app.ui.binding.FrameTextBinding
import app.ui.binding.TicketListEmptyBinding
import app.ui.binding.TicketShopLinkBinding
import com.google.android.material.card.MaterialCardView
import de.elmenex.messeapp.core.legacy.activities.BaseActivity
import de.elmenex.messeapp.core.legacy.feature.pdfpage.PdfPageItem
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList.DataCallback
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import io.realm.Sort
import java.io.File
import java.util.Date
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus

/**
 * The page manager and banner provider go straight to BaseItemList. Implementing
 * SwipeRefreshCallback lets a pull-to-refresh post a LoadingArgs event.
 */
class TicketListPage @Inject constructor(
    pageManager: PageManager2,
    bannerHandler: SponsorBannerProvider
) : BaseItemList<TicketListPage.ListItem>(pageManager, bannerHandler), SwipeRefreshCallback {

    /**
     * Assigned only in init(). Reading it before then throws UninitializedPropertyAccessException.
     * getRealmList checks initialized before handing it out.
     */
    private lateinit var listDataDelegate: RealmListBase<Event, VoucherRepository, VoucherRepositoryBuilder>
    /**
     * Set to false when a network fetch succeeds and to true when one fails. It stays that way
     * until the next fetch ends. getEmptyText and showTooltip use it to choose between the error
     * and empty states.
     */
    private var hasLoadError = false
    /**
     * The activity class from the last showOnScreen call, so ticket pages open in the same
     * activity. When it is null, displayPage is called without one.
     */
    private var shownActivityClass: Class<out BaseActivity>? = null
    /**
     * True between init() and close(). It keeps close and getRealmList from touching the lateinit
     * delegate before it exists.
     */
    private var initialized = false
    /**
     * The last published tickets. It is null before the first publish and after a load made
     * without an activity. currentTickets reads null as empty.
     */
    private var tickets: List<Event>? = null
    /**
     * Captured on the first pull-to-refresh. Until then it is null, and every isRefreshing change
     * in loadItems does nothing.
     */
    private var swipeContainer: SwipeRefreshLayout? = null
    override var title: String? = AppUtils.resString(StringIds.Ec)
    /**
     * Built once from the names of the page kind, screen type and content type enum values.
     */
    private val trackingInfo = TrackingParams(
        AnalyticsTracker.PageKind.TICKET_LIST.toString(),
        AnalyticsTracker.ScreenType.LIST.toString(),
        AnalyticsTracker.ContentType.TICKET.toString()
    )

    /**
     * Turns on swipe refresh and sets the empty-state layout in the base class.
     */
    init {
        swipeToRefresh = true
        emptyLayoutResId = MainResourceIds.l0
    }

    override fun getIconRes(itemClass: Class<out ListItem>): Int = 0

    fun getPageTitle(): String? = this.title

    fun setPageTitle(j01: String?) {
        this.title = j01
    }

    override fun getDefaultLayoutRes(): Int = MainResourceIds.r2

    override fun isHiddenByDefault(): Boolean = true

    /**
     * All items are judged against one Date, so no ticket changes section partway through. A
     * ticket whose validEnd is yesterday goes under the expired title; one with no validEnd never
     * expires and goes under the active title. The shop link joins the active section in COMPACT
     * mode. In LARGE mode it gets an empty title, because groupTickets only uses LARGE when there
     * are no active tickets.
     */
    override fun applyCounts(listInfo: ItemCounter) {
        val now = Date()
        val activeTitle = AppUtils.resString(StringIds.fh)
        val expiredTitle = AppUtils.resString(StringIds.gh)
        val sectionTitle: (ListItem) -> String = { it: ListItem ->
            when (it) {
                is TicketEntity -> if (isExpired(it.ticket, now)) expiredTitle else activeTitle
                is TicketShopLink -> if (it.displayMode == DisplayMode.COMPACT) activeTitle else ""
            }
        }
        ListUtils.fillSectionsWithMode(
            listInfo,
            data,
            sectionTitle,
            ListUtils.SectionMode.FORCE_SECTIONS
        )
    }

    override fun bindText(view: View, title: String, sectionTitleIndex: Int) {
        val binding = FrameTextBinding.bind(view)
        binding.textView.setTextOrGone(title)
    }

    /**
     * isAssignableFrom is true when itemClass is TicketEntity or one of its supertypes. Passing
     * ListItem::class.java therefore matches the first branch. Any class that fits neither branch
     * gets the ticket layout.
     */
    override fun getLayoutRes(itemClass: Class<out ListItem>): Int = when {
        itemClass.isAssignableFrom(TicketEntity::class.java) -> MainResourceIds.x2
        itemClass.isAssignableFrom(TicketShopLink::class.java) -> MainResourceIds.z2
        else -> MainResourceIds.x2
    }

    /**
     * Keeps the container so loadItems can stop its spinner later. It then posts LoadingArgs
     * tagged with this page's fragmentTag on the default EventBus.
     */
    override fun onRefreshStarted(swipeContainer: SwipeRefreshLayout) {
        this.swipeContainer = swipeContainer
        EventBus.getDefault().post(LoadingArgs(fragmentTag))
    }

    override fun getTracking(): TrackingParams = trackingInfo

    override fun getRequestCode(): Int = listDataDelegate.countItems()

    fun getHeaderView(): Nothing? = null

    override fun findViewHolderFactory(itemClass: Class<out ListItem>): ConfigHolder? = null

    override fun getEmptyText(): String? {
        return AppUtils.resString(if (hasLoadError) StringIds.ih else StringIds.hh)
    }

    /**
     * Both groups are hidden first, so at most one ends up visible. In the error state the method
     * returns before the shop buttons are wired. Each button's resource string is both its
     * visibility switch (blank hides it) and the URL that openUrl receives.
     */
    override fun showTooltip(view: View, searchFilter: String?) {
        val binding = TicketListEmptyBinding.bind(view)
        binding.groupEmpty.setGone()
        binding.groupError.setGone()

        if (hasLoadError) {
            binding.groupError.setVisible()
            return
        }

        binding.groupEmpty.setVisible()

        val titleText = AppUtils.resString(StringIds.qh)
        val subtitleText = AppUtils.resString(StringIds.Ji)
        binding.btnTicketshop.visibility = if (titleText.isBlank()) View.GONE else View.VISIBLE
        binding.btnVoucher.visibility = if (subtitleText.isBlank()) View.GONE else View.VISIBLE

        binding.btnTicketshop.setOnClickListener { v: View ->
            this.openTicketShopEmpty(
                titleText,
                v
            )
        }
        binding.btnVoucher.setOnClickListener { v: View ->
            this.openVoucherEmpty(
                subtitleText,
                v
            )
        }
    }

    /**
     * The when is exhaustive because ListItem is sealed, so adding a subtype forces a branch here.
     */
    override fun bindView(view: View, data: ListItem) {
        when (data) {
            is TicketEntity -> bindTicketItem(view, data.ticket)
            is TicketShopLink -> bindShopLinkItem(view, data)
        }
    }

    override fun onItemClick(view: View, ticketListItem: ListItem) {
        when (ticketListItem) {
            is TicketEntity -> {
                val t = ticketListItem.ticket
                // Clicks on tickets are dropped while the swipe spinner shows.
                if (swipeContainer != null && swipeContainer!!.isRefreshing) {
                    Log.d("ticketList", "ignore click while refreshing")
                    return
                }
                // Each export format builds its page differently. PDF goes through
                // buildPdfPageItem, which returns null without a file. QR code asks storageMonitor
                // for a page with the ticket id. HTML becomes a URL made from the local file path.
                val pageItem = when (t.type) {
                    Event.ExportFormat.PDF -> buildPdfPageItem(t)
                    Event.ExportFormat.QRCODE -> pageManager.storageMonitor.setTicketId(t.id).build()
                    Event.ExportFormat.HTML -> {
                        val fileName = t.file?.fileName
                        // For an HTML ticket without a file name, the elvis return leaves
                        // onItemClick entirely, so nothing opens.
                        val htmlFile = File(AppUtils.getFilesPath(), fileName ?: return)
                        pageManager.pageNavigator.forUrl(Uri.parse(htmlFile.absolutePath).toString()).build()
                    }
                }
                // Only the PDF branch can produce null, when the ticket has no file name.
                if (pageItem != null) {
                    val activityClass = this.shownActivityClass
                    if (activityClass != null) {
                        pageItem.displayPage(activityClass)
                    } else {
                        pageItem.displayPage()
                    }
                }
            }

            is TicketShopLink -> {}
        }
    }

    /**
     * The class is stored before the base class shows the page, so later clicks reuse it.
     */
    override fun showOnScreen(activityClass: java.lang.Class<out BaseActivity>?) {
        this.shownActivityClass = activityClass
        super.showOnScreen(activityClass)
    }

    /**
     * The data holder reads currentTickets each time data is requested, not once. The delegate
     * therefore always sees the tickets of the most recent publishTickets call.
     */
    override fun init() {
        listDataDelegate =
            RealmListBase(
                object : DataHolder<Event> {
                    override val data: List<Event>
                        get() = currentTickets(this@TicketListPage)
                },
                Event::class.java,
                VoucherRepository.builder()
            )

        initialized = true
    }

    /**
     * A call before init or a second close does nothing, because initialized is cleared here.
     */
    override fun close() {
        if (initialized) listDataDelegate.close()
        initialized = false
    }

    override fun isLoading(): Boolean {
        return false
    }

    override fun getRealmList(): RealmListBase<*, *, *>? = if (initialized) listDataDelegate else null

    override fun loadItems(listener: DataCallback<ListItem>?, filter: String?) {
        val activity = this.currentActivity
        // Without an activity there is no Realm to query. The listener gets null items, and the
        // stored tickets are cleared.
        if (activity == null) {
            listener?.let {
                publishTickets(listener, null)
            }
            return
        }

        // The delegate sorts by key ascending. The comparator puts unexpired tickets before
        // expired ones, then valid before not-yet-valid ones, then orders by key. One now is
        // shared by every comparison in this load.
        val queryConfig = ListQueryConfig<Event>()
        queryConfig.searchText = filter
        queryConfig.sortOrder = SortSpec(arrayOf("key"), arrayOf(Sort.ASCENDING))
        val now = Date()
        queryConfig.comparator = Comparator { a: Event, b: Event ->
            compareTickets(this, now, a, b)
        }
        // An empty local result is published here only when no network attempt follows;
        // otherwise the listener hears about an empty list from the fetches after that attempt.
        val refresh = shouldRefresh()
        // This first fetch reads only the local store, so stored tickets appear before any network
        // answer. With refresh false and nothing stored, the listener gets an empty list, and
        // groupTickets turns that into no items.
        listDataDelegate.fetchAsync({ ts: List<Event> ->
            if ((ts.isNotEmpty() || !refresh) && listener != null) {
                publishTickets(listener, ts)
            }
        }, queryConfig)

        if (refresh) {
            swipeContainer?.isRefreshing = true
            // Uses the activity's Realm. After either outcome the local store is queried again,
            // the result is published and the spinner stops.
            TicketParser(activity.realm).fetchTickets({
                hasLoadError = false
                val now2 = System.currentTimeMillis()
                // The timestamp gates shouldRefresh. If it is stamped at t ms, a load at t+4000
                // skips the network and a load at t+10000 fetches again. A failed fetch leaves the
                // stamp alone, so the next load retries.
                AppUtils.getPreferences().edit().putLong("lastTicketUpdate", now2).apply()
                listDataDelegate.fetchAsync({ ts: List<Event> ->
                    listener?.let {
                        publishTickets(
                            listener,
                            ts
                        )
                    }; swipeContainer?.isRefreshing = false
                },
                    queryConfig
                )
            }, { ex ->
                if (ex is LoginRequiredException) {
                    // On a login error the messages page opens, in addition to the usual error
                    // handling below.
                    pageManager.messages.build().displayPage()
                }
                // The flag is set before the local refetch, so the published list's empty state
                // shows the error text.
                hasLoadError = true
                listDataDelegate.fetchAsync({ ts: List<Event> ->
                    listener?.let {
                        publishTickets(
                            listener,
                            ts
                        )
                    }; swipeContainer?.isRefreshing = false
                },
                    queryConfig
                )
            })
        } else {
            // No network attempt follows, so any spinner left from a pull-to-refresh is stopped
            // here.
            swipeContainer?.isRefreshing = false
        }
    }

    private fun publishTickets(listener: DataCallback<ListItem>, tickets: List<Event>?) {
        // The list delegate's data holder hands out the tickets of the last load.
        this.tickets = tickets
        // A null ticket list becomes null items, not an empty list.
        val items = tickets?.let { groupTickets(it) }
        listener.onDataLoaded(items)
    }

    // Tickets are fetched again at most every ten seconds.
    private fun shouldRefresh(): Boolean {
        // Offline mode turns off the network fetch entirely, whatever the timestamp says.
        if (AppHolder.getService().appSettings.offlineMode) {
            return false
        }
        // With the 0 default, the first load ever always refreshes, since the current time minus 0
        // is far above 10000.
        val lastUpdate = AppUtils.getPreferences().getLong("lastTicketUpdate", 0L)
        return System.currentTimeMillis() - lastUpdate >= 10000L
    }

    /**
     * The file is resolved under AppUtils.getFilesPath(). The page opens it internally, titled
     * with the ticket name.
     */
    private fun buildPdfPageItem(ticket: Event): PdfPageItem? {
        val fileName = ticket.file?.fileName
        val pdfFile = File(AppUtils.getFilesPath(), fileName ?: return null)
        return pageManager.pdfPage
            .withLocalFile(pdfFile.absolutePath)
            .withInternallyOpen(true)
            .setTitle(ticket.name)
            .build()
    }

    // Active tickets first, then the ticket shop link, then the expired tickets.
    private fun groupTickets(tickets: List<Event>): List<ListItem> {
        // groupBy keeps input order within each group, so the delegate's sort survives. With two
        // active and one expired ticket the result is A1, A2, link(COMPACT), E1. With only one
        // expired ticket it is link(LARGE), E1. An empty input gives an empty list with no link
        // item.
        val now = Date()
        val all = tickets.map {
            TicketEntity(it)
        }
        val byExpiry = all.groupBy {
            isExpired(it.ticket, now)
        }
        val entities = byExpiry[false] ?: emptyList()
        val expiredEntities = byExpiry[true] ?: emptyList()

        return if (entities.isEmpty() && expiredEntities.isEmpty()) {
            emptyList()
        } else {
            val displayMode = if (entities.isEmpty()) DisplayMode.LARGE else DisplayMode.COMPACT
            entities + TicketShopLink(displayMode) + expiredEntities
        }
    }

    private fun bindTicketItem(view: View, ticket: Event) {
        // The status ribbon is bound first. The card, subtitle and description follow, then the
        // name through the binder for the ticket's export format.
        bindTicketStatus(view, ticket)

        val cardView = view.findViewById<MaterialCardView>(ResourceIdsPrimary.Ia)
        cardView?.setCardBackgroundColor(
            AppHolder.getService()
                .contextProvider()
                .context
                .getColor(
                    if (isExpired(ticket, Date())) ColorValueIds.P
                    else if (!ticket.isRedeemed() && ticket.isActivated()) ColorValueIds.P
                    else ColorValueIds.P
                )
        )

        // findViewById can return null when a layout lacks these views. The safe calls then skip
        // them.
        val textView2 = view.findViewById<TextView>(ResourceIdsPrimary.wa)
        textView2?.let { it: TextView -> it.text = ticket.subtitle }

        val textView3 = view.findViewById<TextView>(ResourceIdsPrimary.ta)
        textView3?.let { it: TextView -> it.text = ticket.description }

        when (ticket.type) {
            Event.ExportFormat.PDF -> bindPdfItem(view, ticket)
            Event.ExportFormat.QRCODE -> bindQrItem(view, ticket)
            Event.ExportFormat.HTML -> bindHtmlItem(view, ticket)
        }
    }

    private fun bindShopLinkItem(view: View, shopItem: TicketShopLink) {
        val binding = TicketShopLinkBinding.bind(view)
        when (shopItem.displayMode) {
            DisplayMode.COMPACT -> bindCompactLayout(binding)
            DisplayMode.LARGE -> bindLargeLayout(binding)
        }
    }

    /**
     * The states take precedence in order: not activated, then redeemed, then open. An expired
     * redeemed ticket clears statusLabel, so only its ribbon is coloured. An expired ticket that
     * is not activated still gets the c3 icon, tinted with the expired colour.
     */
    @SuppressLint("ResourceType")
    private fun bindTicketStatus(itemView: View, ticket: Event) {
        val typeRibbonView = itemView.findViewById<View>(ResourceIdsPrimary.Ja)
        var statusLabel: TextView? = itemView.findViewById<TextView>(ResourceIdsPrimary.c0)

        val expired = isExpired(ticket, Date())
        val normalColorRes: Int
        var normalTextColor: Int? = null
        var iconRes: Int? = null

        if (!ticket.isActivated()) {
            normalColorRes = if (!expired) ColorValueIds.Z else ColorValueIds.V
            normalTextColor = if (!expired) ColorValueIds.R else ColorValueIds.V
            iconRes = ResourceIds.c3
        } else if (ticket.isRedeemed()) {
            normalColorRes = if (!expired) ColorValueIds.W else ColorValueIds.V
            if (expired) {
                statusLabel = null
            } else {
                normalTextColor = ColorValueIds.W
                iconRes = ResourceIds.b3
            }
        } else {
            normalColorRes = if (!expired) ColorValueIds.Q else ColorValueIds.V
            normalTextColor = if (!expired) ColorValueIds.Q else ColorValueIds.V
            iconRes = ResourceIds.a3
        }

        // Expiry overrides everything. An unexpired ticket with a color string of its own uses it
        // in place of the state colour. Color.parseColor throws IllegalArgumentException on a
        // string it cannot parse.
        val bgColor: Int = if (expired) {
            AppUtils.resColor(ColorValueIds.V)
        } else if (ticket.color == null) {
            AppUtils.resColor(normalColorRes)
        } else {
            Color.parseColor(ticket.color)
        }

        typeRibbonView.setBackgroundColor(bgColor)

        // The label is styled only when the state branch set all three values and the layout has
        // the label view.
        if (statusLabel != null && normalTextColor != null && iconRes != null) {
            statusLabel.setTextColor(AppUtils.resColor(normalTextColor))
            val guard = ticket.relevantTicketGuard()

            statusLabel.setTextOrGone(guard?.comment)

            val icon = AppUtils.resDrawable(iconRes)
            // SRC_IN tints the icon's shape with the same colour as the label text.
            icon.colorFilter = PorterDuffColorFilter(
                AppUtils.resColor(normalTextColor),
                PorterDuff.Mode.SRC_IN
            )
            statusLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null)
        }
    }

    private fun bindQrItem(view: View, ticket: Event) {
        view.findViewById<TextView>(ResourceIdsPrimary.ua).setTextOrGone(ticket.name)
    }

    private fun bindPdfItem(view: View, ticket: Event) {
        view.findViewById<TextView>(ResourceIdsPrimary.ua).setTextOrGone(ticket.name)
    }

    private fun bindHtmlItem(view: View, ticket: Event) {
        view.findViewById<TextView>(ResourceIdsPrimary.ua).setTextOrGone(ticket.name)
    }

    /**
     * The two resource strings serve both as visibility switches and as the URLs opened on click.
     */
    private fun bindCompactLayout(binding: TicketShopLinkBinding) {
        binding.groupCompact.setVisible()
        binding.groupLarge.setGone()

        val titleText = AppUtils.resString(StringIds.qh)
        val subtitleText = AppUtils.resString(StringIds.Ji)

        binding.textTicketshop.visibility = if (titleText.isBlank()) View.GONE else View.VISIBLE
        binding.textVoucher.visibility = if (subtitleText.isBlank()) View.GONE else View.VISIBLE

        binding.textTicketshop.paintFlags = binding.textTicketshop.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        binding.textVoucher.paintFlags = binding.textVoucher.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        // The "or" text shows only when both links are visible.
        binding.textOr.visibility =
            if (binding.textTicketshop.visibility == View.VISIBLE && binding.textVoucher.visibility == View.VISIBLE) View.VISIBLE else View.GONE

        binding.textTicketshop.setOnClickListener { v: View ->
            this.openTicketShopLink(
                titleText,
                v
            )
        }
        binding.textVoucher.setOnClickListener { v: View -> this.openVoucherLink(subtitleText, v) }
    }

    private fun openVoucherLink(url: String?, v: View?) {
        AppUtils.openUrl(url)
    }

    private fun openTicketShopLink(url: String?, v: View?) {
        AppUtils.openUrl(url)
    }

    /**
     * The large variant uses buttons in place of the underlined texts. The same two strings decide
     * visibility and serve as URLs.
     */
    private fun bindLargeLayout(binding: TicketShopLinkBinding) {
        binding.groupCompact.setGone()
        binding.groupLarge.setVisible()

        val titleText = AppUtils.resString(StringIds.qh)
        val subtitleText = AppUtils.resString(StringIds.Ji)

        binding.btnTicketshop.visibility = if (titleText.isBlank()) View.GONE else View.VISIBLE
        binding.btnVoucher.visibility = if (subtitleText.isBlank()) View.GONE else View.VISIBLE

        binding.btnTicketshop.setOnClickListener { v: View ->
            this.openTicketShop(
                titleText,
                v
            )
        }
        binding.btnVoucher.setOnClickListener { v: View ->
            this.openVoucher(
                subtitleText,
                v
            )
        }
    }

    private fun openVoucher(url: String?, v: View?) {
        AppUtils.openUrl(url)
    }

    private fun openTicketShop(url: String?, v: View?) {
        AppUtils.openUrl(url)
    }

    private fun openVoucherEmpty(url: String?, v: View?) {
        AppUtils.openUrl(url)
    }

    private fun openTicketShopEmpty(url: String?, v: View?) {
        AppUtils.openUrl(url)
    }

    /**
     * A missing bound counts as open. The comparisons are strict, so at exactly validStart a
     * ticket is not yet valid. At exactly validEnd it is no longer valid, yet isExpired still
     * returns false.
     */
    private fun isValidOn(ticket: Event, now: Date): Boolean {
        val fromOk = ticket.validStart?.let { it.before(now) } ?: true
        val toOk   = ticket.validEnd?.let { it.after(now) }  ?: true
        return fromOk && toOk
    }

    private fun currentTickets(page: TicketListPage): List<Event> = page.tickets ?: emptyList()

    /**
     * A negative result puts a first. If a is expired and b is not, the result is 1, so a sorts
     * after b. If both are unexpired and only a is valid, the result is -1.
     */
    private fun compareTickets(
        page: TicketListPage,
        now: Date,
        a: Event,
        b: Event
    ): Int {
        val aExpired = page.isExpired(a, now)
        val bExpired = page.isExpired(b, now)
        val aValid = page.isValidOn(a, now)
        val bValid = page.isValidOn(b, now)

        if (aExpired != bExpired) return if (aExpired) 1 else -1
        if (aValid != bValid) return if (aValid) -1 else 1
        return a.key.compareTo(b.key)
    }

    /**
     * A ticket without validEnd never expires. Expiry starts strictly after validEnd.
     */
    private fun isExpired(ticket: Event, now: Date): Boolean =
        ticket.validEnd?.let { now.after(it) } ?: false

    /**
     * This picks the first active guard (not unlocked yet) and falls back to the first guard of any
     * state. It is null when the ticket has no guards.
     */
    private fun Event.relevantTicketGuard(): ItemRecord? =
        items?.firstOrNull { it.isUndated } ?: items?.firstOrNull()

    /**
     * A ticket is activated unless a guard still locks it (not unlocked, hard lock), as
     * Event.hasActiveItem tells.
     */
    private fun Event.isActivated(): Boolean = !hasActiveItem()

    /**
     * A ticket is redeemed once every guard it has is unlocked.
     */
    private fun Event.isRedeemed(): Boolean = hasItems() && items!!.none { it.isUndated }

    /**
     * groupTickets chooses COMPACT when active tickets exist and LARGE when only expired ones
     * remain.
     */
    enum class DisplayMode {
        COMPACT, LARGE
    }

    /**
     * Sealed, so every when over list items must handle both TicketEntity and TicketShopLink.
     */
    sealed class ListItem

    /**
     * Two links are equal when their display modes match, whatever the instance.
     */
    class TicketShopLink(val displayMode: DisplayMode) : ListItem() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TicketShopLink) return false
            return displayMode == other.displayMode
        }

        override fun hashCode(): Int {
            return displayMode.hashCode()
        }

        override fun toString(): String {
            return "TicketShopLink(displayMode=$displayMode)"
        }
    }

    /**
     * Equality and hash code follow the wrapped Event's own equals and hashCode.
     */
    class TicketEntity(val ticket: Event) : ListItem() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TicketEntity) return false

            if (ticket != other.ticket) return false

            return true
        }

        override fun hashCode(): Int {
            return ticket.hashCode()
        }

        override fun toString(): String {
            return "TicketEntity(ticket=$ticket)"
        }
    }

    companion object
}
