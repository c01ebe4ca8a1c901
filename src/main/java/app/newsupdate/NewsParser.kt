/*
 * Downloads the news list for one news source and writes it to Realm in place of what that source
 * stored before. update fetches the list and returns early on a 403 or an unchanged ETag.
 * Otherwise it runs unlinkOldBindings, saveNewsItems, clearStores and closeStores in that order,
 * and stores the ETag last. saveNewsItems builds each NewsItem and passes it to the private save
 * helpers, which turn JSON lists into bindings, attach them to the item and save them through the
 * EntityFlag.NEWS stores. All stores are built per parser instance on the Realm passed to the
 * constructor.
 */
package app.newsupdate

import android.util.Log

import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.update.json.JsonS3Webservice
import de.elmenex.messeapp.core.legacy.update.json.LinkJson
import de.elmenex.messeapp.core.legacy.update.json.NewsItemCategoryRefJson
import de.elmenex.messeapp.core.legacy.update.json.NewsItemJson
import de.elmenex.messeapp.core.legacy.update.json.NewsItemMediaJson
import de.elmenex.messeapp.core.legacy.update.json.NewsItemPersonJson
import de.elmenex.messeapp.core.legacy.update.json.TagJson

import app.content.RealmUtils
import app.content3.PersonBinding
import app.content3.PersonBindingStore
import app.content3.PersonFunctionRepository
import app.content3.PersonStore
import app.catalog.Category
import app.catalog.CategoryBindingRepository
import app.catalog.CategoryRepository
import app.catalog.CategoryType
import app.catalog.SubCategory
import app.data.EntityFlag
import app.res.AppHolder
import app.exhibitor2.ExhibitorRepository
import app.extensions.hasEtagChanged
import app.extensions.storeEtag
import filemanager.PersonDetailsEntity
import filemanager.RemoteFileManager
import links.JobOfferLink
import links.LinkStore
import app.model2.Subscription
import app.model2.TagRepository
import app.news.ItemKind
import app.news.NewsItem
import app.news.NewsItemRepository
import app.news.NewsSource

import io.realm.Realm
import io.realm.RealmList

import java.net.HttpURLConnection
import java.util.Locale

import javax.inject.Inject

/**
 * Open so a subclass can override update and still reuse the protected unlink, save, clear and
 * close steps.
 */
open class NewsParser(realm: Realm, val newsSource: NewsSource) {
    @Inject
    lateinit var jsonS3Webservice: JsonS3Webservice

    /**
     * The six stores built with EntityFlag.NEWS hold what this parser writes. unlinkOldBindings
     * marks their entries unconfirmed, and clearStores calls getUnconfirmed on each of them.
     */
    private val newsItems: NewsItemRepository = NewsItemRepository.builder().withFlag(EntityFlag.NEWS).withRealm(realm).build()
    private val categories: CategoryBindingRepository = CategoryBindingRepository.builder().withFlag(EntityFlag.NEWS).withRealm(realm).build()
    private val persons: PersonBindingStore = PersonBindingStore.create().withFlag(EntityFlag.NEWS).withRealm(realm).build()
    private val media: RemoteFileManager = RemoteFileManager.builder().withFlag(EntityFlag.NEWS).withRealm(realm).build()
    private val links: LinkStore = LinkStore.builder().withFlag(EntityFlag.NEWS).withRealm(realm).build()
    private val tags: TagRepository = TagRepository.builder().withFlag(EntityFlag.NEWS).withRealm(realm).build()
    
    /**
     * The stores without a flag are only read, to resolve references from the JSON. None of them
     * appear in unlinkOldBindings or clearStores, but closeStores closes them too.
     */
    private val categoryStore: CategoryRepository = CategoryRepository.builder().withRealm(realm).build()
    private val personStore: PersonStore = PersonStore.create().withRealm(realm).build()
    private val functionStore: PersonFunctionRepository = PersonFunctionRepository.builder().withRealm(realm).build()
    private val exhibitorStore: ExhibitorRepository = ExhibitorRepository.builder().withRealm(realm).build()

    init {
        // Injection runs in init, so jsonS3Webservice is set only once the constructor is done; a
        // subclass injects its own fields again in its own init.
        AppHolder.component().inject(this)
    }

    private fun buildSearchIndex(newsItem: NewsItem) {
        // Every segment is lowercased and followed by ";", so segments "Foo" and "Bar" give
        // "foo;bar;".
        val searchIndex = StringBuilder()
        val segments: MutableList<String> = RealmUtils.extractAsciiSegments(newsItem.title)

        segments += RealmUtils.extractAsciiSegments(newsItem.subtitle)

        newsItem.tags.forEach { segments += RealmUtils.extractAsciiSegments(it.key) }

        // Locale.ENGLISH keeps lowercasing independent of the device locale, for example the
        // Turkish dotless i.
        segments.forEach { searchIndex.append(it.lowercase(Locale.ENGLISH)); searchIndex.append(";") }

        newsItem.setSearchIndex(searchIndex.toString())
    }

