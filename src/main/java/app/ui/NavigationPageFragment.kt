/*
 * Renders a navigation page as a Compose list of buttons, with optional custom colours for page,
 * items, toolbar and status bar, plus sponsor banners and an optional share menu. onCreate reads
 * the title, page id and share context from the arguments and sends the screen view. onCreateView
 * parses the colours, builds the button groups from the "naviItem<index>" arguments and attaches
 * the banners. onStart applies the colours after saving the window and toolbar state, and onStop
 * restores that state, so the two must stay paired. onResume and onPause register and unregister
 * the fragment on the EventBus, and onResume rebuilds the list when the login state has changed.
 */
package app.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.ActionBar
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import app.backend.BackendHelper
import banner.BannerHelper
import banner.BannerPlace
import app.res.AppHolder
import app.dialog.AppTheme
import app.event3.RebubblePageItemsEvent
import app.extensions.findTextViews
import app.extensions.hasContrast
import app.extensions.isDarkColor
import app.extensions.isLightColor
import app.extensions.setActionBarColor
import app.extensions.tintNavigationIcon
import app.pages.DataUpdateScreen
import app.pages.PageItem
import app.realm.ShareContext
import app.res.AppSettings
import app.res.R
import app.share.ShareManager
import app.sponsor2.SponsorBannerProvider
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.Either
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import de.elmenex.messeapp.core.legacy.view.detailheader.MatchHeaderCompactView
import de.elmenex.messeapp.core.legacy.view.detailheader.MatchHeaderFullView
import icon.IconProvider
import javax.inject.Inject
import navigation.NavigationButtonsContent
import navigation2.BasePage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Zeigt für eine NavigationPage den Name und einen Hintergrund an und führt bei Klicken  auf einen Knopf das Drill-Down durch
 */
internal class NavigationPageFragment : GeneratedComponentFragment(), View.OnClickListener {
    /**
     * Read from the arguments in onCreate; both are copied into the lazy tracking session, so they
     * must be set before it is first read.
     */
    private var pageTitle : String? = null
    private var pageId3 : String? = null
    private var shareContext : ShareContext? = null
    private var bannerHelper: BannerHelper? = null

    @Inject
    lateinit var shareManager: ShareManager

    @Inject
    lateinit var bannerHandler: SponsorBannerProvider

    @Inject
    lateinit var settings: AppSettings

    @Inject
    lateinit var svgIconProvider: IconProvider

    /**
     * Saved by applyNaviPageColors before the status bar is changed and put back by
     * restoreWindowState; savedWindowFlags being non-null is what signals that there is something
     * to restore.
     */
    private var savedWindowFlags: Int? = null
    private var savedStatusBarColor: Int? = null
    /**
     * Original toolbar navigation icon state captured in applyToolbarColor before tinting: a
     * vector icon is kept as a drawable, while a drawer arrow only has its colour kept.
     */
    private var navigationIconDrawable: Drawable? = null
    private var navigationIconColor: Int? = null
    private var savedSystemUiVisibility: Int? = null

    /**
     * Both are assigned in onCreateView and read later by the colour, click and event handlers.
     */
    private  lateinit var rootView : ViewGroup;
    private  lateinit var navigationList : ComposeView;
    private lateinit var naviPageColor : NaviPageColor

    /**
     * Built on first access, which happens in onCreate after pageId3 and pageTitle are set, so the
     * session carries the page id and title.
     */
    private val trackingSession: TrackingParams by lazy { createTrackingSession(this) }
    /**
     * Controls whether the settings entry appears among the default items; it is set when the
     * fragment is constructed and compared again in onResume.
     */
    private var hasBubbleFeature = BackendHelper.isLoggedIn()

    /**
     * One button in the list; icon is either a ready bitmap (Left, used by page items) or a
     * drawable resource id (Right, used by the default entries).
     */
    data class NavigationItem(val title: String?, val icon: Either<ImageBitmap, Int>? = null,
                              val colorHex: String? = null, val textColorHex: String? = null, val onClick: () -> Unit)
    /**
     * Custom items arrive as separate groups, while the default entries form one flat list.
     */
    data class NavigationItemsLists(val customNavigationItemsLists: List<List<NavigationItem>>,
                                    val defaultNavigationItemsLists: List<NavigationItem>)

