/*
 * Downloads the routing JSON and, when its ETag changed or an update is forced, rewrites the
 * routing nodes, edges and info details held in three Realm-backed stores. updateRouting drives
 * the run: it disables existing store entries, writes the config into every SyncRecord, and fills
 * routingInfo, nodesById and edgesByTarget from the payload. It then links edges to their target
 * nodes, and saves, commits, stores the ETag and closes the stores. The maps must be fully filled
 * before linking, since an edge may point to a node listed later.
 */
package app.routing

import android.util.Log
import app.data.EntityFlag
import app.extensions.hasEtagChanged
import app.extensions.storeEtag
import app.res.AppHolder
import app.route.Details
import app.route.Edge
import app.route.EdgeStore
import app.route.LocalizedText
import app.route.Node
import app.route.NodeRepository
import app.route.RoutingInfoRepository
import app.sync3.SyncRecord
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.update.json.ConfigJson
import de.elmenex.messeapp.core.legacy.update.json.EdgeJson
import de.elmenex.messeapp.core.legacy.update.json.InfoBlockJson
import de.elmenex.messeapp.core.legacy.update.json.JsonS3Webservice
import de.elmenex.messeapp.core.legacy.update.json.LocalizedContentJson
import de.elmenex.messeapp.core.legacy.update.json.LocalizedLocationContentJson
import de.elmenex.messeapp.core.legacy.update.json.LocalizedPoiContentJson
import de.elmenex.messeapp.core.legacy.update.json.NodeJson
import de.elmenex.messeapp.core.legacy.update.json.PoiJson
import de.elmenex.messeapp.core.legacy.update.json.RoutingWebserviceResponse
import io.realm.Realm
import io.realm.RealmList
import java.util.Locale
import javax.inject.Inject

/**
 * All three stores are built from the constructor's realm and flagged ROUTING, while config writes
 * in applyConfig go through AppHolder.service.realm instead.
 */
class RoutingUpdater(realm: Realm) {
    //entity stores
    private val nodeStore: NodeRepository = NodeRepository.builder()
        .withFlag(EntityFlag.ROUTING)
        .withRealm(realm)
        .build()
    private val edgeStore: EdgeStore = EdgeStore.builder()
        .withFlag(EntityFlag.ROUTING)
        .withRealm(realm)
        .build()
    private val infoStore: RoutingInfoRepository = RoutingInfoRepository.builder()
        .withFlag(EntityFlag.ROUTING)
        .withRealm(realm)
        .build()

    //entity dictionaries for currently processing data json
    private val nodesById = LinkedHashMap<String, Node>()
    /**
     * Edges are grouped under the raw target id from the JSON, so two edges pointing to "n7" share
     * one list until linkEdges resolves "n7" against nodesById.
     */
    private val edgesByTarget = LinkedHashMap<String, MutableList<Edge>>()
    private val routingInfo: Details = Details()

    /**
     * Set by AppHolder.service.inject in the init block, and read by updateRouting.
     */
    @Inject
    lateinit var jsonS3Webservice: JsonS3Webservice

    private val tag: String = RoutingUpdater::class.java.simpleName


    /**
     * Runs only after storeNodes has filled nodesById, because an edge may target a node that
     * appears later in the payload. An unknown target id is logged and leaves that edge's target
     * null rather than failing the update.
     */
    private fun linkEdges() {
        for (target in edgesByTarget.keys) {
            for (edge in edgesByTarget[target]!!) {
                val targetNode = nodesById[target]
                if (targetNode != null) {
                    edge.target = targetNode
                } else {
                    Log.e(tag, "unknown target $target for edge")
                    edge.target = null
                }
            }
        }
    }

    private fun closeStores() {
        nodeStore.close()
        edgeStore.close()
        infoStore.close()
    }

    /**
     * Each resolve helper picks the entry for the device language, then the "default" entry, then
     * null. For example, with entries "en" and "default" on a French device, the "default" entry
     * is used, and a null map yields null.
     */
    private fun resolveInfo(localizedBlock: Map<String, LocalizedContentJson>?): String? =
        (localizedBlock?.get(Locale.getDefault().language)
            ?: localizedBlock?.get("default"))?.info

