/*
 * Downloads job offers from the JSON webservice and writes them into Realm through stores that all
 * share the Realm given to the constructor. updateJobOffers drives the flow: it fetches, checks
 * the ETag, and marks every stored job offer and its relations as unconfirmed. It then rebuilds
 * each offer and its category, link, media and person relations from the JSON. Next it calls
 * getUnconfirmed on the stores it reset and closes every store. An offer whose exhibitor cannot be
 * found is skipped whole and never copied into the store.
 */
package jobOffers

import android.util.Log
import app.catalog.CategoryBindingRepository
import app.catalog.Category
import app.catalog.CategoryRepository
import app.catalog.CategoryType
import app.catalog.SubCategory
import app.content.RealmUtils
import app.content3.PersonBinding
import app.content3.PersonBindingStore
import app.content3.PersonFunctionRepository
import app.content3.PersonStore
import app.content3.ContentEntityRealm
import app.data.EntityFlag
import app.exhibitor2.ExhibitorRealm
import app.exhibitor2.ExhibitorRepository
import app.extensions.hasEtagChanged
import app.extensions.storeEtag
import links.JobOfferLink
import links.LinkStore
import app.joboffer.JobOfferStore
import app.joboffer.MyScheduleEntry
import app.res.AppHolder
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.update.json.CategoryRefJson
import de.elmenex.messeapp.core.legacy.update.json.JobOfferJson
import de.elmenex.messeapp.core.legacy.update.json.JobOfferWebserviceResponse
import de.elmenex.messeapp.core.legacy.update.json.JsonS3Webservice
import de.elmenex.messeapp.core.legacy.update.json.LinkJson
import de.elmenex.messeapp.core.legacy.update.json.MediaJson
import de.elmenex.messeapp.core.legacy.update.json.PersonJson
import filemanager.PersonDetailsEntity
import filemanager.RemoteFileManager
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmResults
import java.net.HttpURLConnection
import java.util.Locale
import javax.inject.Inject
import retrofit2.Call
import retrofit2.Response

/**
 * Parser for job offer JSON data from web service
 */
class JobOfferParser(realm: Realm)
{
    /**
     * The job offer, binding, media, exhibitor and link stores carry the JOB_OFFER flag; the
     * category, person and person function stores are built without a flag.
     */
    private val jobOfferStore: JobOfferStore = JobOfferStore.builder().withFlag(EntityFlag.JOB_OFFER).withRealm(realm).build()
    private val jobOfferCategoryStore: CategoryBindingRepository = CategoryBindingRepository.builder().withFlag(EntityFlag.JOB_OFFER).withRealm(realm).build()
    private val jobOfferPersonStore: PersonBindingStore = PersonBindingStore.create().withFlag(EntityFlag.JOB_OFFER).withRealm(realm).build()
    private val mediaStore: RemoteFileManager = RemoteFileManager.builder().withFlag(EntityFlag.JOB_OFFER).withRealm(realm).build()
    private val categoryStore: CategoryRepository = CategoryRepository.builder().withRealm(realm).build()
    private val personStore: PersonStore = PersonStore.create().withRealm(realm).build()
    private val personFunctionStore: PersonFunctionRepository = PersonFunctionRepository.builder().withRealm(realm).build()
    private val exhibitorStore: ExhibitorRepository = ExhibitorRepository.builder().withFlag(EntityFlag.JOB_OFFER).withRealm(realm).build()
    private val linkStore: LinkStore = LinkStore.builder().withFlag(EntityFlag.JOB_OFFER).withRealm(realm).build()

    @Inject lateinit var jsonS3Webservice: JsonS3Webservice

    init
    {
        // Injection runs in the constructor. If jsonS3Webservice is still unset, the lateinit
        // access in updateJobOffers throws, and the catch there turns that into a false result.
        AppHolder.service.injectJobOfferParser(this)
    }

    /**
     * Normalizes the tags of a job offer.
     */
    private fun normalizeTags(jobOffer: MyScheduleEntry) {
        // Builds the search string only from the title's ASCII segments, each lowercased and
        // followed by a semicolon; for example, the segments "Java" and "Dev" give "java;dev;".
        val stringBuilder: StringBuilder = StringBuilder()
        for (segment: String in RealmUtils.extractAsciiSegments(jobOffer.title))
        {
            // A fixed English locale keeps case mapping the same on every device, for example
            // under a Turkish locale with its dotless i.
            stringBuilder.append(segment.lowercase(Locale.ENGLISH))
            stringBuilder.append(";")
        }
        jobOffer.lowerCaseSearchString = stringBuilder.toString()
    }

    /**
     * Closes every store built in the constructor; updateJobOffers calls it only after a parse has
     * finished.
     */
    private fun closeStores()
    {
        this.jobOfferStore.close()
        this.categoryStore.close()
        this.jobOfferCategoryStore.close()
        this.jobOfferPersonStore.close()
        this.mediaStore.close()
        this.personStore.close()
        this.personFunctionStore.close()
        this.exhibitorStore.close()
        this.linkStore.close()
    }