    private fun saveCategories(newsItem: NewsItem, categoryIds: ArrayList<NewsItemCategoryRefJson>?) {
        val bindings = RealmList<SubCategory>()

        // A null list saves an empty binding list, so the item ends up with no categories.
        categoryIds?.forEach { categoryId ->
            val parent = categoryStore.findCategory(categoryId.idRef) { it.isNewsCategory() }

            if (parent == null) {
                Log.w("NewsParser", "unknown category for news item '${newsItem.realmId}', category: ${categoryId.idRef}")
                return@forEach
            }

            bindings += SubCategory().apply {
                setCategory(parent)
                setKey(newsItem.realmId)
                // A missing direct flag counts as true, so the binding is active.
                setActive(categoryId.direct ?: true)
            }
        }

        newsItem.setCategoryBindings(bindings)
        categories.saveCategories(bindings)
    }

    private fun attachExhibitor(newsItem: NewsItem, exhibitorId: String?) {
        // A null exhibitorId leaves the exhibitor unset. An id that findByIdAndConfirm cannot
        // resolve is logged and also leaves it unset.
        exhibitorId?.let {
            val exhibitor = exhibitorStore.findByIdAndConfirm(exhibitorId)

            if (exhibitor == null) {
                Log.w("NewsParser", "unknown person for news item '${newsItem.realmId}', exhibitor: $exhibitorId")
                return
            }

            newsItem.setExhibitor(exhibitor)
        }
    }

    private fun saveLinks(newsItem: NewsItem, links: ArrayList<LinkJson>?) {
        val bindings = RealmList<JobOfferLink>()

        // Links that lack a target or a title are dropped. The parameter shadows the field, so the
        // store is reached as this.links.
        links?.filter { it.target != null && it.title != null }?.forEach { linkJson ->
            bindings += JobOfferLink().apply {
                // A missing link type defaults to "url".
                setType(linkJson.type ?: "url")
                setText(linkJson.title)
                setUrl(linkJson.target)
            }
        }

        newsItem.setLinks(bindings)
        this.links.saveAll(bindings)
    }

    private fun saveMedia(newsItem: NewsItem, mediaJsons: ArrayList<NewsItemMediaJson>?) {
        val bindings = RealmList<PersonDetailsEntity>()

        mediaJsons?.forEach { mediaJson ->
            bindings += PersonDetailsEntity().apply {
                url = mediaJson.url
                thumbnailUrl = mediaJson.thumbnailUrl
                name = mediaJson.title.orEmpty()
                subtitle = mediaJson.subtitle.orEmpty()
                // A size that is not an integer string becomes null instead of throwing.
                size = mediaJson.size?.toIntOrNull()
                contentType = mediaJson.contentType ?: "image/*"
                // An order that does not parse as a whole number leaves order untouched.
                // Converting through Long keeps only the low 32 bits, so "4294967297" gives 1.
                mediaJson.order?.let { it.toLongOrNull() }?.let { order = it.toInt() }
            }
        }

        newsItem.setMedia(bindings)
        media.saveAll(bindings)
    }

    private fun savePersons(newsItem: NewsItem, personJsonList: ArrayList<NewsItemPersonJson>?) {
        val personBindings = RealmList<PersonBinding>()

        personJsonList?.forEach { personJson ->
            val binding = PersonBinding()
            // A person reference that findAndConfirm cannot resolve is logged and adds no binding.
            // The function is looked up by functionIdRef with no check on the result.
            val entity = personStore.findAndConfirm(personJson.idRef)

            if (entity == null) {
                Log.w("NewsParser", "unknown person for news item '${newsItem.realmId}', person: ${personJson.idRef}")
                return@forEach
            }

            binding.setPerson(entity)
            binding.setPersonFunction(functionStore.findByRealmId(personJson.functionIdRef))
            personBindings += binding
        }

        newsItem.setPersonBindings(personBindings)
        this.persons.saveAll(personBindings)
    }

    private fun saveTags(newsItem: NewsItem, tagJsons: ArrayList<TagJson>?) {
        val bindings = RealmList<Subscription>()

        // Each tag name becomes one Subscription key, and duplicate names are kept as separate
        // entries.
        tagJsons?.forEach { tagJson ->
            bindings += Subscription().apply {
                key = tagJson.tagName
            }
        }

        newsItem.setTags(bindings)
        tags.addAll(bindings)
    }

    /**
     * Runs last in update, after clearStores, because clearStores still uses the stores.
     */
    protected fun closeStores() {
        newsItems.close()
        categoryStore.close()
        categories.close()
        persons.close()
        media.close()
        links.close()
        personStore.close()
        functionStore.close()
        exhibitorStore.close()
        tags.close()
    }