    /**
     * Parsed colours as ARGB ints; a null field means that colour was absent or could not be
     * parsed, and that part of the UI is left unchanged.
     */
    private data class NaviPageColor(val page: Int?, val items: Int?, val toolbar: Int?, val statusBar: Int?, val altForeground: Int?)

    /**
     * Replaces the whole Compose content each time, so calling it again from onResume swaps in a
     * freshly built list.
     */
    private fun addNavigationItems(arguments: Bundle, naviPageItem: BasePage) {
        val itemsLists = buildNavigationItems(arguments, naviPageItem)
        navigationList.setContent {
            AppTheme {
                NavigationButtonsContent(
                    customNavigationItemsLists = itemsLists.customNavigationItemsLists,
                    defaultNavigationItems = itemsLists.defaultNavigationItemsLists,
                    iconTintRes = settings.highlightColorRes
                )
            }
        }
    }

    /**
     * Groups are separated by indexes that have no string. Example: count 4 with naviItem0="a",
     * naviItem1 absent, naviItem2="b", naviItem3="c" gives [[a],[b,c]].
     */
    private fun buildNavigationItems(arguments: Bundle, naviPageItem: BasePage): NavigationItemsLists {
        val naviItemCount = arguments.getInt("naviItemCount")
        val customItemsLists = ArrayList<ArrayList<NavigationItem>>()
        var startNewCustomPageGroup = true

        for (index in 0 until naviItemCount) {
            val itemId = arguments.getString("naviItem$index")
            // A gap closes the current group; the next resolvable item opens a new one.
            if (itemId == null) {
                startNewCustomPageGroup = true
                continue
            }

            val naviItemPageItem = pageManager.findPageItem(itemId)
            // Unknown ids are logged and skipped before any group is opened, so they never create
            // an empty group.
            if (naviItemPageItem == null) {
                Log.w("NavigationPageFragment", "Konnte zur ID $itemId kein PageItem finden.")
                continue
            }

            // The group is opened before the DataUpdateScreen check, so a group made up only of
            // such screens stays empty until the filter below removes it.
            if (startNewCustomPageGroup) {
                startNewCustomPageGroup = false
                customItemsLists.add(arrayListOf())
            }

            if (naviItemPageItem is DataUpdateScreen) {
                continue
            }

            // Each click sends the select-content event and then opens the target page.
            val icon = getIcon(naviItemPageItem)
            val item = NavigationItem(
                title = naviItemPageItem.displayTitle,
                icon = icon?.let { Either.Left(it) },
                colorHex = naviItemPageItem.colorHex,
                textColorHex = naviItemPageItem.secondaryTitle,
                onClick = { trackPageClick(naviItemPageItem, this) }
            )
            customItemsLists.last().add(item)
        }

        val defaultItemsLists = buildDefaultItemsLists(naviPageItem)
        // Removes groups left empty because they held only DataUpdateScreen items.
        val nonEmptyCustomItemLists = customItemsLists.filter { it.isNotEmpty() }
        return NavigationItemsLists(
            customNavigationItemsLists = nonEmptyCustomItemLists,
            defaultNavigationItemsLists = defaultItemsLists
        )
    }

    /**
     * The analytics page name falls back to the page id when it is null; the navigation page's own
     * id is passed as the source of the selection.
     */
    private fun trackPageClick(naviItemPageItem: PageItem, fragment: NavigationPageFragment) {
        val trackingParams =
            TrackingParams(
                naviItemPageItem.getTracking().analyticsPageName
                    ?: naviItemPageItem.pageId,
                null,
                naviItemPageItem.getTracking().analyticsPageContentType,
                naviItemPageItem.getTracking().trackingExhibitors,
                naviItemPageItem.pageId,
                naviItemPageItem.title
            )

        AnalyticsTracker.getInstance().trackSelectContent(fragment.pageId3, trackingParams)
        naviItemPageItem.openPage()
    }

    // Icon wird in der Akzentfarbe der App eingefärbt, sofern eine gesetzt ist
    private fun getIcon(pageItem: PageItem): ImageBitmap? {
        // A highlight resource of 0 means no accent colour, so the icon is loaded untinted;
        // otherwise the resource colour is turned into a hex string for the icon provider.
        val colorHex = if (settings.highlightColorRes == 0) {
            null
        } else {
            AppUtils.colorToHex(AppUtils.resColor(settings.highlightColorRes))
        }
        // Items without key2 get no icon, and so does any load that yields null.
        return pageItem.key2?.let { key ->
            svgIconProvider
                .loadIcon(key, tintColor = colorHex)
                ?.toBitmap()
                ?.asImageBitmap()
        }
    }

