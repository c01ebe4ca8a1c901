/*
 * Imports the app's navigation structure into Realm. update fetches the navigation JSON from the
 * webservice, or reads the bundled navigation.json asset in emergency mode, then disables every
 * record in seven FLEX_NAVI stores. It then saves files, share contexts, dashboard, drawer and
 * shortcut configs, navigation items and their menu-group bindings, and finally handles the
 * records left unconfirmed. All stores use the Realm passed to the constructor and are closed when
 * update ends, whatever its outcome. Icon names with iconMode "original" are collected while
 * saving and written to shared preferences as one string set.
 */
package app.navigation

import android.util.Log
import app.catalog4.ListFilter
import app.data.EntityFlag.FLEX_NAVI
import app.extensions.hasEtagChanged
import app.extensions.storeEtag
import app.listing2.SortOrder
import app.menu.item.FlexNaviBindingRepository
import app.menu.item.FlexNaviItem
import app.menu.item.FlexNaviItemBinding
import app.menu.item.FlexNaviItemRepository
import app.realm.ShareContext
import app.realm.ShareContextRepository
import app.realm.model.ConfigEntry
import app.realm.model.ElementGroup
import app.realm.model.RootElement
import app.realm.model.RootElement.Type.APP_SHORTCUTS
import app.realm.model.RootElement.Type.DASHBOARD
import app.realm.model.RootElement.Type.NAVIGATION_DRAWER
import app.realm.model.RootElementConfigRepository
import app.realm.model.RootItemGroupRepository
import app.realm.model.RootItemRepository
import app.res.AppHolder
import app.res.TopicManager
import com.fasterxml.jackson.databind.ObjectMapper
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.AssetResolver
import de.elmenex.messeapp.core.legacy.update.json.JsonWebservice
import de.elmenex.messeapp.core.legacy.update.json.MenuGroupJson
import de.elmenex.messeapp.core.legacy.update.json.NavigationContentJson
import de.elmenex.messeapp.core.legacy.update.json.NavigationFileGroupJson
import de.elmenex.messeapp.core.legacy.update.json.NavigationItemJson
import de.elmenex.messeapp.core.legacy.update.json.NavigationWebserviceResponse
import de.elmenex.messeapp.core.legacy.update.json.RootElementConfigJson
import de.elmenex.messeapp.core.legacy.update.json.RootElementGroupJson
import de.elmenex.messeapp.core.legacy.update.json.RootElementItemJson
import de.elmenex.messeapp.core.legacy.update.json.ShareContextJson
import filemanager.LocalFileManager
import filemanager.PersonEntity
import io.realm.Realm
import java.io.File
import javax.inject.Inject

/**
 * The stores are created when the instance is constructed and closed at the end of update, and no
 * code here reopens them.
 */
@Suppress("ComplexMethod")
class FlexNaviParser(realm: Realm) {

    /**
     * Filled by injectNavigationParser in init. The store initializers above run first, because
     * Kotlin runs property initializers and init blocks in textual order.
     */
    @Inject
    lateinit var jsonWebservice: JsonWebservice

    @Inject
    lateinit var settings: TopicManager

    /**
     * Every store is built with the FLEX_NAVI flag on the constructor's Realm.
     */
    private val itemStore: FlexNaviItemRepository = FlexNaviItemRepository.builder()
            .withFlag(FLEX_NAVI)
            .withRealm(realm)
            .build()

    private val fileStore: LocalFileManager =
            LocalFileManager.builder()
                    .withFlag(FLEX_NAVI)
                    .withRealm(realm)
                    .build()

    private val menuGroupItemStore: FlexNaviBindingRepository = FlexNaviBindingRepository.builder()
            .withFlag(FLEX_NAVI)
            .withRealm(realm)
            .build()

    private val menuGroupStore: ShareContextRepository = ShareContextRepository.builder()
            .withFlag(FLEX_NAVI)
            .withRealm(realm)
            .build()

    private val rootElementConfigStore: RootElementConfigRepository = RootElementConfigRepository.create()
            .withFlag(FLEX_NAVI)
            .withRealm(realm)
            .build()

    private val rootElementItemStore: RootItemRepository = RootItemRepository.create()
            .withFlag(FLEX_NAVI)
            .withRealm(realm)
            .build()

    private val rootItemGroupStore: RootItemGroupRepository = RootItemGroupRepository.create()
            .withFlag(FLEX_NAVI)
            .withRealm(realm)
            .build()

