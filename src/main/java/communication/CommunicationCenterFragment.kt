/*
 * Hosts a communication center screen that shows one of five tab pages at a time, choosing it from
 * a stored "last active page" value. In onViewCreated it sets up sponsor banners and writes any
 * initial tab from the arguments to that store. It then adds every page as a child fragment,
 * hiding all but the stored one, and while the view is resumed it collects the store's flow to
 * show the matching child and hide the others. The top bar tapped by the user sets a shared flag
 * that opens a bottom-sheet dialog; picking an entry writes the store, and the flow then switches
 * both the visible child and the bar title. The banner helper is built in onViewCreated and is
 * driven by onStart, onStop and onDestroyView.
 */
package communication

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.ui.binding.ComposeContainerBinding
import app.pages.PageItem
import app.res.AppSettings
import app.res.StringIds
import app.dialog.AppTheme
import app.config2.DefaultShowcase
import app.config2.ShowcaseFeature
import app.config2.defaultIntroShowCaseTarget
import app.communication.CommunicationCenterTab
import app.sponsor2.SponsorBannerProvider
import app.extensions.getSerializableCompat
import app.fenronix.page.CommunicationCenterPageObserver
import app.fenronix.page.CommunicationCenterPageReader
import app.fenronix.page.CommunicationCenterPageWriter
import de.TeamInvitationManager
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2
import banner.BannerHelper
import pager.ViewPagerBottomSheetItem
import pager.ViewPagerBottomSheet
import javax.inject.Inject
import org.androidannotations.annotations.EFragment
import kotlinx.coroutines.launch

@EFragment(resName = "fragment_communication_center")
open class CommunicationCenterFragment() : BaseHiltFragment() {

    companion object {
        /**
         * Arguments key under which newInstance stores the requested starting tab and initialPage
         * reads it back.
         */
        private const val INITIAL_PAGE = "FenroNixInitialPage"

        /**
         * Passing null keeps the stored page unchanged, because onViewCreated writes initialPage
         * only when it reads back non-null.
         */
        fun newInstance(initialPage: CommunicationCenterTab?): CommunicationCenterFragment {
            return CommunicationCenterFragment().apply {
                arguments = bundleOf(INITIAL_PAGE to initialPage)
            }
        }
    }

    @Inject
    lateinit var appSettings: AppSettings

    @Inject
    lateinit var bannerHandler: SponsorBannerProvider

    /**
     * Assigned only in onViewCreated, so onStart, onStop and onDestroyView depend on the view
     * having been created first.
     */
    private lateinit var bannerHelper: BannerHelper

    @Inject
    lateinit var tools: PreferenceStore2

    /**
     * This flow drives both the bar title and which child fragment is shown, so every page switch
     * goes through the writer below.
     */
    @Inject
    lateinit var observeCommunicationCenterLastActivePage: CommunicationCenterPageObserver

    /**
     * Gives the current stored page synchronously, used as a starting value before the flow emits
     * and to pick the first visible child.
     */
    @Inject
    lateinit var getCommunicationCenterLastActivePage: CommunicationCenterPageReader

    @Inject
    lateinit var setCommunicationCenterLastActivePage: CommunicationCenterPageWriter

    @Inject
    lateinit var teamInvitationManager: TeamInvitationManager

    /**
     * Read lazily, so the arguments are first touched when onViewCreated checks for an initial
     * tab.
     */
    val initialPage: CommunicationCenterTab? by lazy {
        arguments?.getSerializableCompat(INITIAL_PAGE, CommunicationCenterTab::class.java)
    }

    /**
     * The fragment draws its own TopAppBar in secondCompose, so the default toolbar would
     * duplicate it.
     */
    init {
        // Disable default Toolbar
        showAppBar = false

        keepAlive = true
    }