    /**
     * Default entries appear only on pages where hasSubtitle() is true: data update always, and
     * settings only when hasBubbleFeature is set. Otherwise the list is empty.
     */
    private fun buildDefaultItemsLists(naviPageItem: BasePage): List<NavigationItem> {
        val defaultItemsLists = ArrayList<NavigationItem>()
        if (naviPageItem.hasSubtitle()) {
            defaultItemsLists += NavigationItem(
                title = AppUtils.resString2(R.string.data_update),
                icon = Either.Right(R.drawable.ic_data_update),
                onClick = { trackUpdateSetting(this) }
            )
            if (hasBubbleFeature) {
                defaultItemsLists += NavigationItem(
                    title = AppUtils.resString2(R.string.navigation_settings),
                    icon = Either.Right(R.drawable.ic_navigation_settings),
                    onClick = { openSettingsPage(this) }
                )
            }
        }
        return defaultItemsLists
    }

    /**
     * Records an UPDATE action of content type SETTING under this page's id, then builds and opens
     * the page from pageManager.config.
     */
    private fun trackUpdateSetting(fragment: NavigationPageFragment) {
        val trackingParams =
            TrackingParams(
                fragment.pageId3,
                AnalyticsTracker.UserAction.UPDATE.toString(),
                AnalyticsTracker.ContentType.SETTING.toString(),
                null, null, AppUtils.resString2(R.string.data_update)
            )
        AnalyticsTracker.getInstance().trackAction(trackingParams)
        fragment.pageManager.config.build().openPage()
    }

    /**
     * These helpers take the fragment explicitly because the companion has no instance of its own.
     */
    private companion object {
        private fun openSettingsPage(fragment: NavigationPageFragment) {
            // Builds the page from pageManager.favorites and opens it.
            fragment.pageManager.favorites.build().openPage()
        }

        private fun createTrackingSession(fragment: NavigationPageFragment): TrackingParams =
            TrackingParams(
                AnalyticsTracker.PageKind.NAVIGATION.toString(),
                AnalyticsTracker.ScreenType.NAVIGATION.toString(),
                AnalyticsTracker.ContentType.NAVIGATION.toString(), null,
                fragment.pageId3, fragment.pageTitle
            )
    }


    /**
     * Each colour is applied only if it was configured. Toolbar and status bar changes first save
     * the current window and icon state so that onStop can undo them.
     */
    private fun applyNaviPageColors() {
        naviPageColor.page?.let { rootView.setBackgroundColor(it) }
        naviPageColor.items?.let { backgroundColor ->
            for (i in 0 until navigationList.getChildCount()) {
                val pageButton: View = navigationList.getChildAt(i)
                // Only ViewGroup children are treated as buttons; any other child is left
                // untouched.
                if (pageButton !is ViewGroup) {
                    continue
                }
                pageButton.setBackgroundColor(backgroundColor)
                applyTextColors(pageButton)
            }
        }
        naviPageColor.toolbar?.let {
            // The toolbar is only recoloured when the host activity has a support action bar.
            val ab : ActionBar? = hostActivity?.supportActionBar
            if (ab != null) {
                ab.setActionBarColor(it);
                val toolbar = hostActivity.findToolbar()
                if (toolbar != null) {
                    applyToolbarColor(toolbar)
                }
               }
        }
        naviPageColor.statusBar?.let {
            val window = hostActivity.getWindow()
            if (window != null) {
                // Flags, colour and UI visibility are saved before any change, because
                // restoreWindowState writes all three back.
                savedWindowFlags = window.getAttributes().flags
                // The translucent status bar flag must be cleared and system bar background
                // drawing enabled for statusBarColor to take effect.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                savedStatusBarColor = window.getStatusBarColor()
                savedSystemUiVisibility = window.getDecorView().getSystemUiVisibility();

                // A light bar gets the light-status-bar flag for dark icons. For a dark bar the
                // whole visibility value is set to 0, which clears every system UI flag and not
                // just that one.
                if (it.isLightColor()) {
                    window.getDecorView().systemUiVisibility = window.getDecorView().systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    window.getDecorView().systemUiVisibility = 0;
                }

                window.statusBarColor = it
            }
        }
    }