    /**
     * Collects icon names from saveNavigationItem and saveRootItemGroup during one update. As a
     * set it keeps each name once, and saveOriginalIcons writes it out after all content is saved.
     */
    private val originalIconNames: MutableSet<String> = mutableSetOf()

    init {
        AppHolder.component().injectNavigationParser(this)
    }

    /**
     * starts import, uses forceUpdate to skip etag check on webservice
     */
    fun update(forceUpdate: Boolean, emergencySupply: Boolean): Boolean {
        // Any Throwable from fetching, parsing or saving is logged and turned into false. The
        // finally block closes the stores on every path, including the early returns inside the
        // when.
        return try {

            // read navigation
            val navigation: NavigationWebserviceResponse = when (emergencySupply) {
                false -> {
                    // execute() blocks the calling thread until the response arrives.
                    val webserviceResponse = jsonWebservice.navigation().execute()
                    Log.i("FlexNaviParser", "navigation: ${webserviceResponse.raw().request.url}")
                    // Data is imported only when the response's etag differs from the stored one
                    // or forceUpdate is true. The etag is stored in both branches.
                    when (webserviceResponse.raw().hasEtagChanged() || forceUpdate) {
                        true -> {
                            webserviceResponse.raw().storeEtag()
                            // A missing body ends update with false before any flags are cleared,
                            // so stored navigation is not modified.
                            webserviceResponse.body() ?: return false
                        }
                        false -> {
                            Log.i("FlexNaviParser", "skip unmodified navigation webservice")
                            webserviceResponse.raw().storeEtag()
                            // Returning true here means the navigation is up to date, and no store
                            // has been modified.
                            return true
                        }
                    }
                }
                // Emergency mode skips the network and the etag check and parses the bundled asset
                // with a new Jackson ObjectMapper. A null result returns false.
                true -> AssetResolver.openAsset("navigation.json").use {
                    ObjectMapper().readValue(it, NavigationWebserviceResponse::class.java)
                } ?: return false
            }

            // remove flags from all items
            clearUpdatedFlags()

            navigation.content.apply {
                saveContent(this)
            }

            // Preferences are written only after saveContent returns, so a failure while saving
            // leaves the previously stored icon set in place.
            saveOriginalIcons()

            // Runs last, after all saves, so getUnconfirmed on each store sees the final state of
            // this import.
            deleteStaleFiles()

            true
        } catch (e: Throwable) {
            Log.e("FlexNaviParser", "failed", e)
            false
        } finally {
            closeStores()
        }
    }

    /**
     * Called from update's finally block. It closes all seven stores one after another.
     */
    private fun closeStores() {
        itemStore.close()
        fileStore.close()
        menuGroupStore.close()
        menuGroupItemStore.close()
        rootElementConfigStore.close()
        rootElementItemStore.close()
        rootItemGroupStore.close()
    }

    private fun deleteStaleFiles() {
        // Only the file store's getUnconfirmed result is used. The other six calls discard what
        // they return.
        itemStore.getUnconfirmed()
        menuGroupStore.getUnconfirmed()
        menuGroupItemStore.getUnconfirmed()
        rootElementConfigStore.getUnconfirmed()
        rootElementItemStore.getUnconfirmed()
        rootItemGroupStore.getUnconfirmed()

        // Each deleted file record also removes its local file, looked up by name in the files
        // directory. Records without a file name are skipped, and a failed delete is only logged.
        fileStore.getUnconfirmed().forEach { stale ->
            stale.fileName?.let {
                // File.delete returns false instead of throwing when the file does not exist, so a
                // file that is missing locally only produces a warning.
                val staleFile = File(AppUtils.getFilesPath(), it)
                if (!staleFile.delete()) {
                    Log.w("FlexNaviParser", "${staleFile.absolutePath} could not be deleted.")
                }
            }
        }
    }

    /**
     * The stored URL is baseurl and the file url joined with no separator, e.g. "base/" + "a.pdf"
     * gives "base/a.pdf".
     */
    private fun saveFiles(fileGroups: ArrayList<NavigationFileGroupJson>) {
        // Each file's id becomes its realmId. saveNavigationItem later passes that id to
        // fileStore.findByRealmId for items that name a fileId.
        fileGroups.forEach { fileGroup ->
            fileGroup.baseurl.let { baseurl ->
                fileGroup.files.forEach { fileInGroup ->
                    fileStore.save(PersonEntity().apply {
                        realmId = fileInGroup.id
                        fileName = fileInGroup.filename
                        url = "$baseurl${fileInGroup.url}"
                        version = fileInGroup.version
                    })
                }
            }
        }
    }