    @Composable
    private fun AppBar(onOpenSheet: () -> Unit) {
        // remember keeps one flow instance across recompositions so collection is not restarted;
        // seeding with the reader's value gives a title on the first frame.
        val currentPage by remember { observeCommunicationCenterLastActivePage.observeLastActivePage() }
            .collectAsStateWithLifecycle(initialValue = getCommunicationCenterLastActivePage.getLastActivePage())

        DefaultShowcase(ShowcaseFeature.COMMUNICATION_CENTER_NAVIGATION.id) {
            TopAppBar(
                title = {
                    Row(
                        modifier = Modifier
                            .clip(shape = CircleShape)
                            .clickable(onClick = onOpenSheet)
                            .padding(vertical = 4.dp)
                            .padding(start = 16.dp, end = 8.dp)
                            .defaultIntroShowCaseTarget(
                            cornerRadius = 64,
                            title = stringResource(StringIds.navigationShowcaseTitle),
                            message = stringResource(StringIds.navigationShowcaseText),
                        ),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The title follows the stored page, so selecting a tab in the sheet
                        // changes it with no direct call into this composable.
                        Text(text = stringResource(currentPage.titleResId))
                        Icon(Icons.Default.ArrowDropDown, contentDescription = null)
                    }
                },
                navigationIcon = {
                    IconButton(onClick = { hostActivity.resetNavigation() }) {
                        Icon(Icons.Default.Menu, contentDescription = null)
                    }
                },
                elevation = when(currentPage) {
                    CommunicationCenterTab.DASHBOARD -> AppBarDefaults.TopAppBarElevation
                    CommunicationCenterTab.PARTICIPANTS -> 0.dp
                    CommunicationCenterTab.MEETINGS -> AppBarDefaults.TopAppBarElevation
                    CommunicationCenterTab.CHAT -> AppBarDefaults.TopAppBarElevation
                    CommunicationCenterTab.CONTACTS -> 0.dp
                },
            )
        }
    }

    /*
     * Resolve 'page' Domain-Type to a specific Fragment Instance
     */
    private fun createPageFragment(page: CommunicationCenterTab): Fragment {
        // DASHBOARD, PARTICIPANTS and MEETINGS get a title resource set here; CHAT and CONTACTS
        // use their builders unchanged.
        val builder = when (page) {
            CommunicationCenterTab.DASHBOARD -> pageManager.dialogs.setTitleRes(StringIds.dashboardTitle)
            CommunicationCenterTab.PARTICIPANTS -> pageManager.geoLocation.setTitleRes(StringIds.participantsTitle)
            CommunicationCenterTab.MEETINGS -> pageManager.pageRenderer.setTitleRes(StringIds.meetingsTitle)
            CommunicationCenterTab.CHAT -> pageManager.speech
            CommunicationCenterTab.CONTACTS -> pageManager.audioGuide
        }
        // Each page is built with this screen's PageItem presenter as parent and marked as a pager
        // page before it is turned into a fragment.
        return builder.setParent(findPresenter<PageItem>())
            .build()
            .also { contentPage ->
                contentPage.isViewPagerPage = true
                // Combines this fragment's tag and the page name, e.g. tag "cc" and CHAT give
                // "cc_CHAT"; the child transaction below uses its own "fragmentCC_" tag.
                contentPage.fragmentTag = "${tag}_$page"
                pageManager.showPageItem(contentPage)
            }
            .buildFragment()
    }