    /**
     * Returns early when there is no navigation icon, so nothing is saved and nothing is tinted.
     */
    private fun applyToolbarColor(toolbar: Toolbar) {
        val navIcon = toolbar.navigationIcon ?: return

        when (navIcon) {
            is DrawerArrowDrawable -> navigationIconColor = navIcon.color
            is VectorDrawable, is VectorDrawableCompat -> navigationIconDrawable = navIcon
        }

        // Example: a dark toolbar without altForeground tints the icon white, and a light one
        // tints it black. altForeground overrides both.
        val textColor = when {
            naviPageColor.toolbar != null && naviPageColor.toolbar!!.isDarkColor() ->
                naviPageColor.altForeground ?: Color.WHITE
            else -> naviPageColor.altForeground ?: Color.BLACK
        }
        toolbar.tintNavigationIcon(textColor)
    }

    // Passt die Schriftfarben der Texte eines Knopfes an, wenn sie sich zu wenig vom Hintergrund abheben
    private fun applyTextColors(pageButton: ViewGroup) {
        // Each text view inside the button is checked against the button's solid background.
        for (textView in pageButton.findTextViews(true)) {
            // Only a ColorDrawable has a single colour to compare against; any other background is
            // logged and its text is left unchanged.
            val backgroundColor = (pageButton.background as? ColorDrawable)?.color
            if (backgroundColor == null) {
                Log.w("NavigationPageFragment", "background is not a solid color")
            }
            if (backgroundColor != null) {
                val textColor = textView.currentTextColor
                // Text that already contrasts enough keeps its colour.
                if (backgroundColor.hasContrast(textColor)) {
                    continue
                }
                // Dark text on a low-contrast background becomes altForeground or white, and light
                // text becomes altForeground or black. Text that is neither dark nor light is left
                // as it is.
                if (textColor.isDarkColor()) {
                    textView.setTextColor(naviPageColor.altForeground ?: Color.WHITE)
                    R.color.navigation_text.isDarkColor()
                    continue
                }
                if (textColor.isLightColor()) {
                    textView.setTextColor(naviPageColor.altForeground ?: Color.BLACK)
                }
            }
        }
    }


    /**
     * A view's tag is treated as a page id; views without a String tag resolve to null.
     */
    private fun getPageItemFromView(view: View): PageItem? {
        return (view.getTag() as? String)?.let {
            return@let pageManager.findPageItem(it)
        }
    }

    /**
     * Creates up to four banner places named "navi_<pageId>_…"; for a null pageId, Kotlin string
     * concatenation inserts "null". Each place is shown or attached only if the provider returned
     * one.
     */
    private fun setupSponsorViews(rootView: View, pageId : String?) {
        val activity = AppHolder.service.activityProvider.currentActivity
        val sponsorBarContainer: View = rootView.findViewById(R.id.sponsor_bar_container)
        val sponsorTabbar : View = rootView.findViewById(R.id.sponsor_tabbar)
        val sponsorBanner : View = rootView.findViewById(R.id.sponsor_banner)
        val splashPlace: BannerPlace? = bannerHandler.createSplashBannerPlace("navi_" + pageId + "_SponsorSplashscreen")
        val bannerPlace: BannerPlace? = bannerHandler.createSwitchingPlace("navi_" + pageId + "_SponsorBanner", "SponsorBanner")
        val tabBarPlace: BannerPlace? = bannerHandler.createSwitchingPlace("navi_" + pageId + "_SponsorTabBar", "SponsorTabBar")
        val galleriBannerPlace: BannerPlace? = bannerHandler.createGalleryPlace("navi_" + pageId + "_SponsorGallery", "SponsorGallery", false)
        // The helper is kept in a field because onStart, onStop and onDestroyView drive its start,
        // stop, clear and destroy.
        bannerHelper = BannerHelper.builder().activity(activity).provider(bannerHandler).build()
        if (splashPlace != null) {
            bannerHelper?.showSplash(splashPlace)
        }
        if (galleriBannerPlace != null) {
            bannerHelper?.let { it.attach(sponsorBanner, galleriBannerPlace) }
        }
        if (bannerPlace != null) {
            bannerHelper?.attach(sponsorBarContainer, bannerPlace)
        }
        if (tabBarPlace != null) {
            bannerHelper?.attach(sponsorTabbar, tabBarPlace)
        }
    }


