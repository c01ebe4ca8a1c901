package de.elmenex.messeapp.core.legacy.list.cellmanager

import android.view.View
import android.widget.TextView
import app.data.SyncMarker
import app.event3.FavoritesChangedEvent
import app.exhibitor2.ExhibitorRealm
import app.exhibitor2.ExhibitorRepository
import app.extensions.setGone
import app.extensions.setTextOrGone
import app.extensions.setVisible
import app.mapping3.ConfigHolder
import app.pages.PageManager2
import app.res.AppHolder
import app.res.AppSettings
import app.res.ColorValueIds
import app.res.MainResourceIds
import app.res.ResourceIds
import app.res.ResourceIdsPrimary
import app.res.StringIds
import de.elmenex.messeapp.core.legacy.listengine.recycler.RecyclerOptions
import de.elmenex.messeapp.core.legacy.listengine.recycler.SectionedListAdapter
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.EventTextFormatter
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import de.elmenex.messeapp.core.legacy.view.BadgesLayout
import de.elmenex.messeapp.core.legacy.view.IconView
import org.greenrobot.eventbus.EventBus
import venue.StandPlacement

/**
 * Binds exhibitor (organization) rows: name, stands and logo, a favorite badge and the swipe
 * options "favorite" and "plan a visit". A click opens the exhibitor's detail page.
 */
