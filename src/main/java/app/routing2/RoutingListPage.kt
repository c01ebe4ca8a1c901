/*
 * Turns one day's schedule into a walking route list. loadItems reads the schedule record for
 * `date`, finds the halls that hold scheduled exhibitors, fills the routing graph from Realm if it
 * is empty, and then either starts a route calculation or uses the stored itinerary straight away.
 * buildItems wraps the rows in an entrance row and an exit row; findRouteItems walks the
 * itinerary's edges to produce hall blocks and the route segments between them. The row class
 * decides layout, binding, icon and inset. init must run before loadItems because it creates the
 * repository and cell manager used there, and close releases that repository.
 */
package app.routing2

import app.access.RequestCode
import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import app.content.RealmUtils
import app.content.UserContentType
import app.res.AppHolder
import core.R
import de.elmenex.messeapp.core.legacy.list.cellmanager.ExhibitorCellManager
import de.elmenex.messeapp.core.legacy.listengine.recycler.RecyclerOptions
import de.elmenex.messeapp.core.legacy.listengine.recycler.SectionedListAdapter
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import app.event3.ActivityResultHolder
import app.exhibitor2.ExhibitorRepository
import app.extensions.loadImageInto
import app.extensions.setGone
import app.extensions.setVisible
import io.realm.Realm
import java.util.Date
import javax.inject.Inject
import app.list3.ItemCounter
import app.mapping3.ConfigHolder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.pages.PageManager2
import query.whereIn
import app.route.Edge
import app.route.Itinerary
import app.route.Node
import app.realm.list.RealmListBase
import app.sponsor2.SponsorBannerProvider
import app.sync3.SyncRecord
import app.topics.TopicRepositoryHub
import app.value2.LoadingArgs
import venue.Hall
import venue.StandPlacement
import kotlin.math.roundToInt

