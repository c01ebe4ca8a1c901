/*
 * Shows one tab of the networking match list, chosen by matchConnectionType (RELEVANT, REQUESTED
 * or CONNECTED), as a paged, sectioned list loaded from the backend, with address-book contacts
 * optionally appended after the last page. loadItems either redelivers the cached data or calls
 * fetchNextPage, which runs the request on IO in this class's coroutine scope and hands the page
 * to processMatchItems; that method merges it into the existing data and calls the listener on
 * Main. reset() is the single way to drop pages, offset, the running fetch and the contact map.
 * Event-bus subscribers either call reset() or patch entries in place, then post LoadingArgs so
 * the list reloads. init() must run before close(), binding or clicks, because it creates the
 * stores and cell managers; permissionHelper only exists once addAddressBookContacts has run.
 */
package app.listitem

import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.backend.BackendHelper
import app.backend.MatchRepository.ConnectionAction
import app.backend.MatchRepository.MatchConnectionType
import app.backend.MatchItemsPage
import app.backend.UserProfileRepository
import banner.BannerPlace
import app.communication.CommunicationCenterPage
import app.content3.MatchRecord
import app.content3.PersonStore
import app.di3.CoroutineLogging
import app.error.LoginRequiredException
import app.event3.AppBackgroundEvent
import app.event3.InvalidAppDeviceEvent
import app.event3.MatchConnectionRequestSuccessfulEvent
import app.event3.MatchPersonUpdatedEvent
import app.event3.MatchPersonViewedEvent
import app.exhibitor2.ExhibitorRealm
import app.exhibitor2.ExhibitorRepository
import app.extensions.setGone
import app.extensions.setVisible
import app.fragment3.PermissionCoordinatorFragment
import app.list3.ItemCounter
import app.listing2.ListUtils
import app.listing2.SwipeRefreshCallback
import app.mapping3.TextPair
import app.pages.PageItemBubbler
import app.pages.PageManager
import app.permission2.PermissionTracker
import app.res.R
import app.runtime.ActivityTracker
import app.sponsor2.SponsorBannerProvider
import app.ui.binding.GroupedItemBinding
import app.value2.LoadingArgs
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionCoordinatorItem
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionType
import de.elmenex.messeapp.core.legacy.list.cellmanager.ExhibitorCellManager
import de.elmenex.messeapp.core.legacy.list.cellmanager.PersonCellManager
import de.elmenex.messeapp.core.legacy.listengine.recycler.RecyclerOptions
import de.elmenex.messeapp.core.legacy.listengine.recycler.SectionedListAdapter
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.ContactUtils
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import de.elmenex.messeapp.core.legacy.view.BottomSheetBuilder
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Acts as its own CoroutineScope through the logger's context, so every launch here belongs to one
 * scope, and close() or onDestroy() cancel all of them together.
 */
