package jobOffers

import android.util.Log
import app.catalog.CategoryBindingRepository
import app.catalog.CategoryEntity
import app.catalog.CategoryRepository
import app.catalog.CategoryType
import app.catalog.SubcategoryEntity
import app.content.RealmUtils
import app.content3.PersonBindingEntity
import app.content3.PersonBindingStore
import app.content3.PersonFunctionRepository
import app.content3.PersonStore
import app.content3.RealmPerson
import app.data.EntityFlag
import app.exhibitor2.ExhibitorEntity
import app.exhibitor2.ExhibitorRepository
import app.extensions.hasEtagChanged
import app.extensions.storeEtag
import app.joblink.JobOfferLinkEntity
import app.joblink.LinkStore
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
import filemanager.PersonDetails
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
     * All stores built with EntityFlag.JOB_OFFER share this Realm, so the reset, parse and confirm
     * steps in updateJobOffers all act on the job-offer slice of the same data.
     */
    private val jobOfferStore: JobOfferStore = JobOfferStore.builder().withFlag(EntityFlag.JOB_OFFER).withRealm(realm).build()
    private val jobOfferCategoryStore: CategoryBindingRepository = CategoryBindingRepository.builder().withFlag(EntityFlag.JOB_OFFER).withRealm(realm).build()
    private val jobOfferPersonStore: PersonBindingStore = PersonBindingStore.create().withFlag(EntityFlag.JOB_OFFER).withRealm(realm).build()
    private val mediaStore: RemoteFileManager = RemoteFileManager.builder().withFlag(EntityFlag.JOB_OFFER).withRealm(realm).build()
    /**
     * Category, person and person-function lookups carry no flag, so they resolve entries that
     * exist apart from job offers.
     */
    private val categoryStore: CategoryRepository = CategoryRepository.builder().withRealm(realm).build()
    private val personStore: PersonStore = PersonStore.create().withRealm(realm).build()
    private val personFunctionStore: PersonFunctionRepository = PersonFunctionRepository.builder().withRealm(realm).build()
    private val exhibitorStore: ExhibitorRepository = ExhibitorRepository.builder().withFlag(EntityFlag.JOB_OFFER).withRealm(realm).build()
    private val linkStore: LinkStore = LinkStore.builder().withFlag(EntityFlag.JOB_OFFER).withRealm(realm).build()

    @Inject lateinit var jsonS3Webservice: JsonS3Webservice

    init
    {
        // jsonS3Webservice is only set here, so updateJobOffers depends on this injection having
        // run in the constructor.
        AppHolder.service.injectJobOfferParser(this)
    }

    /**
     * Normalizes the tags of a job offer.
     */
    private fun normalizeTags(jobOffer: MyScheduleEntry) {
        val stringBuilder: StringBuilder = StringBuilder()
        for (segment: String in RealmUtils.extractAsciiSegments(jobOffer.title))
        {
            stringBuilder.append(segment.lowercase(Locale.ENGLISH))
            stringBuilder.append(";")
        }
        jobOffer.tags = stringBuilder.toString()
    }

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

    private fun saveStores()
    {
        this.jobOfferStore.confirmed
        this.jobOfferCategoryStore.confirmed
        this.jobOfferPersonStore.confirmed
        this.mediaStore.confirmed
        this.linkStore.confirmed
    }

    /**
     * Links the job offer to JOBOFFER categories only. A null list still assigns an empty list, so
     * earlier categories are dropped.
     */
    private fun attachCategories(entity: MyScheduleEntry, json: List<CategoryRefJson>?)
    {
        val subCategories: RealmList<SubcategoryEntity> = RealmList()
        if (json != null)
        {
            for (categoryRef: CategoryRefJson in json)
            {
                val category: CategoryEntity? = this.categoryStore.findCategory(categoryRef.getIdRef()) { category: CategoryEntity -> category.categoryType == CategoryType.JOBOFFER }

                // An unknown id, or a category of another type, is logged and skipped without
                // failing the job offer.
                if (category == null)
                {
                    Log.w("JobOfferParser", "unknown category for jobOffer item '" + entity.realmId + "', category: " + categoryRef.getIdRef())
                    continue
                }

                val subCategoryEntity: SubcategoryEntity = SubcategoryEntity()
                subCategoryEntity.category = category
                // The binding takes the job offer's id, not the category's.
                subCategoryEntity.realmId = entity.realmId
                // A missing "direct" flag counts as selected.
                subCategoryEntity.isSelected = categoryRef.getDirect() ?: true
                subCategories.add(subCategoryEntity)
            }
        }
        entity.categories = subCategories
        this.jobOfferCategoryStore.saveCategories(subCategories)
    }

    private fun parseJobOffers(jobOfferItems: List<JobOfferJson>)
    {
        for (json: JobOfferJson in jobOfferItems)
        {
            val `object`: MyScheduleEntry = MyScheduleEntry()
            `object`.realmId = json.getId()
            `object`.title = json.getTitle()
            `object`.sectionKey = RealmUtils.sectionKey(json.getTitle())
            `object`.careerLevel = json.getCareerLevel()
            `object`.homeOffice = json.getHomeOffice()
            `object`.backgroundImageUrl = json.getBackgroundImageUrl()
            `object`.descriptionLong = json.getDescriptionLong()
            `object`.requirements = json.getRequirements()
            `object`.start = json.getStart()
            `object`.showFrom = json.getShowFrom()
            `object`.showUntil = json.getShowUntil()
            `object`.updated = json.getUpdated()
            `object`.descriptionShort = json.getDescriptionShort()
            `object`.website = json.getLogoUrl()
            `object`.location = json.getLocation()
            `object`.employment = json.getEmployment()

            // A job offer with no known exhibitor is skipped entirely: no relations are attached
            // and nothing is copied into the store.
            if (this.attachExhibitor(`object`, json.getOrganizationId()))
            {
                this.attachCategories(`object`, json.getCats())
                this.attachLinks(`object`, json.getLinks())
                this.attachMedia(`object`, json.getMedia())
                this.attachPersons(`object`, json.getPersons())
                // The tags go onto the object that copyOne returns, not onto the local `object`.
                this.normalizeTags(this.jobOfferStore.copyOne(`object`))
            }
        }
    }

    private fun attachLinks(entity: MyScheduleEntry, json: List<LinkJson>?)
    {
        val links: RealmList<JobOfferLinkEntity> = RealmList()

        if (json != null)
        {
            // Links without a target or a title are dropped. A missing type defaults to "url".
            val jsonLinks: List<LinkJson> = json.filter { linkJson: LinkJson -> linkJson.getTarget() != null && linkJson.getTitle() != null }
            for (jsonLink: LinkJson in jsonLinks)
            {
                val media: JobOfferLinkEntity = JobOfferLinkEntity()
                media.type = jsonLink.getType() ?: "url"
                media.title = jsonLink.getTitle()
                media.target = jsonLink.getTarget()
                links.add(media)
            }
        }
        entity.links = links
        this.linkStore.saveAll(links)
    }

    private fun attachMedia(entity: MyScheduleEntry, media: List<MediaJson>?)
    {
        val mediaList: RealmList<PersonDetails> = RealmList()

        if (media != null)
        {
            for (mediaJson: MediaJson in media)
            {
                val media: PersonDetails = PersonDetails()
                media.url = mediaJson.getUrl()
                media.thumbnailUrl = mediaJson.getThumbnailUrl()
                media.name = mediaJson.getTitle()
                media.subtitle = mediaJson.getSubtitle()
                // Size and order arrive as strings. Non-numeric values become null instead of
                // throwing.
                media.size = mediaJson.getSize()?.toIntOrNull()
                media.contentType = mediaJson.getContentType() ?: "image/*"
                val order: Int? = mediaJson.getOrder()?.toIntOrNull()
                // Without a valid order, rank keeps the default that PersonDetails gives it.
                if (order != null)
                {
                    media.rank = order
                }
                mediaList.add(media)
            }
        }
        entity.media = mediaList
        this.mediaStore.saveAll(mediaList)
    }

    /**
     * Returns false when the exhibitor id is unknown, and the caller then skips the job offer.
     */
    private fun attachExhibitor(entity: MyScheduleEntry, exhibitor: String): Boolean
    {
        // attach assigned exhibitor
        val exhibitorEntity: ExhibitorEntity? = exhibitorStore.findById(exhibitor)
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
        val personBindings: RealmList<PersonBindingEntity> = RealmList()
        if (persons != null)
        {
            for (personJson: PersonJson in persons)
            {
                val personBindingEntity: PersonBindingEntity = PersonBindingEntity()
                val person: RealmPerson? = personStore.findById(personJson.getIdRef())
                // Unknown persons are logged and left out. The function lookup result is stored as
                // returned.
                if (person == null)
                {
                    Log.w("JobOfferParser", "unknown person for jobOffer item '" + entity.realmId + "', person: " + personJson.getIdRef())
                    continue
                }
                personBindingEntity.person = person
                personBindingEntity.personFunction = personFunctionStore.findByRealmId(personJson.getFunctionIdRef())
                personBindings.add(personBindingEntity)
            }
        }
        entity.persons = personBindings
        jobOfferPersonStore.saveAll(personBindings)
    }


    /**
     * Marks every stored job offer and all its category, person, media and link relations as
     * unconfirmed or unavailable. It runs before parsing, so it covers only records that existed
     * before this update.
     */
    private fun removeOldRelations()
    {
        val jobOffers: RealmResults<MyScheduleEntry> = jobOfferStore.primaryRealm.where(MyScheduleEntry::class.java).findAll()
        this.jobOfferStore.setCollectionConfirmed(false, jobOffers)
        this.jobOfferCategoryStore.setConfirmedAll(false, jobOffers.flatMap { it.categories }.toList())
        this.jobOfferPersonStore.setConfirmedForBindings(false, jobOffers.flatMap { it.persons }.toList())
        this.mediaStore.setAvailableForAll(false, jobOffers.flatMap { it.media }.toList())
        this.linkStore.setConfirmedAll(false, jobOffers.flatMap { it.links }.toList())
    }

    fun updateJobOffers(forceUpdate: Boolean): Boolean
    {
        try
        {
            val call: Call<JobOfferWebserviceResponse> = this.jsonS3Webservice.jobOffers()
            val execute: Response<JobOfferWebserviceResponse> = call.execute()
            val responseCode: Int = AppUtils.getRootResponseCode(execute.raw())
            val endpointUrl: String = call.request().url.toString()

            // 403 is reported as success: the feed is treated as absent, and stored data and the
            // ETag stay as they are.
            if (responseCode == HttpURLConnection.HTTP_FORBIDDEN)
            {
                Log.w("JobOfferParser", "webservice not available: $endpointUrl")
                return true
            }

            // forceUpdate parses even when the ETag is unchanged. The ETag is stored before the
            // body is read, on both paths.
            if (hasEtagChanged(execute.raw()) || forceUpdate)
            {
                storeEtag(execute.raw())
                val webserviceResponse: JobOfferWebserviceResponse? = execute.body()
                if (webserviceResponse == null) return false
                // Order matters: reset the old flags, parse the new items, confirm, then close.
                // The stores are closed only on this path.
                removeOldRelations()
                parseJobOffers(webserviceResponse.getJobOffer())
                this.saveStores()
                this.closeStores()
                return true
            }
            Log.i("JobOfferParser", "skip unmodified webservice: $endpointUrl")
            storeEtag(execute.raw())
            return true
        }
        catch (e: Exception)
        {
            Log.e("JobOfferParser", "failed", e)
            return false
        }
    }

    companion object
}