class RoutingListPage @Inject constructor(
    pageManager: PageManager2,
    bannerHandler: SponsorBannerProvider
) : BaseItemList<RoutingListPage.RouteListItem>(pageManager, bannerHandler) {
    init {
        // The base class's pending-refresh flag is cleared as soon as the page is constructed.
        isPendingRefresh = false
    }

    /**
     * This must be assigned before loadItems or a gate click, because both read it, and reading it
     * unassigned throws.
     */
    lateinit var date: Date

    /**
     * Created in init from both Realms. findRouteItems queries its realm for halls and stand
     * placements, and close() releases it.
     */
    lateinit private var exhibitorPersistenceHelper: ExhibitorRepository

    /**
     * Supplies option view ids, option handling and click handling for stand rows only, with the
     * schedule option switched off.
     */
    private lateinit var exhibitorCellManager: ExhibitorCellManager

    /**
     * Provides the graph, the stored paths and the entrance and exit selectors that all routing
     * decisions here read.
     */
    private lateinit var routingModel: TopicRepositoryHub

    private val trackingParams = TrackingParams(
        AnalyticsTracker.PageKind.ROUTING_ITEM_LIST.toString(),
        AnalyticsTracker.ScreenType.LIST.toString(),
        AnalyticsTracker.ContentType.ROUTING_ITEM.toString()
    )

    // ----------------------------------------------------------------------------------------- //
    // abstract implementations

    override fun init() {
        // Rebuilt on every init from the current activity's primary and secondary Realm.
        exhibitorPersistenceHelper = ExhibitorRepository.builder()
            .withRealm(currentActivity?.realm)
            .withRealmDefault(currentActivity?.secondaryRealm)
            .build()
        exhibitorCellManager = ExhibitorCellManager(pageManager, exhibitorPersistenceHelper).apply {
            setOptions(ExhibitorCellManager.CellOption.NO_SCHEDULE_OPTION)
        }
        // loadItems, buildItems and findRouteItems all read the graph, path repository and gate
        // selectors from this object.
        routingModel = AppHolder.getInstance().routing()
    }

    override fun close() {
        // Only valid after init. Calling it earlier touches the lateinit repository and throws.
        exhibitorPersistenceHelper.close()
    }

    fun getHeaderView(): Void? = null

    // The rows are built from the routing graph in loadItems, not from one Realm list.
    override fun getRealmList(): RealmListBase<*, *, *>? = null

    override fun isHiddenByDefault() = true

    override fun loadItems(listener: BaseItemList.DataCallback<RouteListItem>?, filter: String?) {
        // With no activity or Realm the method returns without calling the listener, so the list
        // gets no data.
        val realm = currentActivity?.realm ?: return
        val secondaryRealm = currentActivity?.secondaryRealm ?: return

        // Brings the secondary Realm up to its latest version so that schedule changes written
        // since the last read are seen.
        secondaryRealm.refresh()

        // If no schedule record exists for `date`, nothing is delivered to the listener.
        val scheduleRecord: SyncRecord =
            secondaryRealm.where(SyncRecord::class.java).equalTo("date", date).findFirst() ?: return

        // The exhibitor ids scheduled for that day, as an array so they can be used in the whereIn
        // filters below.
        val scheduledIds = RealmUtils.findScheduledNames(
            secondaryRealm, UserContentType.EXHIBITOR, scheduleRecord.date
        ).toTypedArray()

        val hallQuery = realm.where(Hall::class.java)
        // The dotted link path selects halls that have at least one stand bound to one of the
        // scheduled exhibitors.
        val filterQuery = RealmUtils.joinWithDots("stands", "standBindings", "exhibitor", "realmId")
        val halls = hallQuery.whereIn(filterQuery, scheduledIds).findAll()

        // The graph is copied from Realm only while it has no nodes. Once filled, later loads
        // reuse it and do not copy again.
        if (routingModel.graph.getNodes().isEmpty()) {
            copyRoutingData(realm)
        }

        // A missing stored path counts as dirty, so the first load for a day always asks for a
        // calculation when there are halls.
        val path = routingModel.pathRepository.findPath(scheduleRecord)
        val recalculate = path?.dirty ?: true

        // Lazy, so the gate comparisons run only when the path is not already dirty, because the
        // || in the condition below short-circuits.
        val hasChangedInput by lazy {
            routingModel.inputSelector.toNode(scheduleRecord) != routingModel.findFirstNode(scheduleRecord)
        }
        val hasChangedOutput by lazy {
            routingModel.outputSelector.toNode(scheduleRecord) != routingModel.findLastNode(scheduleRecord)
        }

        // With no target halls, no calculation is started; buildItems then shows just the
        // entrance, empty and exit rows.
        if (halls.isNotEmpty() && (recalculate || hasChangedInput || hasChangedOutput)) {
            val tag = "routing"
            Log.d(tag, "recalculate path for " + scheduleRecord.date)
            // The rows are built in the completion handler, so they reflect the freshly calculated
            // path.
            requestRouteCalculation(scheduleRecord) {
                buildItems(scheduledIds, scheduleRecord, halls, listener)
            }
        } else {
            buildItems(scheduledIds, scheduleRecord, halls, listener)
        }
    }

    /**
     * Entrance and exit rows share the gate layout. Any RouteListItem class without a branch here
     * throws, so a new row type needs one.
     */
    override fun getLayoutRes(itemClass: Class<out RouteListItem>): Int {
        return if (EntranceItem::class.java.isAssignableFrom(itemClass)) {
            R.layout.item_routing_gate
        } else if (ExitItem::class.java.isAssignableFrom(itemClass)) {
            R.layout.item_routing_gate
        } else if (EmptyItem::class.java.isAssignableFrom(itemClass)) {
            R.layout.item_routing_empty
        } else if (RouteSegmentItem::class.java.isAssignableFrom(itemClass)) {
            R.layout.item_routing_segment
        } else if (HallItem::class.java.isAssignableFrom(itemClass)) {
            R.layout.item_routing_hall
        } else if (EndOfHallItem::class.java.isAssignableFrom(itemClass)) {
            R.layout.item_routing_hall_end
        } else if (StandBindingItem::class.java.isAssignableFrom(itemClass)) {
            R.layout.item_routing_stand
        } else {
            throw IllegalArgumentException("unsupported item class: $itemClass")
        }
    }

    override fun bindView(view: View, data: RouteListItem) {
        if (data is EntranceItem) {
            view.findViewById<TextView>(R.id.title)?.text = data.name
        } else if (data is ExitItem) {
            view.findViewById<TextView>(R.id.title)?.text = data.name
        } else if (data is EmptyItem) {
            // no-op
        } else if (data is RouteSegmentItem) {
            // For example, a weight of 12.4 gives a distance of 12 and a duration of
            // roundToInt(620.0) = 620.
            val distance = data.weight.roundToInt()
            val duration = (data.weight * 50).roundToInt()

            view.findViewById<TextView>(R.id.duration)?.let { t ->
                t.text = AppUtils.resFormat(R.string.routing_duration, duration)
            }
            view.findViewById<TextView>(R.id.distance)?.let { t ->
                t.text = AppUtils.resFormat(R.string.routing_distance, distance)
            }
            // The container is cleared first because a recycled view would otherwise keep the
            // previous segment's node labels on top of the new ones.
            view.findViewById<ViewGroup>(R.id.node_container)?.let { view ->
                val inflater = LayoutInflater.from(currentActivity)
                view.removeAllViews()
                for (hall in data.nodes) {
                    val child = inflater.inflate(R.layout.item_routing_segment_node, view, false) as TextView
                    child.text = AppUtils.resFormat(R.string.routing_node, hall.description)
                    view.addView(child)
                }
            }
        } else if (data is HallItem) {
            view.findViewById<TextView>(R.id.title)?.let { it.text = data.hall.description }
            view.findViewById<TextView>(R.id.hall_code)?.let {
                // Underscores in the hall code are swapped for the configured separator, so "A_1"
                // with "-" shows as "A-1".
                it.text = data.hall.code.replace("_", AppHolder.getInstance().settings.separator)
            }
        } else if (data is EndOfHallItem) {
            // no-op
        } else if (data is StandBindingItem) {
            // location is the exhibitor bound to the stand, and it provides the name and logo
            // shown in this row.
            val exhibitor = data.standBinding.location
            val standIdentifier = AppUtils.resFormat(R.string.routing_stand, data.standBinding.stand.code)
            view.findViewById<TextView>(R.id.title)?.let { it.text = exhibitor.name }
            view.findViewById<TextView>(R.id.stand_info)?.let { it.text = standIdentifier }
            // load image
            view.findViewById<ImageView>(R.id.logo)?.let { imageView ->
                imageView.loadImageInto(exhibitor.logoUrl, R.drawable.placeholder_logo)
            }
            val userContent = view.findViewById<ImageView>(R.id.user_content)
            val userContentExt = view.findViewById<ImageView>(R.id.user_content_ext)
            // A null icon means the exhibitor has no user content, so the default indicator shows.
            // Otherwise the extended view shows the chosen icon.
            if (data.userContentIcon == null) {
                userContent?.setVisible()
                userContentExt?.setGone()
            } else {
                userContent?.setGone()
                userContentExt?.setVisible()
                userContentExt.setImageResource(data.userContentIcon)
            }
        }
    }

    /**
     * Structural rows get no icon (0). Entrance, exit and stand rows fall through to the base
     * class's icon.
     */
    override fun getIconRes(itemClass: Class<out RouteListItem>): Int {
        return if (EmptyItem::class.java.isAssignableFrom(itemClass)) {
            0
        } else if (RouteSegmentItem::class.java.isAssignableFrom(itemClass)) {
            0
        } else if (HallItem::class.java.isAssignableFrom(itemClass)) {
            0
        } else if (EndOfHallItem::class.java.isAssignableFrom(itemClass)) {
            0
        } else {
            super.getIconRes(itemClass)
        }
    }

    /**
     * Every row except hall headers and hall ends is indented by the routing inset. Those two get
     * no config, and unknown classes get a default one.
     */
    override fun findViewHolderFactory(itemClass: Class<out RouteListItem>): ConfigHolder? = when {
        EntranceItem::class.java.isAssignableFrom(itemClass) ->
            ConfigHolder.create().apply {
                config.left = AppUtils.resDimensionPx(R.dimen.routing_list_inset)
            }
        ExitItem::class.java.isAssignableFrom(itemClass) ->
            ConfigHolder.create().apply {
                config.left = AppUtils.resDimensionPx(R.dimen.routing_list_inset)
            }
        EmptyItem::class.java.isAssignableFrom(itemClass) ->
            ConfigHolder.create().apply {
                config.left = AppUtils.resDimensionPx(R.dimen.routing_list_inset)
            }
        RouteSegmentItem::class.java.isAssignableFrom(itemClass) ->
            ConfigHolder.create().apply {
                config.left = AppUtils.resDimensionPx(R.dimen.routing_list_inset)
            }
        HallItem::class.java.isAssignableFrom(itemClass) -> {
            null
        }
        EndOfHallItem::class.java.isAssignableFrom(itemClass) -> {
            null
        }
        StandBindingItem::class.java.isAssignableFrom(itemClass) ->
            ConfigHolder.create().apply {
                config.left = AppUtils.resDimensionPx(R.dimen.routing_list_inset)
            }
        else -> {
            ConfigHolder.create()
        }
    }

    override fun applyCounts(listInfo: ItemCounter) {
        // Counts every row, including the entrance, exit, empty and segment rows, not only the
        // exhibitors.
        listInfo.baseCount = data.size
    }

    override fun getTracking(): TrackingParams {
        return trackingParams
    }

    // ----------------------------------------------------------------------------------------- //

    private fun copyRoutingData(realm: Realm) {
        // copyFromRealm gives unmanaged copies, so the graph does not hold live objects tied to
        // this Realm instance.
        for (node in realm.where(Node::class.java).findAll()) {
            val item = realm.copyFromRealm<Node>(node)
            routingModel.graph.addNode(item)
        }

        // Edges are copied after all nodes have been added.
        for (node in realm.where(Edge::class.java).findAll()) {
            val item = realm.copyFromRealm<Edge>(node)
            routingModel.graph.addEdge(item)
        }
    }

    private fun requestRouteCalculation(topicDay: SyncRecord, handler: () -> Unit) {
        val activity = currentActivity
        // The scheduled ids are read again on the secondary Realm. With no activity the method
        // returns early, so the handler and buildItems never run.
        val names = RealmUtils.findScheduledNamesArrayOn(
            activity?.secondaryRealm ?: return, UserContentType.EXHIBITOR, topicDay.date
        )
        // a new route task for each calculation (an AsyncTask runs once)
        val service = AppHolder.getInstance().errorReporter
        // The handler passed in from loadItems is called when this calculation finishes, and it
        // builds the rows.
        service.startCalculation(names, topicDay, handler)
    }

    private fun buildItems(
        scheduledIds: Array<String>,
        topicDay: SyncRecord,
        halls: List<Hall>,
        listener: BaseItemList.DataCallback<RouteListItem>?
    ) {
        // The finished list always starts with an entrance row and ends with an exit row, with at
        // least one row between them.
        val list = mutableListOf<RouteListItem>()

        // The gate row's label is the level of the selected node, or null when the selector yields
        // no node.
        val entranceNode = routingModel.inputSelector.toNode(topicDay)?.level
        list.add(EntranceItem(entranceNode))

        if (halls.isEmpty()) {
            list.add(EmptyItem())
        } else {
            // A fresh mutable set for each build, because findRouteItems removes halls from it as
            // it visits them.
            val hallIds: MutableSet<String> = halls.mapTo(mutableSetOf()) { it.id }
            val items = findRouteItems(scheduledIds, hallIds, topicDay)
            // An empty result, such as when no path is stored or an edge is incomplete, is shown
            // as a single empty row.
            if (items.isEmpty()) list.add(EmptyItem())
            else list.addAll(items)
        }

        val exitNode = routingModel.outputSelector.toNode(topicDay)?.level
        list.add(ExitItem(exitNode))

        listener?.onDataLoaded(list)
    }

    private fun findRouteItems(
        scheduledIds: Array<String>,
        targetHallIds: MutableSet<String>,
        topicDay: SyncRecord
    ): List<RouteListItem> {
        // No stored itinerary means no route rows.
        val path: Itinerary = routingModel.pathRepository.findPath(topicDay)
            ?: return emptyList()

        val edges = path.edges
        val routeItems: MutableList<RouteListItem> = mutableListOf()

        for (index in edges.indices) {
            // A null edge, or an edge with no source, discards every row built so far, not just
            // that edge.
            val connection: Edge = edges[index] ?: return emptyList()

            // Only source nodes are read, one per edge, and each is turned into a hall for the
            // rows below.
            val node: Node = connection.source ?: return emptyList()

            // When the node key matches no Hall, an unmanaged placeholder Hall is made that uses
            // the key as its id, label and description.
            val hall: Hall = exhibitorPersistenceHelper.realm.where(Hall::class.java)
                .equalTo("realmId", node.key)
                .findFirst() ?: Hall().let { h ->
                h.realmId = node.key
                h.label = node.key
                h.description = node.key
                h
            }

            // A target hall gets its full block only the first time it is reached. Removing it
            // means a later pass through it is treated as transit.
            if (targetHallIds.contains(hall.realmId)) {
                // remove visited halls
                targetHallIds.remove(hall.realmId)

                val query = exhibitorPersistenceHelper.realm.where(StandPlacement::class.java)
                    .equalTo(RealmUtils.joinWithDots("stand", "hall", "realmId"), hall.realmId)
                // The stands in this hall that belong to scheduled exhibitors, sorted by the
                // exhibitor's orderKey.
                val names: Iterable<StandPlacement> = query
                    .whereIn(RealmUtils.joinWithDots("exhibitor", "realmId"), scheduledIds)
                    .sort(RealmUtils.joinWithDots("exhibitor", "orderKey"))
                    .findAll()

                routeItems.add(HallItem(hall))
                routeItems.addAll(names.map { item ->
                    val exhibitor = exhibitorPersistenceHelper.insert(item.location)
                    // An enabled state takes precedence over a pending one, and an exhibitor that
                    // is neither gets no icon.
                    val userContentIcon = when {
                        exhibitor.isEnabled -> R.drawable.ic_user_content_enabled
                        exhibitor.isPending -> R.drawable.ic_user_content_pending
                        else -> null
                    }
                    StandBindingItem(item, userContentIcon)
                })
                routeItems.add(EndOfHallItem())
            } else if (index > 0) {
                val previous = routeItems.lastOrNull()
                if (previous is RouteSegmentItem) {
                    previous.nodes += hall
                } else {
                    routeItems.add(RouteSegmentItem(0.0, mutableListOf(hall)))
                }
            }

            // For example, edges A→ (5.0), B→ (3.0) and C→ (2.0), with A and C as targets, give: A
            // block, Seg(5.0+3.0=8.0, [B]), C block, Seg(2.0).
            val weight = connection.distance
            val previous = routeItems.lastOrNull()
            if (previous is RouteSegmentItem) {
                previous.weight += weight
            } else {
                routeItems.add(RouteSegmentItem(weight, mutableListOf()))
            }
        }

        return routeItems
    }

    /**
     * Only stand rows get option views from the cell manager. All other rows return 0.
     */
    override fun getViewId(options: RecyclerOptions, entity: RouteListItem): Int =
        if (entity is StandBindingItem) exhibitorCellManager.configureOptions(options, entity.standBinding.location)
        else 0

    override fun handleAction(
        optionsId: Int,
        entity: RouteListItem,
        callback: SectionedListAdapter.ReloadCallback
    ) {
        if (entity is StandBindingItem) {
            exhibitorCellManager.onOptionSelected(
                optionsId,
                entity.standBinding.location,
                SectionedListAdapter.ReloadCallback {
                    // After an option is handled, the reload is requested by posting a loading
                    // event for this page's tag.
                    EventBus.getDefault().post(LoadingArgs(fragmentTag))
                }
            )
        }
    }

    /**
     * Stand clicks go to the cell manager. Gate clicks open the gate picker for that gate and this
     * date, using the picker's request code.
     */
    override fun onItemClick(view: View, item: RouteListItem) {
        if (item is StandBindingItem) {
            val exhibitor = item.standBinding.location
            exhibitorCellManager.onItemClick(view, exhibitor)
        } else {
            if (item is EntranceItem) {
                val intent = pageManager.clickHandler.setGateType(RoutingGatePicker.GateType.ENTRANCE).setTopicDate(date)
                    .setPosition(RequestCode.ROUTING_GATE_PICKER_ACTIVIY.requestCode).build()
                intent.openPage()
            } else if (item is ExitItem) {
                val intent = pageManager.clickHandler.setGateType(RoutingGatePicker.GateType.EXIT).setTopicDate(date)
                    .setPosition(RequestCode.ROUTING_GATE_PICKER_ACTIVIY.requestCode).build()
                intent.openPage()
            }
        }
    }

    // ----------------------------------------------------------------------------------------- //

    fun postRefreshEvent() {
        // Posts the same loading event that option handling and a picker result use to reload this
        // page.
        EventBus.getDefault().post(LoadingArgs(fragmentTag))
    }

    // ----------------------------------------------------------------------------------------- //

    override val displayTitle: String? get() = AppUtils.resString(R.string.routing_list_title)

    /**
     * Always reports not loading.
     */
    override fun isLoading(): Boolean {
        return false
    }

    // ----------------------------------------------------------------------------------------- //

    @Subscribe
    fun onActivityResultEvent(event: ActivityResultHolder) = event.run {
        // Reacts only to results with the gate picker's request code that also pass the second
        // check, and only when this page has a tag.
        if (status.requestCode == RequestCode.ROUTING_GATE_PICKER_ACTIVIY.requestCode &&
            requestCode == Activity.RESULT_OK
        ) fragmentTag?.let { EventBus.getDefault().post(LoadingArgs(it)) }
    }

    // ----------------------------------------------------------------------------------------- //

    class EntranceItem(val name: String?) : RouteListItem

    /**
     * The name is the exit node's level, and it is null when no exit node is selected.
     */
    class ExitItem(val name: String?) : RouteListItem

    /**
     * A placeholder row used when there are no target halls or the route produced no rows.
     */
    class EmptyItem : RouteListItem

    /**
     * Both fields are mutable because findRouteItems adds distances and transit halls to the
     * trailing segment while it walks the edges.
     */
    class RouteSegmentItem(var weight: Double, val nodes: MutableList<Hall>) : RouteListItem

    /**
     * Opens a target hall's block. Its stand rows follow it, and an EndOfHallItem closes it.
     */
    class HallItem(val hall: Hall) : RouteListItem

    /**
     * Closes a hall block. It has no data and binds nothing.
     */
    class EndOfHallItem : RouteListItem

    /**
     * The icon is a drawable resource, or null when the exhibitor has neither state.
     */
    class StandBindingItem(
        val standBinding: StandPlacement,
        @DrawableRes val userContentIcon: Int?
    ) : RouteListItem

    /**
     * Marker type for every row. Each implementation needs a branch in getLayoutRes, or layout
     * lookup throws.
     */
    interface RouteListItem
    // ----------------------------------------------------------------------------------------- //
}