    private fun resolveCity(localizedBlock: Map<String, LocalizedLocationContentJson>?): String? =
        (localizedBlock?.get(Locale.getDefault().language)
            ?: localizedBlock?.get("default"))?.city

    private fun resolveCountry(localizedBlock: Map<String, LocalizedLocationContentJson>?): String? =
        (localizedBlock?.get(Locale.getDefault().language)
            ?: localizedBlock?.get("default"))?.country

    private fun resolveLocationName(localizedBlock: Map<String, LocalizedLocationContentJson>?): String? =
        (localizedBlock?.get(Locale.getDefault().language)
            ?: localizedBlock?.get("default"))?.name


    private fun resolveStreet(localizedBlock: Map<String, LocalizedLocationContentJson>?): String? =
        (localizedBlock?.get(Locale.getDefault().language)
            ?: localizedBlock?.get("default"))?.street


    private fun resolveZip(localizedBlock: Map<String, LocalizedLocationContentJson>?): String? =
        (localizedBlock?.get(Locale.getDefault().language)
            ?: localizedBlock?.get("default"))?.zip


    private fun resolveNodeName(localizedBlock: Map<String, LocalizedContentJson>?): String? =
        (localizedBlock?.get(Locale.getDefault().language)
            ?: localizedBlock?.get("default"))?.name

    private fun resolveOpening(localizedBlock: Map<String, LocalizedContentJson>?): String? =
        (localizedBlock?.get(Locale.getDefault().language)
            ?: localizedBlock?.get("default"))?.opening

    private fun resolveSub1(localizedBlock: Map<String, LocalizedPoiContentJson>?): String? =
        (localizedBlock?.get(Locale.getDefault().language)
            ?: localizedBlock?.get("default"))?.sub1


    private fun resolveSub2(localizedBlock: Map<String, LocalizedPoiContentJson>?): String? =
        (localizedBlock?.get(Locale.getDefault().language)
            ?: localizedBlock?.get("default"))?.sub2

    private fun commitStores() {
        nodeStore.unconfirmed
        edgeStore.unconfirmed
        infoStore.unconfirmed
    }

    /**
     * A missing config block skips the write; otherwise all SyncRecords are updated in a single
     * transaction.
     */
    private fun applyConfig(config: ConfigJson?) {
        config ?: return

        AppHolder.service.realm.executeTransaction { applyEntryExit(config, it) }
    }

    /**
     * Copies defaultEntry into phone and defaultExit into email on every SyncRecord, inside the
     * transaction opened by applyConfig.
     */
    private fun applyEntryExit(config: ConfigJson, realm: Realm) {
        realm.where(SyncRecord::class.java).findAll().forEach {
            it.setPhone(config.defaultEntry)
            it.setEmail(config.defaultExit)
        }
    }

    /**
     * Creates one Edge per JSON edge with currentNode as its source, but only records the target
     * id; linkEdges attaches the target node later.
     */
    private fun storeEdges(currentNode: Node, edges: ArrayList<EdgeJson>) {
        for (edge in edges) {
            val entity = Edge()
            entity.source = currentNode
            entity.edgeType = Edge.EdgeType.forStringRep(edge.type)
            entity.distance = edge.weight
            //defer linking till all nodes are loaded
            if (!edgesByTarget.containsKey(edge.target)) {
                edgesByTarget[edge.target] = ArrayList()
            }
            edgesByTarget[edge.target]?.add(entity)
        }
    }

    /**
     * A null info block leaves routingInfo unchanged. Both id lists are replaced with fresh
     * RealmLists, so ids are not appended to lists from an earlier run.
     */
    private fun storeInfo(info: InfoBlockJson?) {
        info?.let {
            routingInfo.key = "routingInfoSingleton"
            routingInfo.name = resolveLocationName(it.localized)
            routingInfo.address = resolveStreet(it.localized)
            routingInfo.phone = resolveZip(it.localized)
            routingInfo.email = resolveCity(it.localized)
            routingInfo.website = resolveCountry(it.localized)
            routingInfo.mobile = it.entryNavigationId
            routingInfo.fax = it.exitNavigationId
            routingInfo.tags = RealmList()
            routingInfo.images = RealmList()
            it.arrivalNavigationIds?.forEach {
                routingInfo?.let { info -> info.tags.add(it) }
            }
            it.departureNavigationIds?.forEach {
                routingInfo?.let { info -> info.images.add(it) }
            }
        }
    }