    /**
     * Binds the items listed in one menu group of menuItem as children of menuItem. If the parent
     * itself is not found, an error is logged and nothing is saved.
     */
    private fun saveMenuGroupItems(menuItem: NavigationItemJson, menuGroup: MenuGroupJson, position: Int) {
        itemStore.findByRealmId(menuItem.id).apply {
            if (this == null) {
                Log.e("FlexNaviParser", "no item found for id ${menuItem.id}")
            }
        }?.let { parentItem ->
            menuGroup.itemIds.forEachIndexed { rank, itemId ->
                FlexNaviItemBinding().apply {
                    // A missing child is logged and skipped, but rank stays the index in itemIds,
                    // so ranks can have gaps. For example, itemIds [a, x, c] with x unknown saves
                    // a at rank 0 and c at rank 2.
                    child = itemStore.findByRealmId(itemId).apply {
                        if (this == null) {
                            Log.e("FlexNaviParser", "no item found for id $itemId")
                        }
                    } ?: return@forEachIndexed
                    parent = parentItem
                    // menuGroupPosition is the group's index in the parent's menugroups, so items
                    // of the second group get position 1.
                    menuGroupPosition = position
                    this.rank = rank
                    menuGroupItemStore.save(this)
                }
            }
        }
    }

    private fun saveNavigationItem(navigationItem: NavigationItemJson) {
        itemStore.save(FlexNaviItem().apply {
            itemId = navigationItem.id
            itemType = navigationItem.type
            // label falls back to pageTitle, and buttonTitle falls back to the resulting label. An
            // item with only a pageTitle therefore uses it for both.
            label = navigationItem.title ?: navigationItem.pageTitle
            icon = navigationItem.icon
            // if icon is set and iconMode is original, it will be saved in originalIcons
            if (navigationItem.iconMode == "original") {
                // Only icons with iconMode exactly "original" are collected. Any other mode, or a
                // null icon, leaves the set unchanged.
                navigationItem.icon?.let { originalIconNames.add(it) }
            }
            subtitle = navigationItem.subtitle
            buttonTitle = navigationItem.buttonTitle ?: label
            description = navigationItem.description
            // Resolved against the files saved earlier in saveContent. Without a fileId the item
            // gets no file.
            file = navigationItem.fileId?.let { fileId -> fileStore.findByRealmId(fileId) }
            backgroundColor = navigationItem.backgroundColorHex
            url = navigationItem.url
            // shareContextId is looked up in menuGroupStore, which holds the ShareContext records
            // written by saveShareContexts.
            shareContext = navigationItem.shareContextId?.let { contextId -> menuGroupStore.findById(contextId) }
            categoryType = navigationItem.categoryType
            parentCategoryId = navigationItem.parentCategoryId
            categoryId = navigationItem.categoryId
            newsSourceId = navigationItem.newsSourceid
            navigationTarget = navigationItem.navigationTarget
            personFunctionId = navigationItem.personFunctionId
            entityType = navigationItem.entityType
            entityId = navigationItem.entityId
            mode = navigationItem.mode
            filter = navigationItem.filter
            autorotate = navigationItem.autorotate ?: false

            // A null or unrecognized curated value falls back to ListFilter.CURATED, the same as
            // "curated".
            eventTypeEnum = when (navigationItem.curated) {
                "curated" -> ListFilter.CURATED
                "noncurated" -> ListFilter.NON_CURATED
                "all" -> ListFilter.ALL
                else -> ListFilter.CURATED
            }

            // parse sort order
            @Suppress("TooGenericExceptionCaught")
            try {
                // A value SortOrder.parseSortOrder rejects with IllegalArgumentException is logged and
                // leaves contentType unset. The item itself is still saved.
                contentType = navigationItem.sortorder?.let { SortOrder.parseSortOrder(it) }
            } catch (exception: IllegalArgumentException) {
                Log.e("FlexNaviParser", "illegal sort order: ${navigationItem.sortorder}")
            }
        })
    }

    /**
     * All items are saved in a first pass, so saveMenuGroupItems can find any item as parent or
     * child, including items listed later in the JSON.
     */
    private fun saveNavigationItems(navigationItems: ArrayList<NavigationItemJson>) {
        navigationItems.forEach { navigationItem ->
            saveNavigationItem(navigationItem)
        }

        navigationItems
                .filter { it.menugroups != null }
                .forEach { menuItem ->
                    menuItem.menugroups?.forEachIndexed { position, menuGroup ->
                        saveMenuGroupItems(menuItem, menuGroup, position)
                    }
                }
    }

