/*
 * Hosts a tabbed pager of match lists (relevant, requested, chat, connected) with a sponsor
 * banner, and offers a menu action that downloads contacts and shares them as a zip. setupViews
 * builds the banner helper and the view binding, which the lifecycle callbacks and the menu action
 * use later, so it must run before them. loadPageItems creates one page builder per tab, in the
 * order of the sorted tabs list. Pager positions are turned back into tabs by indexing that list,
 * and tabs are turned into positions by looking for the builder type in pageItems.
 */
package matchrequest

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.Toast
import app.backend.BackendHelper
import app.backend.MatchRepository
import banner.BannerHelper
import app.communication.MatchListsPageItem
import app.communication.MatchListsTab
import app.communication.MatchListsTab.CHAT
import app.communication.MatchListsTab.CONNECTED
import app.communication.MatchListsTab.RELEVANT
import app.communication.MatchListsTab.REQUESTED
import app.extensions.setGone
import app.extensions.setVisible
import app.listitem.ContactListBuilder
import app.listitem.MatchItemsListPageItem
import app.pages.PageItem
import app.pages.PageItemBuilder
import app.res.AppSettings
import app.res.R
import app.share.ShareManager
import app.sponsor2.SponsorBannerProvider
import android.widget.ImageView
import app.chat2.ConversationListPageItemBuilder
import app.ui.binding.IncludeBinding
import app.value2.LoadingArgs
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.FragmentArg
import org.greenrobot.eventbus.EventBus
import pager.TabLayoutEvent
import res.ViewIds

@EFragment(resName = "fragment_legacy_match_lists")
open class MatchListsFragment : InjectableFragmentBase(3) {

    companion object

    /**
     * Tab to open first; currentPosition falls back to position 0 when this is null.
     */
    @JvmField
    @FragmentArg
    var initialTab: MatchListsTab? = null

    /**
     * Assigned in setupViews; the share menu action reads its progress overlay, so it needs
     * setupViews to have run.
     */
    private lateinit var binding: IncludeBinding

    /**
     * Built in setupViews; onStart, onStop and onDestroyView all call into it and rely on that
     * order.
     */
    private lateinit var bannerHelper: BannerHelper

    @Inject
    lateinit var settings: AppSettings

    @Inject
    lateinit var shareManager: ShareManager

    @Inject
    lateinit var bannerHandler: SponsorBannerProvider

    override val viewPagerId = R.id.title_matchmaking_list
    override val tabLayoutId = R.id.empty_matchmaking_list_authenticated
    override val pagerSettings: TabLayoutEvent = TabLayoutEvent.TabLayout(0)
    override val searchEnabled = true

    /**
     * Sorted by index so that pager position i matches tabs[i] in onPagerPageSelected and
     * isPageSearchable, as long as loadPageItems keeps one page per tab.
     */
    private val tabs = MatchListsTab.values().sortedBy { it.index }