class MatchItemsListPageItem @Inject constructor(
    pageManager: PageManager,
    bannerHandler: SponsorBannerProvider,
    private val userProfileHelper: UserProfileRepository,
    private val pageItemBubbler: PageItemBubbler
) : BaseItemList<GroupedItem<*>>(pageManager, bannerHandler), SwipeRefreshCallback, CoroutineScope {
    @Inject
    lateinit var permissionHelperFactory: PermissionTracker.PermissionTrackerFactory
    /**
     * Created anew on every call to addAddressBookContacts; loadItems and requestContactPermission
     * read it, and both paths are reached only after a permission row has been added by that
     * method.
     */
    private lateinit var permissionHelper: PermissionTracker

    @Inject
    lateinit var contextProvider: ActivityTracker
    /**
     * Set by close(); fetchNextPage returns at once while it is true, which also stops retries
     * that the error handler scheduled earlier.
     */
    private var closed = false
    /**
     * Kept by onRefreshStarted so that loadItems can stop its spinner and forget it once data has
     * been delivered or a fetch has been started.
     */
    private var pendingSwipeContainer: SwipeRefreshLayout? = null
    private val logger = CoroutineLogging.createLoggingScope("MatchItemsListPageItem")
    private lateinit var personCellManager: PersonCellManager
    private lateinit var exhibitorCellManager: ExhibitorCellManager
    /**
     * Must be assigned before showTooltip, loadItems, the tracker or any event handler runs,
     * because all of them branch on it.
     */
    lateinit var matchConnectionType: MatchConnectionType
    /**
     * Set once processMatchItems has delivered a page; while it is true, loadItems redelivers data
     * instead of fetching again.
     */
    private var pageLoaded = false
    /**
     * Index of the next page to request; for example, page 0 with hasNextPage gives 1. reset()
     * sets it back to 0.
     */
    private var pageOffset = 0
    /**
     * loadItems resets whenever the incoming filter differs from this value, so new search text
     * always restarts at page 0.
     */
    private var lastFilter: String? = null
    private var hasMore = false
    /**
     * Set when the app goes to the background and cleared by the next processMatchItems; while it
     * is set, item clicks are dropped, since the rows belong to data that reset() has already
     * cleared.
     */
    private var backgrounded = false
    /**
     * Address-book contacts keyed by contact id; showPersonActions looks up requireRealmId(),
     * which addAddressBookContacts sets to that same id. It is null after reset().
     */
    private var contactsById: Map<String, ContactUtils.Contact>? = null

    // group of the items that come from the address book
    private val addressBookGroup = -1337
    /**
     * When true, an empty RELEVANT page adds a notice row, and the final page appends address-book
     * contacts.
     */
    var contactsEnabled = false
    /** Whether the list shows its section headers (the global search's contact tab hides them). */
    var showHeader = true
    /**
     * Fetch coroutine that is running now; it is cancelled by reset() and by each new
     * fetchNextPage call.
     */
    private var currentFetchJob: Job? = null
    private val refreshEnabled = true
    /**
     * Null until requestContactPermission records the state before it opens the dialog; while the
     * value is false, loadItems checks again on each load.
     */
    private var contactPermissionGranted: Boolean? = null
    private val itemIndexById: MutableMap<Int, Int> = LinkedHashMap()
    private lateinit var personPersistenceHelper: PersonStore
    private lateinit var exhibitorPersistenceHelper: ExhibitorRepository
    /**
     * Built on first use, so getEmptyTitle reads matchConnectionType at that moment, and the title
     * stays fixed afterwards.
     */
    private val tracker: TrackingParams by lazy { createTracker() }

    /**
     * The key is built only while it is null, so a key that is already set is kept; the result
     * here is "match/persons/list_SponsorSandwichBanner".
     */
    override fun getSandwichSponsor(): BannerPlace? {
        if (this.sandwichSponsorKey == null) {
            this.sandwichSponsorKey = this.getListPath() + "_SponsorSandwichBanner"
        }
        return super.getSandwichSponsor()
    }

    override fun getSplashSponsor(): BannerPlace? {
        if (this.splashSponsorKey == null) {
            this.splashSponsorKey = this.getListPath() + "_SponsorSplashscreen"
        }
        return super.getSplashSponsor()
    }

    override fun getTabBarSponsor(): BannerPlace? {
        if (this.tabBarSponsorKey == null) {
            this.tabBarSponsorKey = this.getListPath() + "_SponsorTabBar"
        }
        return super.getTabBarSponsor()
    }

    fun getListPath(): String {
        return "match/persons/list"
    }

    fun getNoFooter(): Void? {
        return null
    }

    /**
     * Page-level authentication is turned off; access is decided per tab by canLoadMatches and the
     * prompts chosen in showTooltip.
     */
    init {
        needsAuthentication = false
        this.emptyLayoutResId = R.layout.page_match_items
    }

    /**
     * Picks one of three empty views. A match-ready user always gets the normal empty state. A
     * user with a complete profile gets it only on the CONNECTED tab; on the REQUESTED tab that
     * user gets the profile prompt instead. This follows canLoadMatches, which lets CONNECTED load
     * with only a complete profile. Anyone else gets the login prompt.
     */
    override fun showTooltip(view: View, searchFilter: String?) {
        val binding: GroupedItemBinding = GroupedItemBinding.bind(view)
        binding.contentLayout.setGone()
        binding.group.setGone()
        if (userProfileHelper.isMatchReady()) {
            bindEmptyState(binding, searchFilter)
        } else if (userProfileHelper.isProfileComplete()) {
            if (matchConnectionType == MatchConnectionType.CONNECTED) {
                bindEmptyState(binding, searchFilter)
            } else {
                bindNoConnectionPrompt(binding)
            }
        } else {
            bindLoginPrompt(binding)
        }
    }

    fun requiresLogin(): Boolean {
        return !userProfileHelper.isMatchReady()
    }

    /**
     * The subtitle template is filled with the tab title from getEmptyTitle; the button opens the
     * messages page.
     */
    private fun bindLoginPrompt(binding: GroupedItemBinding) {
        binding.contentLayout.setGone()
        binding.group.setVisible()
        binding.image.setImageResource(R.drawable.img_match_login_required)
        binding.label3.text = AppUtils.resStringResolved(R.string.match_login_required_title)
        val subtitleTemplate: String = AppUtils.resStringResolved(R.string.match_login_required_message)
        binding.label2.text = String.format(subtitleTemplate, getEmptyTitle())
        binding.label1.text = AppUtils.resStringResolved(R.string.match_access_restriction_button)
        binding.label1.setOnClickListener { pageManager.messages.build().open() }
    }

    /**
     * Same layout as the login prompt, but with the profile image and texts, and a button that
     * opens the profile page.
     */
    private fun bindNoConnectionPrompt(binding: GroupedItemBinding) {
        binding.contentLayout.setGone()
        binding.group.setVisible()
        binding.image.setImageResource(R.drawable.img_match_profile_required)
        binding.label3.text = AppUtils.resStringResolved(R.string.match_profile_required_title)
        val subtitleTemplate: String = AppUtils.resStringResolved(R.string.match_profile_required_message)
        binding.label2.text = String.format(subtitleTemplate, getEmptyTitle())
        binding.label1.text = AppUtils.resStringResolved(R.string.match_access_restriction_button)
        binding.label1.setOnClickListener { pageManager.profile.build().open() }
    }

    /**
     * A non-blank search filter shows the search no-result texts and icon, whatever the tab.
     * Without one, the icon and subtitle are hidden and the title shows the empty text for the
     * current tab.
     */
    private fun bindEmptyState(binding: GroupedItemBinding, searchFilter: String?) {
        binding.contentLayout.setVisible()
        if (searchFilter != null && !searchFilter.isBlank()) {
            binding.icon.setVisible()
            binding.subtitle.setVisible()
            binding.subtitle.text = AppUtils.resString2(R.string.search_no_result_title)
            binding.title.text = AppUtils.resString2(R.string.search_no_result_message)
            return
        }
        binding.icon.setGone()
        binding.subtitle.setGone()
        val text: String = when (matchConnectionType) {
            MatchConnectionType.RELEVANT -> AppUtils.resString2(R.string.match_empty_relevant)
            MatchConnectionType.REQUESTED -> AppUtils.resString2(R.string.match_empty_requested)
            MatchConnectionType.CONNECTED -> AppUtils.resString2(R.string.match_empty_connected)
        }
        binding.title.text = text
    }

    fun isFilterEmpty(): Boolean {
        return lastFilter.isNullOrEmpty()
    }

    /**
     * Sets closed first so that a pending retry does nothing, then closes both stores and cancels
     * the scope; needs init() to have run, since the stores are lateinit.
     */
    override fun close() {
        closed = true
        exhibitorPersistenceHelper.close()
        personPersistenceHelper.close()
        coroutineContext.cancel()
    }

    override fun onStart() {
        loadList(true)
    }

    /**
     * Cancelling this context ends every job launched here: fetches, slow-request toasts and
     * pending retries.
     */
    override val coroutineContext: CoroutineContext
        get() = logger.coroutineContext

    /**
     * Creates the stores and the cell managers that bind and click on their rows; it must run
     * before close() or any binding.
     */
    override fun init() {
        exhibitorPersistenceHelper = ExhibitorRepository.builder().build()
        personPersistenceHelper = PersonStore.create().build()
        exhibitorCellManager = ExhibitorCellManager(
            pageManager,
            exhibitorPersistenceHelper
        )
        personCellManager = PersonCellManager(pageManager, personPersistenceHelper)
        autoLoadEnabled = false
    }

    /**
     * Uses isAssignableFrom, so subclasses of each item type get the same layout; any other class
     * throws IllegalArgumentException.
     */
    override fun getLayoutRes(itemClass: Class<out GroupedItem<*>>): Int {
        if (ExhibitorItem::class.java.isAssignableFrom(itemClass)) {
            return exhibitorCellManager.getLayoutId()
        } else if (SotUserItem::class.java.isAssignableFrom(itemClass)) {
            return personCellManager.getLayoutId()
        } else if (TextItem::class.java.isAssignableFrom(itemClass)) {
            return R.layout.cell_match_text_item
        } else if (StringItem::class.java.isAssignableFrom(itemClass)) {
            return R.layout.cell_match_permission_item
        }
        throw IllegalArgumentException("unsupported item class: $itemClass")
    }

    /**
     * TextItem and StringItem rows get no row background (0), so the list engine leaves them unclickable.
     */
    override fun getIconRes(itemClass: Class<out GroupedItem<*>>): Int {
        return if (TextItem::class.java.isAssignableFrom(itemClass) || StringItem::class.java.isAssignableFrom(
                itemClass
            )
        ) 0 else super.getIconRes(itemClass)
    }

    override fun getTracking(): TrackingParams {
        return tracker
    }

    // The match items are fetched from the backend, not read from a realm list.
    override fun getRealmList(): Nothing? = null

    fun isRefreshEnabled(): Boolean {
        return refreshEnabled
    }

    /**
     * When matches may be loaded, keeps the container, clears everything and posts LoadingArgs,
     * and loadItems later stops the spinner; otherwise the spinner is stopped at once.
     */
    override fun onRefreshStarted(swipeContainer: SwipeRefreshLayout) {
        if (canLoadMatches()) {
            pendingSwipeContainer = swipeContainer
            reset()
            EventBus.getDefault().post(LoadingArgs(fragmentTag))
        } else {
            swipeContainer.isRefreshing = false
        }
    }

    /**
     * RELEVANT always gives 0. Otherwise it reads the unviewed count pair and takes the first
     * value for REQUESTED and the second for CONNECTED; for example, (3, 5) on CONNECTED returns
     * 5. A null pair gives 0.
     */
    @Throws(InterruptedException::class)
    override fun getRequestCode(): Int {
        if (matchConnectionType == MatchConnectionType.RELEVANT) {
            return 0
        }
        val syncRange = BackendHelper.getUnviewedCounts() ?: return 0
        val startCount = syncRange.first
        val endCount = syncRange.second
        return (if (matchConnectionType == MatchConnectionType.REQUESTED) startCount else endCount).toInt()
    }

    /**
     * reset() refetches from page 0, while updatePersonConnection only changes the status of a row
     * already shown. REQUESTED resets on REQUEST and patches on the other three actions; CONNECTED
     * resets on ACCEPT and SUSPEND and patches on REQUEST and CANCEL; RELEVANT always patches.
     * LoadingArgs is posted in every case so the list reloads.
     */
    @Subscribe
    fun onPersonConnectionRequestSuccessfulEvent(event: MatchConnectionRequestSuccessfulEvent) {
        when (matchConnectionType) {
            MatchConnectionType.RELEVANT -> updatePersonConnection(event)
            MatchConnectionType.REQUESTED -> {
                when (event.action) {
                    ConnectionAction.REQUEST -> reset()
                    ConnectionAction.ACCEPT, ConnectionAction.SUSPEND, ConnectionAction.CANCEL ->
                        updatePersonConnection(event)
                    else -> {}
                }
            }
            MatchConnectionType.CONNECTED -> {
                when (event.action) {
                    ConnectionAction.REQUEST, ConnectionAction.CANCEL -> updatePersonConnection(event)
                    ConnectionAction.ACCEPT, ConnectionAction.SUSPEND -> reset()
                    else -> {}
                }
            }
        }
        EventBus.getDefault().post(LoadingArgs(fragmentTag))
    }

    /**
     * Cancelling the fetch job keeps an older page from being merged into the data that was just
     * cleared; contactsById is dropped, so address-book actions do nothing until contacts are
     * loaded again.
     */
    fun reset() {
        pageOffset = 0
        clearData()
        pageLoaded = false
        hasMore = false
        currentFetchJob?.cancel()
        itemIndexById.clear()
        contactsById = null
    }

    /**
     * Person records go to onPersonClicked and exhibitors to their cell manager; a tap on the
     * connect button also posts LoadingArgs so the row is redrawn with its new state.
     */
    override fun onItemClick(view: View, matchItem: GroupedItem<*>) {
        if (backgrounded) {
            Log.d("MatchItemsListPageItem", "item click discarded")
            return
        }
        val `object`: Any? = matchItem.entity
        if (`object` is MatchRecord) {
            onPersonClicked(view, `object`)
        } else if (`object` is ExhibitorRealm) {
            exhibitorCellManager.onItemClick(view, `object`)
        }
        if (view.id == R.id.person_cell_connect_button) {
            EventBus.getDefault().post(LoadingArgs(fragmentTag))
        }
    }

    /**
     * Reached only for address-book rows. It returns without showing anything when the contact map
     * was reset, the contact is missing or there is no activity. Email and SMS buttons are added
     * only for contacts that have addresses or numbers; with neither, the sheet shows just its
     * title.
     */
    private fun showPersonActions(sotUser: MatchRecord) {
        if (contactsById == null) {
            return
        }
        val contact: ContactUtils.Contact = contactsById!![sotUser.requireRealmId()] ?: return
        val context = currentActivity ?: return
        val sheet: BottomSheetBuilder =
            BottomSheetBuilder(context).setTitle(
                AppUtils.resFormat(R.string.match_contact_actions_title, sotUser.title)
            )
        if (!contact.emailAddresses.isEmpty()) {
            val chooserTitle: String = AppUtils.resFormat(R.string.match_contact_email_chooser_title, sotUser.title)
            sheet.addButton(
                BottomSheetBuilder.BottomSheetButton()
                    .setIconRes(R.drawable.ic_email)
                    .setLabelRes(R.string.match_contact_send_email)
                    .setListener { dialog, _ ->
                        dialog.cancel()
                        showContactChooser(
                            chooserTitle,
                            contact.emailAddresses
                        ) { email -> sendEmailTo(email, sotUser.title) }
                    }
            )
        }
        if (!contact.phoneNumbers.isEmpty()) {
            val chooserTitle: String = AppUtils.resFormat(R.string.match_contact_sms_chooser_title, sotUser.title)
            sheet.addButton(
                BottomSheetBuilder.BottomSheetButton()
                    .setIconRes(R.drawable.ic_sms)
                    .setLabelRes(R.string.match_contact_send_sms)
                    .setListener { dialog, _ ->
                        dialog.cancel()
                        showContactChooser(
                            chooserTitle,
                            contact.phoneNumbers
                        ) { phone -> dialPhone(phone, sotUser.title) }
                    }
            )
        }
        sheet.show()
    }

    /**
     * With exactly one entry, the listener gets its value at once and no sheet is shown; a null
     * value there means nothing happens. With several entries, each one that has a value becomes a
     * centred button labelled "label: value", and a tap closes the sheet and passes the value on.
     */
    private fun showContactChooser(
        title: String,
        emailsOrPhones: List<Pair<String?, String?>?>,
        listener: (String) -> Unit
    ) {
        if (emailsOrPhones.size == 1) {
            emailsOrPhones[0]?.second?.let(listener)
        } else {
            val context = currentActivity ?: return
            val optionsSheet: BottomSheetBuilder = BottomSheetBuilder(context).setTitle(title)
            for (contact in emailsOrPhones) {
                val value: String = contact?.second ?: continue
                val label: String = AppUtils.joinStrings(": ", contact?.first, value)
                optionsSheet.addButton(
                    BottomSheetBuilder.BottomSheetButton()
                        .setLabel(label)
                        .setGravity(Gravity.CENTER)
                        .setListener { dialog, _ ->
                            dialog.cancel()
                            listener(value)
                        }
                )
            }
            optionsSheet.show()
        }
    }

    /**
     * Works on a copy of the current data plus the new page. Example: page 0 with 25 items and
     * hasNextPage gives pageOffset 1 and hasMore true. A final page with contactsEnabled appends
     * contacts instead. The unread bubble is updated only on page 0 of a non-RELEVANT tab. The
     * listener gets the merged list on Main before pageLoaded is set.
     */
    private suspend fun processMatchItems(
        page: MatchItemsPage,
        filter: String?,
        listener: BaseItemList.DataCallback<GroupedItem<*>>?
    ) {
        val mergedItems: MutableList<GroupedItem<*>> = ArrayList(data)
        mergedItems.addAll(page.matchItems)
        // This notice row's group has no entry in applyCounts' title map, so its section title is
        // null.
        if (page.matchItems.isEmpty() && matchConnectionType == MatchConnectionType.RELEVANT && contactsEnabled) {
            mergedItems.add(TextItem(AppUtils.resString2(R.string.match_no_relevant_matches), -13337))
        }
        if (page.hasNextPage) {
            pageOffset = page.page + 1
        } else if (contactsEnabled) {
            addAddressBookContacts(mergedItems, filter)
        }
        hasMore = page.hasNextPage
        itemIndexById.clear()
        if (page.page == 0 && matchConnectionType != MatchConnectionType.RELEVANT) {
            withContext(Dispatchers.Main) { pageItemBubbler.bubblePageItem(this@MatchItemsListPageItem, page.unviewedCount) }
        }
        withContext(Dispatchers.Main) { listener?.onDataLoaded(mergedItems) }
        pageLoaded = true
        backgrounded = false
    }

    /**
     * Replaces the entity of the first person row whose id matches, and posts a reload only when
     * such a row exists.
     */
    @Subscribe
    fun onMatchPersonUpdatedEvent(event: MatchPersonUpdatedEvent) {
        val updatedItemIndex = data.indexOfFirst { item ->
            (item as? SotUserItem)?.entity?.id == event.profileId
        }
        if (updatedItemIndex == -1) {
            return
        }
        val updatedItem = data[updatedItemIndex] as? SotUserItem ?: return
        updatedItem.entity = event.sotUser

        EventBus.getDefault().post(LoadingArgs(fragmentTag))
    }

    /**
     * Address-book rows (isDirty) open the email or SMS actions instead of a profile. The first
     * open of a record that is neither a favorite nor initialized fetches its details and marks it
     * viewed. Inside a CommunicationCenterPage this goes through an event; elsewhere the local
     * bubble is decremented. Setting isInitialized keeps later clicks from counting the person
     * again.
     */
    private fun onPersonClicked(view: View, sotUser: MatchRecord) {
        if (sotUser.isDirty) {
            showPersonActions(sotUser)
            return
        }
        personCellManager.onItemClick(view, sotUser.person)

        if (!sotUser.favorite && !sotUser.isInitialized) {
            BackendHelper.fetchPersonDetails(sotUser.requireRealmId())
            if (parentPage is CommunicationCenterPage) {
                EventBus.getDefault()
                    .post(MatchPersonViewedEvent(sotUser.requireRealmId(), sotUser.connectionStatusValue))
            } else {
                markPersonViewed(sotUser.requireRealmId())
            }
            sotUser.isInitialized = true
        }
    }

    /**
     * refreshEnabled is a constant true, so this always lowers the bubble by one (for example, 4
     * becomes 3) and flags the matching loaded record as initialized.
     */
    fun markPersonViewed(viewedProfileId: String) {
        // Mark person as viewed (remove from unviewed count)
        if (isRefreshEnabled()) {
            pageItemBubbler.bubblePageItem(this, bubbleCount - 1)
            val sotUser: MatchRecord? = data.mapNotNull { it.entity as? MatchRecord }
                .firstOrNull { it.requireRealmId() == viewedProfileId }
            sotUser?.isInitialized = true
        }
    }

    /**
     * Opens an email intent with the invite subject and the message from buildInviteMessage.
     */
    private fun sendEmailTo(email: String, displayName: String?) {
        AppUtils.sendEmailIntent(
            AppUtils.resString2(R.string.match_invite_email_subject),
            buildInviteMessage(displayName),
            email,
            false
        )
    }

    private fun dialPhone(phone: String, displayName: String?) {
        AppUtils.sendSms(phone, buildInviteMessage(displayName))
    }

    /**
     * && binds tighter than ||, so this is match-ready, or else the CONNECTED tab together with a
     * complete profile.
     */
    private fun canLoadMatches(): Boolean {
        return userProfileHelper.isMatchReady() || matchConnectionType == MatchConnectionType.CONNECTED && userProfileHelper.isProfileComplete()
    }

    private fun getEmptyTitle(): String {
        return when (matchConnectionType) {
            MatchConnectionType.RELEVANT -> AppUtils.resString2(R.string.match_title_relevant)
            MatchConnectionType.REQUESTED -> AppUtils.resString2(R.string.match_title_requested)
            MatchConnectionType.CONNECTED -> AppUtils.resString2(R.string.match_title_connected)
        }
    }

    private fun bindExhibitorCell(view: View, exhibitor: ExhibitorRealm) {
        exhibitorCellManager.bind(view, exhibitor)
    }

    /**
     * Changes the status of the first loaded record whose id equals the event target; nothing
     * happens when no loaded record matches. The caller's LoadingArgs post redraws it.
     */
    private fun updatePersonConnection(event: MatchConnectionRequestSuccessfulEvent) {
        val items: List<MatchRecord> =
            data.filter { it.entity is MatchRecord }
                .map { it.entity as MatchRecord }
        val updatedPerson: MatchRecord? = items.firstOrNull { p: MatchRecord ->
            p.id == event.targetId
        }
        updatedPerson?.setConnectionStatus(event.connectionStatus)
    }

    /**
     * Adds rows to the given list, not to data. It adds nothing without an activity. When the
     * tracker reports that a rationale should be shown, it adds one permission row with a request
     * button. Otherwise it loads contacts using the current search filter, stores them by id and
     * adds a notice row if there are none.
     */
    private fun addAddressBookContacts(
        data: MutableList<GroupedItem<*>>,
        filter: String?
    ) {
        permissionHelper = permissionHelperFactory.create()
        val activity = currentActivity
        if (activity == null) {
            Log.i("MatchItemsListPageItem", "Activity is null: address book contacts are not shown.")
            return
        }
        val permissionItems = listOf(PermissionCoordinatorItem(PermissionType.NETWORKING_CONTACT, true))
        if (permissionHelper.shouldShowRequestRationale(contextProvider.context, permissionItems)) {
            data.add(StringItem(AppUtils.resString2(R.string.match_contact_permission_missing), addressBookGroup))
            Log.i("MatchItemsListPageItem", "No contact permission: address book contacts are not shown.")
            return
        }
        val contacts: List<ContactUtils.Contact> = ContactUtils.loadContacts(activity, filter)
        contactsById = contacts.associateBy { it.id }
        if (contacts.isEmpty()) {
            data.add(TextItem(AppUtils.resString2(R.string.match_no_address_book_contacts), addressBookGroup))
        }
        // Each contact becomes a MatchRecord flagged isDirty, which is how onPersonClicked later
        // sends it to the invite actions instead of a profile.
        for (contact in contacts) {
            val person: MatchRecord = MatchRecord()
            person.realmId = contact.id
            person.firstName = contact.firstName
            person.lastName = contact.lastName
            person.company = contact.company
            person.logoUrl = contact.photoUri?.toString()
            person.isDirty = true
            person.buildSummary()
            person.buildDetail()
            data.add(SotUserItem(person, addressBookGroup))
        }
    }

    /**
     * The logo text is included only when the logo URL resource is not empty. The sender name
     * joins the non-null first and last names with a space, so a profile with only a first name
     * gives just that name. The format arguments are the display name (empty when null), the app
     * name, the logo text and the sender name.
     */
    private fun buildInviteMessage(displayName: String?): String {
        val productName: String = AppUtils.resString2(R.string.app_name)
        val logoUrl: String = AppUtils.resString2(R.string.match_invite_logo_url)
        val logoInfo: String = if (logoUrl.length > 0) AppUtils.resFormat(R.string.match_invite_logo_info, logoUrl) else ""
        val senderName: String =
            listOfNotNull(
                userProfileHelper.getProfile()?.firstName,
                userProfileHelper.getProfile()?.lastName
            ).joinToString(" ")
        return AppUtils.resFormat(R.string.match_invite_message, displayName ?: "", productName, logoInfo, senderName)
    }

    private fun createTracker(): TrackingParams {
        return TrackingParams(
            AnalyticsTracker.PageKind.NETWORKING_LIST.toString(),
            AnalyticsTracker.ScreenType.LIST.toString(),
            AnalyticsTracker.ContentType.NETWORKING.toString(),
            null,
            null,
            getEmptyTitle()
        )
    }

    fun getItemCount(): Int {
        return data.size
    }

    /**
     * The order matters. First a contact permission that has changed since the dialog causes a
     * reset, then a changed filter does. Gating comes next, so a blocked user always receives the
     * emptied list. Only after that is the cached data redelivered or a fetch started. The swipe
     * spinner stops here, right after a fetch is launched, not when it finishes.
     */
    override fun loadItems(listener: BaseItemList.DataCallback<GroupedItem<*>>?, filter: String?) {
        if (contactPermissionGranted == false) {
            val granted: Boolean = permissionHelper.isPermissionGranted(
                contextProvider.context,
                PermissionType.NETWORKING_CONTACT
            )
            // For example, false recorded before the dialog and true now: data is reset and the
            // flag becomes true, so the next fetch starts at page 0 and the final page can append
            // contacts.
            if (granted != contactPermissionGranted) {
                reset()
                contactPermissionGranted = granted
            }
        }
        if (filter != lastFilter) {
            reset()
            lastFilter = filter
        }
        // When matches may not be loaded, the data is cleared and the empty list is delivered, so
        // showTooltip shows the login or profile prompt.
        if (!canLoadMatches()) {
            reset()
            listener?.onDataLoaded(data)
            return
        }
        if (pageLoaded) { //no new data avail, at least some data already loaded
            listener?.onDataLoaded(data)
        } else {
            fetchNextPage(listener, filter)
        }
        pendingSwipeContainer?.isRefreshing = false
        pendingSwipeContainer = null
    }

    /**
     * Each call replaces the running fetch. Cancellation does not reach a
     * CoroutineExceptionHandler, so a cancelled job never schedules a retry.
     */
    override fun fetchNextPage(listener: BaseItemList.DataCallback<GroupedItem<*>>?, filter: String?) {
        if (closed) {
            return
        }
        // A LoginRequiredException (invalid app device) is reported once through the event bus and never retried.
        // Any other failure schedules a fresh fetchNextPage after 10 s in this scope, so close()
        // or cancelling the scope also drops the pending retry.
        val retryHandler = CoroutineExceptionHandler { _, exception ->
            if (exception is LoginRequiredException) {
                Log.e("MatchItemsListPageItem", "Fetch data failed: invalid app device", exception)
                EventBus.getDefault().post(InvalidAppDeviceEvent())
            } else {
                Log.e("MatchItemsListPageItem", "Error fetching page, retry in 10s", exception)
                launch {
                    delay(10000L)
                    fetchNextPage(listener, filter)
                }
            }
        }
        //something is currently fetching (doesn't matter if it is the same request)
        currentFetchJob?.cancel(CancellationException("New request triggered -> previous jobs are obsolete"))
        // Requests 25 items at pageOffset on IO. The toast job is a child of this job, so a
        // failure or cancellation here also stops the toasts.
        currentFetchJob = launch(Dispatchers.IO + retryHandler) {
            BackendHelper.ensureAppDeviceOrFail()
            // tells the user every now and then that the request takes longer
            val slowRequestJob = launch(Dispatchers.Main) {
                while (true) {
                    delay(5000L)
                    if (isResumed) {
                        Toast.makeText(
                            contextProvider.context, R.string.match_slow_request_info,
                            Toast.LENGTH_LONG
                        ).show()
                        delay(3500L)
                        delay(5000L)
                    } else {
                        Log.d("MatchItemsListPageItem", "don't show toast while invisible")
                    }
                }
            }
            val page: MatchItemsPage =
                BackendHelper.fetchMatchItems(matchConnectionType, pageOffset, 25, filter)
            slowRequestJob.cancel()
            // Returns here if reset() or a newer call cancelled this job during the request, so an
            // outdated page is never merged.
            yield() // stops here if this job has been cancelled meanwhile
            withContext(Dispatchers.Main) { processMatchItems(page, filter, listener) }
            currentFetchJob = null
        }
    }

    /**
     * When the user is not match-ready, both labels use the empty text and icon instead of the
     * base class pair.
     */
    override fun buildTextPair(): TextPair {
        if (userProfileHelper.isMatchReady()) {
            return super.buildTextPair()
        }
        val emptyLabel: TextPair.Label =
            TextPair.Label(null, getEmptyText(), getEmptyIconRes())
        return TextPair(emptyLabel, emptyLabel)
    }

    /**
     * Cell managers configure swipe options for person and exhibitor rows; every other row gets 0.
     */
    override fun getViewId(options: RecyclerOptions, data: GroupedItem<*>): Int {
        val `object` = data.entity
        if (`object` is MatchRecord) {
            return personCellManager.configureSwipe(options, `object`.person)
        } else if (`object` is ExhibitorRealm) {
            return exhibitorCellManager.configureOptions(options, `object`)
        }
        return 0
    }

    /**
     * Person actions go to the person cell manager's favorite handler, and exhibitor actions to
     * the exhibitor manager; other rows are ignored.
     */
    override fun handleAction(
        optionsId: Int,
        data: GroupedItem<*>,
        callback: SectionedListAdapter.ReloadCallback
    ) {
        val `object` = data.entity
        if (`object` is MatchRecord) {
            personCellManager.onFavoriteClick(optionsId, `object`.person, callback)
            return
        }
        if (`object` is ExhibitorRealm) {
            exhibitorCellManager.onOptionSelected(optionsId, `object`, callback)
        }
    }

    /**
     * Each tab maps row groups to section titles. For example, on RELEVANT a row in group -1 goes
     * under the top section, and one in addressBookGroup under the address-book section. Groups
     * without an entry get a null title. showHeader chooses between forced sections and no
     * sections, and hasMore is passed on as listInfo.changed.
     */
    override fun applyCounts(listInfo: ItemCounter) {
        listInfo.changed = hasMore
        val segmentTitleIds: Map<Int, Int> = when (matchConnectionType) {
            MatchConnectionType.RELEVANT -> mapOf(
                -1 to R.string.match_section_top,
                0 to R.string.match_section_relevant,
                addressBookGroup to R.string.match_section_address_book
            )
            MatchConnectionType.REQUESTED -> mapOf(
                0 to R.string.match_section_requested_incoming,
                1 to R.string.match_section_requested_outgoing,
                2 to R.string.match_section_requested_declined,
                3 to R.string.match_section_requested_cancelled
            )
            MatchConnectionType.CONNECTED -> mapOf(
                -1 to R.string.match_section_top,
                0 to R.string.match_section_connections,
                1 to R.string.match_section_connections_other
            )
        }
        val segmentTitles: Map<Int, String> =
            segmentTitleIds.map { it.key to AppUtils.resStringResolved(it.value) }.toMap()
        val sectionTitle: (GroupedItem<*>) -> String? = { segmentTitles[it.group] }
        ListUtils.fillSectionsWithMode(
            listInfo,
            data,
            sectionTitle,
            if (showHeader) ListUtils.SectionMode.FORCE_SECTIONS else ListUtils.SectionMode.NO_SECTIONS
        )
    }

    /**
     * Cancels this scope after the base class teardown, ending any fetch or retry that is still
     * pending.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }

    /**
     * Text rows show only their label; permission rows also get a button that starts the contact
     * permission request.
     */
    override fun bindView(v: View, item: GroupedItem<*>) {
        if (item is SotUserItem) {
            personCellManager.bind(
                v,
                item.entity.person
            )
        } else if (item is ExhibitorItem) {
            exhibitorCellManager.bind(v, item.entity)
        } else if (item is TextItem) {
            v.findViewById<TextView>(R.id.text_item_label).text = item.text
        } else if (item is StringItem) {
            v.findViewById<TextView>(R.id.permission_item_text).text = item.text
            v.findViewById<TextView>(R.id.permission_item_button).setOnClickListener {
                requestContactPermission()
            }
        }
    }

    /**
     * Stores the current grant state before it opens the dialog, so that loadItems can see a
     * change and reload with contacts. The dialog is shown only when there is an activity.
     */
    private fun requestContactPermission() {
        contactPermissionGranted =
            permissionHelper.isPermissionGranted(contextProvider.context, PermissionType.NETWORKING_CONTACT)
        val items = listOf(PermissionCoordinatorItem(PermissionType.NETWORKING_CONTACT, true))

        val activity: FragmentActivity? = currentActivity
        if (activity != null) {
            PermissionCoordinatorFragment.showPermissionDialogWithOptions(
                activity.supportFragmentManager,
                items
            )
        }
    }

    /**
     * Drops all loaded data and ignores clicks until the next page has been processed.
     */
    @Subscribe
    fun onAppEnteredBackgroundEvent(event: AppBackgroundEvent) {
        backgrounded = true
        reset()
    }

    companion object
}