    /**
     * Order matters here: files and share contexts come first because saveNavigationItem looks
     * them up by id.
     */
    private fun saveContent(content: NavigationContentJson) {
        saveFiles(content.fileGroups)
        saveShareContexts(content.shareContexts)
        saveRootElementConfigs(DASHBOARD, content.dashboardConfigs)
        saveRootElementConfigs(NAVIGATION_DRAWER, content.navigationDrawerConfigs)
        saveRootElementConfigs(APP_SHORTCUTS, content.appShortcutConfigs)
        saveNavigationItems(content.navigationItems)
    }

    /**
     * A null list saves nothing. Each config is saved before its groups, so the groups can refer
     * to it as their parent.
     */
    private fun saveRootElementConfigs(type: RootElement.Type, rootElementConfigs: ArrayList<RootElementConfigJson>?) {

        rootElementConfigs?.forEach { rootElementConfig ->

            val rootConfig = RootElement().apply {
                this.type = type
                this.customValue = rootElementConfig.customValue
                this.fromUtcDateTime = rootElementConfig.fromUtcDateTime
            }

            rootElementConfigStore.save(rootConfig)

            // When groups is a list, each group is saved at its index and items is ignored.
            // Otherwise items, if present, becomes a single group at position 0. With neither,
            // only the config is saved.
            when (val elementGroups = rootElementConfig.groups) {

                // groups
                is ArrayList<*> -> saveRootElementGroups(rootConfig, elementGroups)

                // items
                else -> {
                    rootElementConfig.items?.let {
                        saveRootItemGroup(ElementGroup(), rootConfig, 0, it)
                    }
                }
            }
        }
    }

    private fun saveRootElementGroups(rootElementConfig: RootElement, groups: ArrayList<RootElementGroupJson>) {
        groups.forEachIndexed { index, rootElementGroup ->
            saveRootItemGroup(ElementGroup(), rootElementConfig, index, rootElementGroup.items)
        }
    }

    /**
     * The group is saved once, after all its entries, even when every entry was skipped and it
     * holds none.
     */
    private fun saveRootItemGroup(rootItemGroup: ElementGroup, rootElementConfig: RootElement, position: Int, items: ArrayList<RootElementItemJson>) {

        rootItemGroup.parent = rootElementConfig
        rootItemGroup.position = position

        items.forEach { rootElementItem ->

            val entry = ConfigEntry().apply {
                // return@forEach leaves both the apply block and this item's iteration. An item
                // without a title or targetId is therefore neither added nor saved, and its icons
                // are not collected.
                name = rootElementItem.title ?: return@forEach
                realmId = rootElementItem.targetId ?: return@forEach
                icon = rootElementItem.icon
                iconSelected = rootElementItem.iconSelected
                // With iconMode "original", both the normal and the selected icon names are
                // collected.
                if (rootElementItem.iconMode == "original") {
                    rootElementItem.icon?.let { originalIconNames.add(it) }
                    rootElementItem.iconSelected?.let { originalIconNames.add(it) }
                }
            }

            rootItemGroup.entries.add(entry)
            rootElementItemStore.save(entry)
        }

        rootItemGroupStore.save(rootItemGroup)
    }

    private fun saveShareContexts(shareContexts: ArrayList<ShareContextJson>?) {

        shareContexts?.forEach { shareContext ->

            menuGroupStore.save(ShareContext().apply {
                realmId = shareContext.id
                // Each literal backslash followed by n becomes a real line break. For example, the
                // four characters a, backslash, n, b become a, a newline and b.
                label = shareContext.title?.replace("\\n", "\n")
                venue = shareContext.shorttext?.replace("\\n", "\n")
                notes = shareContext.text?.replace("\\n", "\n")
            })
        }
    }

    private fun saveOriginalIcons() {
        // putStringSet replaces the whole set stored under originalIcons, so names from earlier
        // imports that are absent this time are dropped. apply writes asynchronously.
        AppUtils.getPreferences().edit()
                .putStringSet(PREF_ORIGINAL_ICONS, originalIconNames)
                .apply()
    }

    private fun clearUpdatedFlags() {
        // Disables every record in all seven stores before update saves any new content.
        itemStore.setEnabledForAll(false)
        fileStore.setEnabledForAll(false)
        menuGroupStore.setEnabledForAll(false)
        menuGroupItemStore.setEnabledForAll(false)
        rootElementConfigStore.setEnabledForAll(false)
        rootElementItemStore.setEnabledForAll(false)
        rootItemGroupStore.setEnabledForAll(false)
    }

    companion object {
        private const val PREF_ORIGINAL_ICONS = "originalIcons"
    }
}