    /**
     * Must run after saveNewsItems, so getUnconfirmed sees the state that remains once the new
     * data is written.
     */
    protected fun clearStores() {
        newsItems.getUnconfirmed()
        categories.getUnconfirmed()
        persons.getUnconfirmed()
        media.getUnconfirmed()
        links.getUnconfirmed()
        tags.getUnconfirmed()
    }

    open fun update(forceUpdate: Boolean): Boolean {
        try {
            val call = jsonS3Webservice.news()
            val response = call.execute()

            val responseCode = AppUtils.getRootResponseCode(response.raw())
            val webserviceUri = call.request().url.toString()

            // A 403 counts as success: nothing is changed and the caller sees true.
            if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                Log.w("NewsParser", "webservice not available: $webserviceUri")
                return true
            }

            // When the ETag is unchanged and no update is forced, the ETag is stored again and
            // saving is skipped.
            if (!response.raw().hasEtagChanged() && !forceUpdate) {
                Log.i("NewsParser", "skip unmodified webservice: $webserviceUri")
                response.raw().storeEtag()
                return true
            }

            // A null body returns false before anything is unconfirmed, so the stored data stays
            // as it was.
            val body = response.body() ?: return false

            unlinkOldBindings()
            saveNewsItems(body.newsItems)
            clearStores()
            closeStores()
            // The ETag is stored only once the news items are saved.
            response.raw().storeEtag()

            return true
        } catch (ex: Exception) {
            Log.e("NewsParser", "failed", ex)
            return false
        }
    }

    protected fun saveNewsItems(newsItemsJsonList: ArrayList<NewsItemJson>) {
        newsItemsJsonList.forEach {
            val newsItem = NewsItem().apply {
                setNewsSource(this@NewsParser.newsSource)
                setRealmId(it.id)
                setTitle(it.title)
                setSectionKey(RealmUtils.sectionKey(it.title))
                setSubtitle(it.subtitle)
                setText(it.text)
                setUrl(it.url)
                setDate(it.date)
                setLogo(it.logo)
                setBackgroundImageUrl(it.backgroundImageUrl)
                // A null type gives UNKNOWN. valueOf is case sensitive and throws for any name
                // that is not a constant, so "story" also ends up as UNKNOWN through the catch.
                kind = try {
                    it.type?.let { type -> ItemKind.valueOf(type) } ?: ItemKind.UNKNOWN
                } catch (e: Exception) {
                    Log.w("NewsParser", "unknown type name '${it.type}', setting to UNKNOWN")
                    ItemKind.UNKNOWN
                }

                setExternalUrl(it.externalUrl)
            }

            // The bindings are attached before the checks below, because the story rule reads
            // media and exhibitor.
            saveCategories(newsItem, it.categoryIds)
            saveMedia(newsItem, it.mediaItems)
            saveLinks(newsItem, it.links)
            savePersons(newsItem, it.persons)
            saveTags(newsItem, it.tags)
            attachExhibitor(newsItem, it.exhibitorId)

            // A STORY with no media or no exhibitor is not copied. Its bindings have already been
            // saved by the helpers above.
            if (newsItem.kind == ItemKind.STORY && (newsItem.media.isEmpty() || newsItem.exhibitor == null)) {
                Log.w("NewsParser", "Skip news story ${newsItem.realmId} (\"${newsItem.title}\") because it has no media or no organization attached.")
            } else {
                // The search index is set on the object returned by copy, not on the local
                // newsItem.
                buildSearchIndex(newsItems.copy(newsItem))
            }
        }
    }

    // Marks the stored items of this news source and all their bindings as unconfirmed before new data is saved
    protected fun unlinkOldBindings() {
        // The nested path newsSource.realmId limits the query to items of this parser's source, so
        // other sources keep their data.
        val newsItemsToUnlink = newsItems.realm
            .where(NewsItem::class.java)
            .equalTo(RealmUtils.joinWithDots("newsSource", "realmId"), newsSource.realmId).findAll()

        newsItems.setConfirmedForAll(false, newsItemsToUnlink)
        categories.setConfirmedAll(false, newsItemsToUnlink.flatMap { it.categoryBindings }.toList())
        persons.setConfirmedForBindings(false, newsItemsToUnlink.flatMap { it.personBindings }.toList())
        media.setAvailableForAll(false, newsItemsToUnlink.flatMap { it.media }.toList())
        links.setConfirmedAll(false, newsItemsToUnlink.flatMap { it.links }.toList())
        tags.setConfirmedForItems(false, newsItemsToUnlink.flatMap { it.tags }.toList())
    }

    companion object {
        /**
         * Used as the filter in saveCategories.
         */
        private fun Category.isNewsCategory() = categoryType == CategoryType.NEWS
    }
}