    /**
     * Calls getUnconfirmed on exactly the five stores whose entries removeOldRelations marked as
     * unconfirmed; the category, person, person function and exhibitor stores are left alone.
     */
    private fun saveStores()
    {
        this.jobOfferStore.getUnconfirmed()
        this.jobOfferCategoryStore.getUnconfirmed()
        this.jobOfferPersonStore.getUnconfirmed()
        this.mediaStore.getUnconfirmed()
        this.linkStore.getUnconfirmed()
    }

    /**
     * Resolves each reference only to a category whose type is JOBOFFER; unknown ids are logged
     * and dropped. When json is null, the offer still gets an empty binding list.
     */
    private fun attachCategories(entity: MyScheduleEntry, json: List<CategoryRefJson>?)
    {
        val subCategories: RealmList<SubCategory> = RealmList()
        if (json != null)
        {
            for (categoryRef: CategoryRefJson in json)
            {
                val category: Category? = this.categoryStore.findCategory(categoryRef.idRef) { category: Category -> category.categoryType == CategoryType.JOBOFFER }

                if (category == null)
                {
                    Log.w("JobOfferParser", "unknown category for jobOffer item '" + entity.realmId + "', category: " + categoryRef.idRef)
                    continue
                }

                val subCategoryEntity: SubCategory = SubCategory()
                subCategoryEntity.category = category
                // The key is the job offer's realmId, which ties the binding back to its offer.
                subCategoryEntity.key = entity.realmId
                // A missing "direct" flag counts as a direct binding.
                subCategoryEntity.isActive = categoryRef.direct ?: true
                subCategories.add(subCategoryEntity)
            }
        }
        entity.categoryBindings = subCategories
        this.jobOfferCategoryStore.saveCategories(subCategories)
    }

    /**
     * Each offer is built as a fresh object from its JSON, so fields missing from the JSON are not
     * carried over from an earlier stored copy.
     */
    private fun parseJobOffers(jobOfferItems: List<JobOfferJson>)
    {
        for (json: JobOfferJson in jobOfferItems)
        {
            val `object`: MyScheduleEntry = MyScheduleEntry()
            `object`.realmId = json.id
            `object`.title = json.title
            `object`.sectionKey = RealmUtils.sectionKey(json.title)
            `object`.careerLevel = json.careerLevel
            `object`.homeOffice = json.homeOffice
            `object`.backgroundImageUrl = json.backgroundImageUrl
            `object`.descriptionLong = json.descriptionLong
            `object`.requirements = json.requirements
            `object`.start = json.start
            `object`.showFrom = json.showFrom
            `object`.showUntil = json.showUntil
            // The order field arrives as a string: "3" sorts as 3, while a missing or non-numeric
            // value such as "x" sorts as 0.
            `object`.sortOrder = json.order?.toIntOrNull() ?: 0
            `object`.updated = json.updated
            `object`.descriptionShort = json.descriptionShort
            `object`.logoUrl = json.logoUrl
            `object`.location = json.location
            `object`.employment = json.employment

            // The exhibitor is resolved first; if it is unknown, none of the relations are built
            // and the offer is not copied into the store.
            if (this.attachExhibitor(`object`, json.organizationId))
            {
                this.attachCategories(`object`, json.cats)
                this.attachLinks(`object`, json.links)
                this.attachMedia(`object`, json.media)
                this.attachPersons(`object`, json.persons)
                // The relations are set on the object before copyOne so that they are part of what
                // is copied. normalizeTags then writes its search string to the object that
                // copyOne returns.
                this.normalizeTags(this.jobOfferStore.copyOne(`object`))
            }
        }
    }

    private fun attachLinks(entity: MyScheduleEntry, json: List<LinkJson>?)
    {
        val links: RealmList<JobOfferLink> = RealmList()

        if (json != null)
        {
            // Links with no target or no title are dropped; a link with no type gets the type
            // "url".
            val jsonLinks: List<LinkJson> = json.filter { linkJson: LinkJson -> linkJson.target != null && linkJson.title != null }
            for (jsonLink: LinkJson in jsonLinks)
            {
                val media: JobOfferLink = JobOfferLink()
                media.type = jsonLink.type ?: "url"
                media.text = jsonLink.title
                media.url = jsonLink.target
                links.add(media)
            }
        }
        // A null json still replaces the offer's links with an empty list.
        entity.links = links
        this.linkStore.saveAll(links)
    }

    private fun attachMedia(entity: MyScheduleEntry, media: List<MediaJson>?)
    {
        val mediaList: RealmList<PersonDetailsEntity> = RealmList()

        if (media != null)
        {
            for (mediaJson: MediaJson in media)
            {
                // Inside the loop, media names the new entity and hides the list parameter of the
                // same name.
                val media: PersonDetailsEntity = PersonDetailsEntity()
                media.url = mediaJson.url
                media.thumbnailUrl = mediaJson.thumbnailUrl
                media.name = mediaJson.title ?: ""
                media.subtitle = mediaJson.subtitle ?: ""
                media.size = mediaJson.size?.toIntOrNull()
                media.contentType = mediaJson.contentType ?: "image/*"
                val order: Int? = mediaJson.order?.toIntOrNull()
                // Without a valid order, order keeps the default that PersonDetailsEntity gives it.
                if (order != null)
                {
                    media.order = order
                }
                mediaList.add(media)
            }
        }
        entity.media = mediaList
        this.mediaStore.saveAll(mediaList)
    }