class ExhibitorCellManager(
    private val pageManager: PageManager2,
    private val persistenceHelper: ExhibitorRepository
) : CellManager2<ExhibitorRealm> {

    /**
     * DETAIL lists open details; PLANNING lists pick exhibitors for a planned day and offer no options;
     * SOLRARIX_WHEREAMI lists pick the exhibitor the user stands at and open the hall plan with its
     * stand as the user's position.
     */
    enum class CellMode { DETAIL, PLANNING, SOLRARIX_WHEREAMI }

    enum class CellOption {
        /** No swipe options at all. */
        NO_OPTION,
        /** No "plan a visit" option. */
        NO_SCHEDULE_OPTION,
        /** No badges. */
        NO_BADGE,
        /** The favorite state shows as a badge even while the favorite option is offered. */
        FAVORITE_ALWAYS_AS_BADGE
    }

    /** SOLRARIX_WHEREAMI: a tap opens the hall plan with the exhibitor's stand marked as the user's position. */
    enum class Status { SOLRARIX_WHEREAMI }

    private var mode = CellMode.DETAIL
    private var status: Status? = null
    /** The value that goes with the mode, such as the planned day in PLANNING mode. */
    private var modeArgument: Any? = null
    private val options = mutableSetOf<CellOption>()
    private var showFeedback = false
    private var showBindingSections = false
    /** Set by the stand lists' clicks; later clicks are tracked with the same origin page. */
    private var originPage: String? = null

    fun setMode(mode: CellMode, argument: Any?) {
        this.mode = mode
        this.modeArgument = argument
    }

    fun setStatus(status: Status?) {
        this.status = status
    }

    fun setOptions(vararg cellOptions: CellOption) {
        options.clear()
        options.addAll(cellOptions)
    }

    fun setShowFeedback(showFeedback: Boolean) {
        this.showFeedback = showFeedback
    }

    /** With binding sections, the subtitle names every stand of the exhibitor, not only the first. */
    fun setShowBindingSections(showBindingSections: Boolean) {
        this.showBindingSections = showBindingSections
    }

    override fun getLayoutId(): Int = MainResourceIds.cell_clip

    override fun getActionOptions(): ConfigHolder? {
        if (CellOption.NO_OPTION in options || mode == CellMode.PLANNING) return null
        return ConfigHolder.create()
    }

    override fun bind(view: View, item: ExhibitorRealm) {
        view.findViewById<TextView>(ResourceIdsPrimary.cell_title).text = item.name
        val stands = if (showBindingSections)
            item.standBindings.mapNotNull { it?.stand?.description }.joinToString(", ").ifEmpty { null }
        else
            EventTextFormatter.exhibitorStandName(item)
        view.findViewById<TextView>(ResourceIdsPrimary.cell_subtitle).setTextOrGone(stands)
        view.findViewById<IconView>(ResourceIdsPrimary.cell_icon)?.setLogoWithText(item.logoUrl, item.name ?: "")
        bindBadges(view, item)
    }

    fun bind(view: View, stand: StandPlacement) {
        bind(view, stand.location)
        // A stand row names its own stand.
        view.findViewById<TextView>(ResourceIdsPrimary.cell_subtitle).setTextOrGone(stand.stand?.description)
    }

    private fun bindBadges(view: View, item: ExhibitorRealm) {
        val badges = view.findViewById<BadgesLayout>(ResourceIdsPrimary.cell_badges) ?: return
        badges.removeAllViews()
        if (CellOption.NO_BADGE in options) {
            badges.setGone()
            return
        }
        // The favorite state is a badge when no favorite option shows it.
        val favoriteAsBadge = !AppHolder.service.appConfig.isFavoritesDisabled &&
            (CellOption.FAVORITE_ALWAYS_AS_BADGE in options || CellOption.NO_OPTION in options)
        if (favoriteAsBadge && persistenceHelper.insert(item).isPending) {
            val color = AppUtils.resColor(ColorValueIds.primary)
            badges.addResourceBadge(ResourceIds.favoriteBadge, color, color)
        }
        if (badges.childCount == 0) badges.setGone() else badges.setVisible()
    }

    /**
     * Adds the row's swipe options: 0 toggles the favorite, 1 plans a visit. Returns the id of the
     * view the options act on.
     */
    fun configureOptions(options: RecyclerOptions, item: ExhibitorRealm): Int {
        if (CellOption.NO_OPTION in this.options || mode == CellMode.PLANNING) return ResourceIdsPrimary.cellOptions
        val entry = persistenceHelper.insert(item)
        if (!AppHolder.service.appConfig.isFavoritesDisabled) {
            options.addAction(
                OPTION_FAVORITE,
                if (entry.isPending) StringIds.actionFavoriteRemove else StringIds.actionFavoriteAdd,
                if (entry.isPending) ResourceIds.favoriteActive else ResourceIds.favoriteNormal
            )
        }
        if (CellOption.NO_SCHEDULE_OPTION !in this.options &&
            AppHolder.service.settings.planningMode != AppSettings.PlanningMode.NONE) {
            options.addAction(
                OPTION_SCHEDULE,
                StringIds.button_plan,
                if (entry.items.isEmpty()) ResourceIds.scheduleUnselected else ResourceIds.scheduleSelected
            )
        }
        return ResourceIdsPrimary.cellOptions
    }

    fun configureOptions(options: RecyclerOptions, stand: StandPlacement): Int = configureOptions(options, stand.location)

    fun onOptionSelected(optionsId: Int, item: ExhibitorRealm, callback: SectionedListAdapter.ReloadCallback) {
        if (optionsId == OPTION_SCHEDULE) {
            pageManager.uiState
                .withExhibitorIds(listOf(item.id))
                .withCallback { callback.onChanged() }
                .build()
                .open()
            return
        }
        persistenceHelper.secondaryRealm.executeTransaction { toggleFavorite(item) }
        AppHolder.service.favoriteManager.scheduleSync()
        callback.onChanged()
    }

    private fun toggleFavorite(item: ExhibitorRealm) {
        val entry = persistenceHelper.insert(item)
        // The tracked action and the marker both take the state before the toggle.
        val action = if (entry.isPending) AnalyticsTracker.UserAction.FAVORITE_REMOVE else AnalyticsTracker.UserAction.FAVORITE_ADD
        AnalyticsTracker.getInstance().trackAction(
            TrackingParams(
                AnalyticsTracker.PageKind.ORGANIZATION_LIST.toString(),
                action.toString(),
                AnalyticsTracker.ContentType.ORGANIZATION.toString(),
                listOf(item),
                item.id,
                item.name
            )
        )
        entry.trigger = SyncMarker(System.currentTimeMillis(), entry.isPending)
        EventBus.getDefault().post(FavoritesChangedEvent())
    }

    /**
     * Opens the exhibitor's detail page; in PLANNING mode too, since the planning rows pick by option.
     * With the SOLRARIX_WHEREAMI status, an exhibitor with a stand opens the hall plan instead.
     */
    override fun onItemClick(view: View, item: ExhibitorRealm) {
        val stand = if (status == Status.SOLRARIX_WHEREAMI) item.standBindings.firstOrNull()?.stand else null
        if (stand != null) {
            pageManager.preferences.withHallName(stand.hall?.code).withWhereAmIStandId(stand.realmId).build()
                .displayPageWithDefaultActivity()
            return
        }
        originPage?.let {
            AnalyticsTracker.getInstance().trackSelectContent(
                it,
                TrackingParams(
                    AnalyticsTracker.PageKind.ORGANIZATION_DETAILS.toString(),
                    null,
                    AnalyticsTracker.ContentType.ORGANIZATION.toString(),
                    listOf(item),
                    item.id,
                    item.name
                )
            )
        }
        if (mode == CellMode.SOLRARIX_WHEREAMI) {
            // An exhibitor without a stand cannot place the user; its details open instead.
            val stand = item.standBindings.firstNotNullOfOrNull { it?.stand }
            if (stand != null) {
                pageManager.preferences
                    .withHallName(stand.hall?.label)
                    .withWhereAmIStandId(stand.realmId)
                    .build()
                    .displayPageWithDefaultActivity()
                return
            }
        }
        pageManager.imageCache.setOrganizationId(item.id).build().displayPageWithDefaultActivity()
    }

    fun onItemClick(view: View, stand: StandPlacement, originPage: String?) {
        this.originPage = originPage
        onItemClick(view, stand.location)
    }

    companion object {
        const val OPTION_FAVORITE = 0
        const val OPTION_SCHEDULE = 1
    }
}