    /**
     * Titel der Seite; bei gesetzter Toolbarfarbe in einer dazu passenden Schriftfarbe.
     */
    override fun getPageTitle(): CharSequence? {
        // Returns a coloured HTML title only when a toolbar colour is set; otherwise the plain
        // title is returned through the null branch.
        @Suppress("DEPRECATION")
        (if (naviPageColor.toolbar != null) {
            val colorCode = naviPageColor.altForeground ?: if (naviPageColor.toolbar!!.isDarkColor()) Color.WHITE else Color.BLACK
            // The mask drops alpha before formatting. Example: 0xFF112233 becomes "#112233", and
            // Color.WHITE becomes "#FFFFFF".
            val fgColor = String.format("#%06X", 0xFFFFFF and colorCode)

            Html.fromHtml("""<font color="$fgColor">$pageTitle</font>""")
        } else {
            null
        })?.let {
            return it
        }
        return pageTitle
    }

    override fun onCreate(savedInstancestate: Bundle?) {
        super.onCreate(savedInstancestate)
        val pageTitle = arguments?.getString("pi_pageTitle")
        pageId3 = arguments?.getString("PageItem.pageId")
        this.pageTitle = pageTitle
        // Reading trackingSession here creates the lazy value, now that pageId3 and pageTitle are
        // set.
        AnalyticsTracker.getInstance().trackScreenView(trackingSession)
        val shareContextId = arguments?.getString("shareContextId")
        if (shareContextId != null) {
            // The Realm lookup by realmId decides whether the share menu appears; no match leaves
            // shareContext null.
            shareContext = hostActivity.getRealm().where(ShareContext::class.java).equalTo("realmId", shareContextId).findFirst()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The fragment cannot lay itself out without arguments, since the layout id and items come
        // from them.
        val arguments = arguments ?: throw IllegalArgumentException()
        val layoutId = arguments.getInt("layoutId")
        // Must run before anything reads naviPageColor, because that field is lateinit and is
        // first used in onStart and getPageTitle.
        readColorArguments(arguments)
        rootView =  inflater.inflate(layoutId, container, false) as ViewGroup
        navigationList = rootView.findViewById(R.id.navigation_list)
        (findPresenter() as BasePage?)?.let { naviPageItem ->
            addNavigationItems(arguments, naviPageItem)
            if (naviPageItem.isShowSearch) {
                hostActivity.showVersionText(rootView)
            }
            // The match headers are only set up on pages where hasSubtitle() is true, the same
            // condition that adds the default entries.
            if (naviPageItem.hasSubtitle()) {
                rootView.findViewById<MatchHeaderFullView>(R.id.match_header_full).apply {
                    observeLifecycle(viewLifecycleOwner)
                    setupWithToolbar(hostActivity.findToolbar())
                }

                rootView.findViewById<MatchHeaderCompactView>(R.id.match_header_compact).apply {
                    observeLifecycle(viewLifecycleOwner)
                }
            }
        }
        val pageIdString: String? = arguments.getString("PageItem.pageId")
        setupSponsorViews(rootView, pageIdString)
        return rootView
    }

    private fun readColorArguments(arguments: Bundle) {
        fun parseColorOrNull(colorKey: String): Int? {
            val userInput = arguments.getString(colorKey)
            if (userInput == null) {
                return null
            }

            // Accepts values with or without a leading "#": "FF0000" becomes "#FF0000". Input that
            // Color.parseColor rejects is logged and yields null.
            val fixedInput = if (userInput.startsWith("#")) userInput else "#$userInput"
            return try {
                Color.parseColor(fixedInput)
            } catch (e: IllegalArgumentException) {
                Log.w(
                    "NavigationPageFragment",
                    "wrong color format, not changing background", e
                )
                null
            }
        }

        naviPageColor = NaviPageColor(
            page = parseColorOrNull("pageBackgroundColor"),
            items = parseColorOrNull("itemBackgroundColor"),
            toolbar = parseColorOrNull("toolbarBackgroundColor"),
            statusBar = parseColorOrNull("statusBarBbackgroundColor"),
            altForeground = parseColorOrNull("alternativeForegroundColor")
        )
    }

    /**
     * Undoes applyNaviPageColors. Window state is restored only if flags were saved, and the
     * action bar is always reset to the app's default action bar colour.
     */
    private fun restoreWindowState() {
        savedWindowFlags?.let { flags ->
            val window = hostActivity?.getWindow()
            if (window != null) {
                savedStatusBarColor?.let { window.statusBarColor = it }
                window.attributes.flags = flags
                savedSystemUiVisibility?.let { window.decorView.systemUiVisibility = it }
            }
        }

        hostActivity?.supportActionBar?.apply {
            val colorId = R.color.action_bar_background
            this.setActionBarColor(ContextCompat.getColor(hostActivity, colorId))
        }
        val toolbar = hostActivity?.findToolbar()
        // A drawer arrow gets its saved colour back; any other icon is replaced by the saved
        // vector drawable, if one was captured.
        when (val icon = toolbar?.navigationIcon) {
            is DrawerArrowDrawable -> {
                navigationIconColor?.let { icon.color = it }
            }
            else -> {
                navigationIconDrawable?.let { drawable ->
                    if (toolbar != null) {
                        toolbar.navigationIcon = drawable
                    }
                }
            }
        }

    }

    /**
     * Label and venue come from the share context and are passed as null when none was found.
     */
    private fun sharePage() {
        shareManager.shareText(shareContext?.label, shareContext?.venue, trackingSession)
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The share action is offered only when a share context was found in onCreate.
        if (shareContext != null) {
            inflater.inflate(R.menu.share, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The share item is handled here; every other item goes to the superclass.
        when (item.itemId) {
            R.id.action_share -> {
                sharePage()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Releases the banners bound to views of this layout before the view hierarchy is destroyed.
     */
    override fun onDestroyView() {
        bannerHelper?.destroy()
        super.onDestroyView()
    }

    /**
     * Pairs with the registration in onResume, so events only arrive while the fragment is
     * resumed.
     */
    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
        // The settings entry depends on the login state, so the list is rebuilt only on pages
        // where hasSubtitle() is true and the state changed while the fragment was away.
        val wasHasBubbles = hasBubbleFeature
        hasBubbleFeature = BackendHelper.isLoggedIn()
        val basePage = findPresenter() as BasePage?
        if (basePage != null && basePage.hasSubtitle() && wasHasBubbles != hasBubbleFeature) {
            val arguments = arguments ?: throw IllegalArgumentException()
            addNavigationItems(arguments, basePage)
        }
    }

    /**
     * Delivered only between onResume and onPause. It rebinds each child of the list whose tag is
     * a page id to the presenter's cell manager.
     */
    @Subscribe
    fun onRebubblePageItemsEvent(event: RebubblePageItemsEvent) {
        val basePresenter = findPresenter() as BasePage?

        for (index in 0 until navigationList.childCount) {
            val pageButton = navigationList.getChildAt(index)
            val itemId = pageButton.tag
            // Children without a String tag are logged and skipped, and so are ids that no longer
            // resolve to a page item.
            if (itemId !is String) {
                Log.w("NavigationPageFragment", "no string tag at navi item")
                continue
            }
            val pageItem = pageManager.findPageItem(itemId)
            if (pageItem == null) {
                Log.w(
                    "NavigationPageFragment",
                    "cannot update bubble view for page item $itemId, not found"
                )
            }

            pageItem?.let { basePresenter?.cellManager?.bind(pageButton, it) }
        }
    }

    /**
     * Resolves the clicked view's tag to a page item and binds the view to it through the
     * presenter's cell manager.
     */
    override fun onClick(v: View) {
        getPageItemFromView(v)?.let {
            (findPresenter() as BasePage?)?.cellManager?.bind(v, it)
        }
    }

    /**
     * Colours are applied on every start, which saves the current window state again before
     * overwriting it.
     */
    override fun onStart() {
        super.onStart()
        bannerHelper?.start()
        applyNaviPageColors()
    }

    /**
     * Stops and clears the banners, then restores the window, toolbar and status bar state saved
     * in onStart.
     */
    override fun onStop() {
        super.onStop()
        bannerHelper?.stop()
        bannerHelper?.clear()
        restoreWindowState()
    }

}
