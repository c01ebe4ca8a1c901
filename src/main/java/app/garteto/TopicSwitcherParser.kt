/*
 * Fetches topic switcher content through an injected webservice and mirrors it into Realm through
 * three flagged repositories for cards, files and topics. updateTopicSwitcher drives the whole
 * run: it returns early when the etag is unchanged, otherwise disables the stored entries, saves
 * the files first, then the cards and topics, which look up those file rows by realmId, deletes
 * the local files of unconfirmed file entries and closes the stores. Injection runs in init, so
 * the lateinit fields are set before any public call. Localized parts prefer the device language
 * and fall back to the "default" key.
 */
package app.garteto

import android.util.Log
import androidx.compose.runtime.internal.StabilityInferred
import app.data.EntityFlag
import app.extensions.hasEtagChanged
import app.extensions.storeEtag
import app.res.AppHolder
import app.res.TopicManager
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.update.json.JsonS3SeriesOfTopicsWebservice
import de.elmenex.messeapp.core.legacy.update.json.TopicSwitcherContentJson
import de.elmenex.messeapp.core.legacy.update.json.TopicSwitcherContentWebserviceResponse
import de.elmenex.messeapp.core.legacy.update.json.TopicSwitcherFilesJson
import de.elmenex.messeapp.core.legacy.update.json.TopicSwitcherLocalizedJson
import de.elmenex.messeapp.core.legacy.update.json.TopicSwitcherTopicLocalizedJson
import de.elmenex.messeapp.core.legacy.update.json.TopicSwitcherTopicsJson
import lanlera.CardStyle
import lanlera.DateRangeRecord
import lanlera.FeedCardRecord
import lanlera.TimelineKind
import lanlera.TopicConfigRepository
import lanlera.TopicSwitcherViewItemRepository
import filemanager.LocalFileManager
import filemanager.PersonEntity
import app.util.ConversationIdHasher
import io.realm.Realm
import io.realm.kotlin.where
import java.io.File
import java.util.Locale
import javax.inject.Inject

/**
 * Parses the json content of the topic switcher endpoint and stores the parsed objects in realm.
 */
@StabilityInferred(parameters = 0)
class TopicSwitcherParser(private val realm: Realm) {

    /**
     * All three stores share the constructor's Realm and the FLEX_NAVI flag; closeStores runs only
     * on the successful update path.
     */
    private val contentStore = TopicSwitcherViewItemRepository.builder().withFlag(EntityFlag.FLEX_NAVI).withRealm(realm).build()
    private val filesStore = LocalFileManager.builder().withFlag(EntityFlag.FLEX_NAVI).withRealm(realm).build()

    @Inject
    lateinit var jsonS3Webservice: JsonS3SeriesOfTopicsWebservice

    @Inject
    lateinit var settings: TopicManager

    private val topicsStore = TopicConfigRepository.builder().withFlag(EntityFlag.FLEX_NAVI).withRealm(realm).build()

    /**
     * Joined to each file name by plain string concatenation in parseFiles, so any separator has
     * to be part of this value already.
     */
    @Inject
    lateinit var backendUrl: String

    private fun closeStores() {
        contentStore.close()
        filesStore.close()
        topicsStore.close()
    }

    init {
        // The store properties are declared above this block and so are already initialised when
        // injection runs; the lateinit fields become usable only after this call.
        AppHolder.getService().injectTopicSwitcherParser(this)
    }

    /**
     * Returns the first PersonEntity whose realmId matches, or null when none does, so a reference
     * to an unknown file leaves the target field null.
     */
    private fun queryByRealmId(realmId: String): PersonEntity? {
        val query = realm.where<PersonEntity>()

        return query.equalTo("realmId", realmId).findFirst()
    }

    /**
     * With device language "de" this returns localized["de"], otherwise localized["default"], and
     * null when neither key exists or the map itself is null.
     */
    private fun pickLocalizedContent(localized: Map<String, TopicSwitcherLocalizedJson>?): TopicSwitcherLocalizedJson? {
        if (localized != null) {
            var result = localized[Locale.getDefault().language]
            if (result == null) {
                result = localized["default"]
            }
            return result
        }
        return null
    }

    /**
     * Same language-then-"default" lookup as pickLocalizedContent, for topic entries.
     */
    private fun pickLocalizedTopic(localized: Map<String, TopicSwitcherTopicLocalizedJson>?): TopicSwitcherTopicLocalizedJson? {
        if (localized != null) {
            var result = localized[Locale.getDefault().language]
            if (result == null) {
                result = localized["default"]
            }
            return result
        }
        return null
    }

    /**
     * Deletes the local files of all unconfirmed file entries and logs those that could not be deleted.
     */
    private fun deleteOldFiles() {
        contentStore.getUnconfirmed()
        topicsStore.getUnconfirmed()

        // The non-null assertion throws on a null result; updateTopicSwitcher catches that and
        // returns false.
        val entitiesToDelete = filesStore.getUnconfirmed()!!

        // sammle Files

        val filesToDelete = entitiesToDelete.map { entity -> File(AppUtils.getFilesPath(), entity.fileName) }
        val orphans = ArrayList<File>()

        filesToDelete.forEach {
            // File.delete() also returns false when the file does not exist, so files that are
            // already missing end up in the warning log too.
            if (!it.delete()) {
                orphans.add(it)
            }
        }

        // Files die nicht gelöscht werden konnten werden gelogged.
        orphans.forEach {
            Log.w(TAG, it.absolutePath + " konnte nicht gelöscht werden.")
        }
    }