    override fun getPageTitleResId(): Int = R.string.title_networking

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The share menu entry is only added when showTutorial is set.
        if (settings.showTutorial) {
            inflater.inflate(R.menu.menu_matchmaking, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_tour -> {
                // The overlay stays visible until the coroutine below ends, whether or not a file
                // arrives.
                binding.itemInclude.progressOverlay.setVisible()
                launch {
                    // Repeatedly shows a hint while the export takes long
                    val slowJob = launch(Dispatchers.Main) {
                        delay(5000)
                        while (true) {
                            Toast.makeText(fragmentTracker.context, R.string.try_again, Toast.LENGTH_LONG).show()
                            delay(3500)
                            delay(5000)
                            delay(5000)
                        }
                    }
                    // A null result skips sharing, but the hint job is still cancelled and the
                    // overlay still hidden.
                    val file = BackendHelper.downloadContacts()
                    if (file != null) {
                        val subject = AppUtils.resString(R.string.share_matchmaking_tour_subject)
                        val title = AppUtils.resString(R.string.menu_share)
                        // The presenter is cast to a nullable type; if it is null, every tracking
                        // field passed below is null.
                        val appName = (findPresenter() as MatchListsPageItem?)
                        val tc = TrackingParams(appName?.getTracking()?.analyticsPageName, appName?.getTracking()?.analyticsPageType,
                                appName?.getTracking()?.analyticsPageContentType, null, null,
                                AnalyticsTracker.SelectSource.SHARE_CONTACTS_CSV.toString())
                        shareManager.shareFileWithType(file, "application/zip", title!!, tc)
                    }
                    slowJob.cancel()
                    binding.itemInclude.progressOverlay.setGone()
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // Posts a LoadingArgs event for each page tag, then one for this fragment's own tag.
        getPageItemTags().forEach {
            EventBus.getDefault().post(LoadingArgs(it))
        }
        EventBus.getDefault().post(LoadingArgs(tag))
    }

    override fun onStart() {
        super.onStart()
        bannerHelper.start()
    }

    override fun onStop() {
        super.onStop()
        // The helper is stopped first and then cleared; onDestroyView destroys it later.
        bannerHelper.stop()
        bannerHelper.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bannerHelper.destroy()
    }

    override fun setupViews() {
        super.setupViews()
        val splashBannerPlace = bannerHandler.createSplashBannerPlace("matchmaking_SponsorSplashscreen")
        val bannerPlace = bannerHandler.createSwitchingPlace("matchmaking_SponsorTabBar", "SponsorTabBar")
        bannerHelper = BannerHelper.builder()
                .activity(hostActivity)
                .provider(bannerHandler)
                .build()
        bannerHelper.showSplash(splashBannerPlace)
        // Bound through requireView(), so the view must already exist when this runs.
        binding = IncludeBinding.bind(requireView())
        bannerHelper.attach(requireView().findViewById<ImageView>(ViewIds.previewImage), bannerPlace)
    }

    override suspend fun loadPageItems(): List<PageItemBuilder<*, out PageItem>> {
        // The when covers all four tabs. RELEVANT also includes address-book contacts, while
        // CONNECTED uses the same parser without that option.
        return tabs.mapNotNull {
            when (it) {
                RELEVANT -> pageManager.jsonParser
                        .matchConnectionType(MatchRepository.MatchConnectionType.RELEVANT)
                        .includeAddressBookContacts(true)
                        .setTitleRes(R.string.title_matchmaking_relevant)
                REQUESTED -> pageManager.fileStore.setTitleRes(R.string.title_matchmaking_request_accept)
                CHAT -> pageManager.speech.setTitleRes(R.string.title_messages)
                CONNECTED -> pageManager.jsonParser
                        .matchConnectionType(MatchRepository.MatchConnectionType.CONNECTED)
                        .setTitleRes(R.string.title_matchmaking_list)
            }
        }
    }

    override fun onPagerPageSelected(position: Int) {
        super.onPagerPageSelected(position)
        // Stores the name of the selected tab; apply() writes it asynchronously.
        AppUtils.getPreferences().edit()
                .putString("lastSelectedNetworkingTab", tabs[position].name).apply()
    }

    /**
     * Only the chat tab has search turned off.
     */
    override fun isPageSearchable(position: Int) = tabs[position] != CHAT

    override val currentPosition: Int
        get() = initialTab?.let { findTabPosition(it) } ?: 0

    fun findConnectionList(matchConnectionType: MatchRepository.MatchConnectionType): MatchItemsListPageItem? {
        // Maps the connection type to a tab, then to a position. It returns null when the page at
        // that position is not a MatchItemsListPageItem, including the case where the lookup fell
        // back to position 0.
        return getOrCreatePageItem(findTabPosition(matchConnectionType.toTab())) as? MatchItemsListPageItem
    }

    /**
     * Every branch falls back to position 0 when no page matches, so an unknown tab opens the
     * first page.
     */
    private fun findTabPosition(tab: MatchListsTab): Int = when (tab) {
        CHAT -> pageItems.indexOfFirst { it is ConversationListPageItemBuilder }.takeIf { it >= 0 }
                ?: 0
        REQUESTED -> pageItems.indexOfFirst { it is MatchRequestListPageFactory }.takeIf { it >= 0 }
                ?: 0
        else -> pageItems.map { it as? ContactListBuilder }
                .indexOfFirst { it?.matchConnectionType == tab.connectionType }.takeIf { it >= 0 }
                ?: 0
    }

    /**
     * REQUESTED maps to the REQUESTED tab, which findTabPosition finds by
     * MatchRequestListPageFactory type rather than by connection type.
     */
    private fun MatchRepository.MatchConnectionType.toTab() = when (this) {
        MatchRepository.MatchConnectionType.RELEVANT -> RELEVANT
        MatchRepository.MatchConnectionType.REQUESTED -> REQUESTED
        MatchRepository.MatchConnectionType.CONNECTED -> CONNECTED
    }

    /**
     * CHAT has no connection type and yields null.
     */
    private val MatchListsTab.connectionType
        get() = when (this) {
            RELEVANT -> MatchRepository.MatchConnectionType.RELEVANT
            REQUESTED -> MatchRepository.MatchConnectionType.REQUESTED
            CONNECTED -> MatchRepository.MatchConnectionType.CONNECTED
            else -> null
        }
}