    /**
     * Looks up the organization id in the exhibitor store flagged for job offers. A false return
     * makes parseJobOffers skip the whole offer.
     */
    private fun attachExhibitor(entity: MyScheduleEntry, exhibitor: String): Boolean
    {
        // attach assigned exhibitor
        val exhibitorEntity: ExhibitorRealm? = exhibitorStore.findByIdAndConfirm(exhibitor)
        if (exhibitorEntity == null)
        {
            Log.w("JobOfferParser", "unknown exhibitor for jobOffer" + entity.realmId + ", exhibitor: " + exhibitor)
            return false
        }

        entity.exhibitor = exhibitorEntity
        return true
    }

    private fun attachPersons(entity: MyScheduleEntry, persons: List<PersonJson>?)
    {
        val personBindings: RealmList<PersonBinding> = RealmList()
        if (persons != null)
        {
            for (personJson: PersonJson in persons)
            {
                // The binding object is made before the lookup but is added only when the person
                // is found; unknown persons are logged and skipped.
                val personBindingEntity: PersonBinding = PersonBinding()
                val person: ContentEntityRealm? = personStore.findAndConfirm(personJson.idRef)
                if (person == null)
                {
                    Log.w("JobOfferParser", "unknown person for jobOffer item '" + entity.realmId + "', person: " + personJson.idRef)
                    continue
                }
                personBindingEntity.person = person
                // personFunction takes the lookup result as it is, with no check of its own here.
                personBindingEntity.personFunction = personFunctionStore.findByRealmId(personJson.functionIdRef)
                personBindings.add(personBindingEntity)
            }
        }
        entity.personBindings = personBindings
        jobOfferPersonStore.saveAll(personBindings)
    }


    /**
     * Marks every stored job offer, with all its category bindings, person bindings, media and
     * links, as unconfirmed or unavailable. Whatever the new data no longer references therefore
     * keeps that state when saveStores runs, so this must run before parseJobOffers.
     */
    private fun removeOldRelations()
    {
        val jobOffers: RealmResults<MyScheduleEntry> = jobOfferStore.primaryRealm.where(MyScheduleEntry::class.java).findAll()
        this.jobOfferStore.setCollectionConfirmed(false, jobOffers)
        this.jobOfferCategoryStore.setConfirmedAll(false, jobOffers.flatMap { it.categoryBindings }.toList())
        this.jobOfferPersonStore.setConfirmedForBindings(false, jobOffers.flatMap { it.personBindings }.toList())
        this.mediaStore.setAvailableForAll(false, jobOffers.flatMap { it.media }.toList())
        this.linkStore.setConfirmedAll(false, jobOffers.flatMap { it.links }.toList())
    }

    /**
     * Returns true when the data were parsed, when they were skipped as unchanged, or when the
     * service answered 403. It returns false when the body is null or any exception is thrown.
     */
    fun updateJobOffers(forceUpdate: Boolean): Boolean
    {
        try
        {
            val call: Call<JobOfferWebserviceResponse> = this.jsonS3Webservice.jobOffers()
            val execute: Response<JobOfferWebserviceResponse> = call.execute()
            val responseCode: Int = AppUtils.getRootResponseCode(execute.raw())
            val endpointUrl: String = call.request().url.toString()

            // A 403 counts as success: the stored data are left untouched and no ETag is stored.
            if (responseCode == HttpURLConnection.HTTP_FORBIDDEN)
            {
                Log.w("JobOfferParser", "webservice not available: $endpointUrl")
                return true
            }

            // forceUpdate parses even when the ETag is unchanged. The ETag is stored on both
            // paths, on this one once the job offers are saved.
            if (execute.raw().hasEtagChanged() || forceUpdate)
            {
                val webserviceResponse: JobOfferWebserviceResponse? = execute.body()
                // A null body returns before removeOldRelations, so the stored offers are not
                // marked unconfirmed.
                if (webserviceResponse == null) return false
                // Order matters: first the reset, then the rebuild, then getUnconfirmed on the
                // reset stores, and last the closing of the stores.
                removeOldRelations()
                parseJobOffers(webserviceResponse.jobOffer)
                this.saveStores()
                this.closeStores()
                // If any step above throws, this line is not reached, and this call stores no
                // ETag.
                execute.raw().storeEtag()
                return true
            }
            Log.i("JobOfferParser", "skip unmodified webservice: $endpointUrl")
            // On the unchanged path the ETag is stored without touching any store, and the stores
            // stay open.
            execute.raw().storeEtag()
            return true
        }
        catch (e: Exception)
        {
            Log.e("JobOfferParser", "failed", e)
            return false
        }
    }

    /**
     * The companion object declares no members.
     */
    companion object
}