    /**
     * create and save [FeedCardRecord]s to Realm
     */
    private fun parseContent(content: ArrayList<TopicSwitcherContentJson>) {
        for (i in content.withIndex()) {
            val entity = i.value
            val newCard = FeedCardRecord()
            // The card order (priority) is the index in the response list, starting at 0, so it follows the
            // JSON order.
            newCard.priority = i.index
            // A missing type or kind is stored as UNKNOWN instead of null.
            newCard.setType(entity.getType() ?: CardStyle.UNKNOWN)
            newCard.setKind(entity.getKind() ?: TimelineKind.UNKNOWN)
            newCard.topic = entity.getTopic()


            val localized = pickLocalizedContent(entity.getLocalized())
            newCard.title = localized?.getTitle()
            newCard.subtitle = localized?.getSubTitle()
            newCard.infotext = localized?.getInfotext()

            // Icon and image refer to file rows by id; a null id leaves the field at its default.
            if (entity.getIcon() != null) {
                newCard.icon = queryByRealmId(entity.getIcon()!!)
            }

            if (entity.getImage() != null) {
                newCard.image = queryByRealmId(entity.getImage()!!)
            }

            // Only the localized entry can carry a file, so without a matching locale the card has
            // no file.
            if (localized?.getFile() != null) {
                newCard.file = queryByRealmId(localized.getFile()!!)
            }

            // id erzeugen
            newCard.realmId = ConversationIdHasher.hash(entity.getType().toString() + entity.getKind() + entity.getTopic() + newCard.title + newCard.subtitle + newCard.infotext + localized?.getFile())

            contentStore.save(newCard)
        }
    }

    /**
     * create and save [PersonEntity]s to Realm
     */
    private fun parseFiles(files: ArrayList<TopicSwitcherFilesJson>) {
        for (i in files) {
            val newFile = PersonEntity()
            // The JSON id becomes the realmId that cards and topics use in queryByRealmId.
            newFile.realmId = i.getId()
            newFile.fileName = i.getFilename()
            newFile.version = i.getVersion()
            newFile.url = backendUrl + i.getFilename()

            // Every file gets this generic binary type whatever its real content is.
            newFile.mimeType = "application/octet-stream"
            filesStore.save(newFile)
        }
    }

    private fun parseResponse(response: TopicSwitcherContentWebserviceResponse) {
        // Files go first so the card and topic lookups below can find the file rows by realmId.
        parseFiles(response.getFiles())
        parseContent(response.getContent())
        parseTopics(response.getTopics())
    }


    /**
     * create and save [DateRangeRecord]s to Realm
     */
    private fun parseTopics(topics: ArrayList<TopicSwitcherTopicsJson>) {
        for (i in topics) {
            val topic = DateRangeRecord()
            topic.realmId = i.getId()
            topic.type = i.getType()
            topic.startDate = i.getTopicStart()
            topic.endDate = i.getTopicEnd()
            // Keyvisual and app icon are optional file references; missing ones leave the fields
            // unset.
            if (i.getKeyvisual() != null) {
                topic.image = queryByRealmId(i.getKeyvisual()!!)
            }
            if (i.getAppicon() != null) {
                topic.appicon = queryByRealmId(i.getAppicon()!!)
            }
            topic.storeUrl = i.getPlayStoreLink()
            topic.color = i.getCiColor()

            val loc = pickLocalizedTopic(i.getLocalized())

            // The content file is looked up only when a localized entry exists and names a file.
            if (loc != null) {
                if (loc.getFile() != null) {
                    topic.contentFile = queryByRealmId(loc.getFile()!!)
                }
            }
            topic.title = loc?.getTitle()
            topic.subtitle = loc?.getSubtitle()

            // A missing accessible flag makes the topic unavailable.
            topic.isAvailable = i.getAccessible() ?: false

            topicsStore.save(topic)
        }
    }

    /**
     * Sets [setEnabledForAll] of all repositories to false.
     */
    private fun beginUpdate() {
        // Runs before any parsing, so every stored entry is disabled before the new response is
        // saved.
        contentStore.setEnabledForAll(false)
        filesStore.setEnabledForAll(false)
        topicsStore.setEnabledForAll(false)
    }

    /**
     * Loads the topic switcher content and replaces the stored data with it.
     * Returns false if the response has no body or the update failed.
     */
    fun updateTopicSwitcher(forceUpdate: Boolean): Boolean {
        try {
            // execute() runs the request synchronously and blocks the calling thread until the
            // response arrives.
            val response = jsonS3Webservice.topicSwitcherContent().execute()
            Log.i(
                TAG,
                "topicSwitcherContent: " + response.raw().request.url
            )

            // Skips all parsing when the etag is unchanged, unless an update is forced. The etag
            // is stored when skipping, and otherwise only once the new content is saved.
            if (!response.raw().hasEtagChanged() && !forceUpdate) {
                Log.i(TAG, "skip unmodified garteto content")
                response.raw().storeEtag()
                return true
            }

            // A missing body returns before beginUpdate, so the stored data stays as it was.
            val segomentsResponse = response.body() ?: return false

            // 0) disable persisted topics
            beginUpdate()

            // 1) save new content
            parseResponse(segomentsResponse)

            // 2) delete old content
            deleteOldFiles()

            // 3) close stores
            closeStores()
            // The etag is saved only after parsing and cleanup succeed, so a failed run is fetched
            // and parsed again next time even without forceUpdate.
            response.raw().storeEtag()
        } catch (e: Throwable) {
            // Catching Throwable also covers errors from Realm and from the non-null assertions;
            // the stores are not closed on this path.
            Log.e(TAG, "failed", e)
            return false
        }
        return true
    }

    companion object {

        private const val TAG = "TopicSwitcherParser"
    }
}