    /**
     * Fills each Node from its JSON and localized block, attaches its POIs and queues its edges,
     * then registers it in nodesById. A later node with the same id replaces the earlier map
     * entry.
     */
    private fun storeNodes(nodes: ArrayList<NodeJson>) {
        for (node in nodes) {
            val entity = Node().apply {
                realmId = node.id
                setNameFromType(Node.NodeType.forStringRep(node.type))
                level = resolveNodeName(node.localizedBlock)
                accessible = node.status.equals("closed")
                description = resolveOpening(node.localizedBlock)
                code = resolveInfo(node.localizedBlock)
            }

            storePois(entity, node.pois)
            storeEdges(entity, node.edges)
            nodesById[entity.realmId] = entity
        }
    }

    /**
     * Each POI becomes a LocalizedText stored in the node's edges list, keyed by node id and icon;
     * node "n1" with icon "wc" gives "n1_wc". Null POIs give an empty list, and realmId must
     * already be set.
     */
    private fun storePois(entity: Node, pois: ArrayList<PoiJson>?) {
        val texts = RealmList<LocalizedText>()
        pois?.forEach {
            val txt = LocalizedText()
            txt.key = (entity.realmId + "_" + it.icon)
            txt.name = (it.icon)
            txt.subtitle = resolveSub1(it.localized)
            txt.summary = resolveSub2(it.localized)
            texts.add(txt)
        }
        entity.edges = texts
    }

    /**
     * Saves the info first, then all nodes in one confirmInfos call, then each target group of
     * edges.
     */
    private fun saveAll() {
        infoStore.save(routingInfo)
        nodeStore.confirmInfos(nodesById.values)
        edgesByTarget.values.forEach { edgeStore.saveConfirmed(it) }
    }

    /**
     * Runs before any new data is written, calling setEnabledForAll(false) on all three stores.
     */
    private fun suspendStores() {
        nodeStore.setEnabledForAll(false)
        edgeStore.setEnabledForAll(false)
        infoStore.setEnabledForAll(false)
    }

    /**
     * Returns true on success, on a 403, and when the ETag is unchanged without forcing; returns
     * false for a null body or any thrown error.
     */
    fun updateRouting(forceUpdate: Boolean): Boolean {
        return try {
            val response = jsonS3Webservice.routing().execute()

            val errorCode = AppUtils.getRootResponseCode(response.raw())
            // This second routing() call only builds the request so its URL can be logged; it is
            // not executed.
            val url = jsonS3Webservice.routing().request().url.toString()

            // A 403 code is treated as an unavailable service and reported as success without
            // touching the stores.
            if (errorCode == 403) {
                Log.w(tag, "webservice not available: $url")
                true
            } else {
                if (response.raw().hasEtagChanged() || forceUpdate) {
                    // A null body returns false before suspendStores runs, so nothing has been
                    // disabled yet.
                    val payload: RoutingWebserviceResponse = response.body() ?: return false

                    suspendStores()

                    applyConfig(payload.config)
                    storeInfo(payload.info)
                    storeNodes(payload.nodes)

                    linkEdges()
                    // Save, commit and close run in this order. The stores are also closed when a
                    // failure is caught.
                    saveAll()
                    commitStores()
                    // The ETag is stored only after save and commit have returned, so a failure in
                    // those steps does not record it.
                    response.raw().storeEtag()
                    closeStores()

                    true
                } else {
                    Log.i(tag, "skip unmodified webservice: $url")
                    response.raw().storeEtag()
                    true
                }

            }
        } catch (t: Throwable) {
            // Any failure, including one in the middle of writing, closes the stores and returns
            // false.
            Log.e(tag, "failed", t)
            closeStores()
            false
        }
    }


    /**
     * Runs after the property initializers above have built the stores.
     */
    init {
        AppHolder.service.inject(this)
    }
}