    /**
     * Empty because the page title is shown by the composable AppBar instead.
     */
    override fun getPageTitle(): String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base view returned by super is discarded; the Compose container layout is what this
        // fragment shows.
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeContainerBinding.inflate(inflater, container, false).root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the helper built in onViewCreated, which runs again on each new view.
        bannerHelper.destroy()
    }

    override fun onStart() {
        super.onStart()
        // Banners run only between onStart and onStop; team invitations are checked on every
        // start.
        bannerHelper.start()
        teamInvitationManager.checkTeamInvitations()
    }

    override fun onStop() {
        super.onStop()
        // Stop and then clear, mirroring start in onStart.
        bannerHelper.stop()
        bannerHelper.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val viewBinding = ComposeContainerBinding.bind(view)

        val splashBannerPlace = bannerHandler.createSplashBannerPlace("matchmaking_SponsorSplashscreen")
        val tabBarBannerPlace = bannerHandler.createSwitchingPlace(
                "matchmaking_SponsorTabBar",
                "SponsorTabBar"
        )

        bannerHelper = BannerHelper.builder()
            .activity(hostActivity)
            .provider(bannerHandler)
            .build()

        // The splash is requested on every view creation, not only the first.
        bannerHelper.showSplash(splashBannerPlace)
        bannerHelper.attach(viewBinding.imageView, tabBarBannerPlace)

        // Must run before the transaction below reads the last active page, so a requested tab is
        // the one left visible.
        initialPage?.also {
            setCommunicationCenterLastActivePage.setLastActivePage(it)
        }

        // This order sets both the order in which children are added and the order of the entries
        // in the bottom sheet.
        val pages = listOf(
            CommunicationCenterTab.DASHBOARD,
            CommunicationCenterTab.PARTICIPANTS,
            CommunicationCenterTab.MEETINGS,
            CommunicationCenterTab.CHAT,
            CommunicationCenterTab.CONTACTS,
        )

        // Children are added only when the flag is consumed; otherwise nothing is added here and
        // the collector only toggles fragments it already finds by tag.
        if (consumeResumedFlag()) {
            val lastActivePage = getCommunicationCenterLastActivePage.getLastActivePage()
            childFragmentManager.beginTransaction().apply {
                // Lets the five add and hide operations be optimised as one batch.
                setReorderingAllowed(true)

                pages.forEach { page ->
                    val pageTag = "fragmentCC_${page}"
                    val fragment = createPageFragment(page)
                    add(viewBinding.fragmentContainer.id, fragment, pageTag)
                    // With MEETINGS stored, all five children are added and the other four are
                    // hidden, so only MEETINGS is visible.
                    if(page != lastActivePage) {
                        hide(fragment)
                    }
                }
            }.commit()
        }
        lifecycleScope.launch {
            // Collection runs only while the view is resumed and starts again on each return to
            // RESUMED, so switches happen only while the screen is in front.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                observeCommunicationCenterLastActivePage.observeLastActivePage().collect { page ->
                    childFragmentManager.beginTransaction().apply {
                        pages.forEach { pageEntry ->
                            val pageTag = "fragmentCC_${pageEntry}"
                            // A tag with no fragment is skipped, so a missing page is not an error
                            // here.
                            childFragmentManager.findFragmentByTag(pageTag)?.also {
                                if(pageEntry == page) {
                                    show(it)
                                } else {
                                    hide(it)
                                }
                            }
                        }
                    }.commit()
                }
            }
        }

        // One plain state object created per view and shared by both Compose hosts: the bar sets
        // it and the sheet host reads it.
        val openSheet = mutableStateOf(false)

        // secondCompose holds only the top bar; tapping its title opens the sheet by setting the
        // shared flag.
        viewBinding.secondCompose.setContent {
            AppTheme {
                AppBar {
                    openSheet.value = true
                }
            }
        }

        viewBinding.firstCompose.setContent {
            AppTheme {

                val bottomSheetState = rememberModalBottomSheetState(
                    initialValue = ModalBottomSheetValue.Hidden,
                    skipHalfExpanded = true
                )
                // Keyed on the flag, so the effect restarts on each change and animates the sheet
                // to match it.
                LaunchedEffect(key1 = openSheet.value) {
                    if (openSheet.value) {
                        bottomSheetState.show()
                    } else {
                        bottomSheetState.hide()
                    }
                }
                // The dialog exists only while the flag is true; dismissing it sets the flag
                // false, which removes it.
                if (openSheet.value) {
                    Dialog(
                        onDismissRequest = { openSheet.value = false },
                        DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false)
                    ) {

                        // An entry click only writes the stored page; the observer flow then shows
                        // the matching child and updates the bar title.
                        ViewPagerBottomSheet(
                            items = pages.map { page ->
                                ViewPagerBottomSheetItem(
                                    icon = page.iconResId,
                                    text = stringResource(page.titleResId),
                                    onClick = {
                                        setCommunicationCenterLastActivePage.setLastActivePage(page)
                                    }
                                )
                            },
                            onDismiss = {
                                openSheet.value = false
                            },
                            sheetState = bottomSheetState,
                        )
                    }
                }
            }
        }
    }
}
