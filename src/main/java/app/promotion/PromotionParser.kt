/*
 * Downloads the promotions JSON through an injected webservice and writes each entry into Realm as
 * a promotion linked to its exhibitor, stands and media files. updatePromotions drives the whole
 * flow: it returns early on a 403 or an unchanged ETag; otherwise it flags all stored promotions
 * and their media and then rebuilds every promotion from the payload. A promotion is saved only
 * when its exhibitor is found, and its stands and media are attached before the save. All four
 * stores share the Realm passed to the constructor, and jsonS3Webservice is set by the injection
 * call in init.
 */
package app.promotion

import android.util.Log
import app.content.RealmUtils
import app.data.EntityFlag
import app.exhibitor2.ExhibitorRepository
import app.extensions.hasEtagChanged
import app.extensions.storeEtag
import filemanager.PersonDetailsEntity
import filemanager.RemoteFileManager
import app.model.PromotionRepository
import app.model.RealmEntityModel
import app.res.AppHolder
import venue.Stand
import venue.StandRepository
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.update.json.JsonS3Webservice
import de.elmenex.messeapp.core.legacy.update.json.MediaPromotionJson
import de.elmenex.messeapp.core.legacy.update.json.PromotionJson
import de.elmenex.messeapp.core.legacy.update.json.PromotionWebserviceResponse
import de.elmenex.messeapp.core.legacy.update.json.StandPromotionJson
import io.realm.Realm
import io.realm.RealmList
import java.util.Locale
import javax.inject.Inject

class PromotionParser(realm: Realm) {

    private val promotionStore: PromotionRepository = PromotionRepository.newBuilder()
        .withFlag(EntityFlag.PROMOTION)
        .withRealm(realm)
        .build()
    /**
     * Despite its name, this store holds the media entities (PersonDetailsEntity): saveMedia saves
     * them and unlinkAllStands flags them.
     */
    private val standPromotionStore: RemoteFileManager = RemoteFileManager.builder()
        .withFlag(EntityFlag.PROMOTION)
        .withRealm(realm)
        .build()
    private val standRepository: StandRepository = StandRepository.builder()
        .withRealm(realm)
        .build()
    private val exhibitorRepository = ExhibitorRepository.builder()
        .withFlag(EntityFlag.PROMOTION)
        .withRealm(realm)
        .build()

    /**
     * Reading this before injection has run throws UninitializedPropertyAccessException, so the
     * init block must complete before updatePromotions is called.
     */
    @Inject
    lateinit var jsonS3Webservice: JsonS3Webservice

    init {
        AppHolder.getService().injectPromotionParser(this)
    }

    /**
     * Joins the lowercased ASCII segments of the title, with ";" after each one, so segments "Big"
     * and "Sale" give "big;sale;". Locale.ENGLISH keeps the result the same on every device
     * locale.
     */
    private fun updateSearchText(promotion: RealmEntityModel) {
        val nameBuilder = StringBuilder()
        for (partName in RealmUtils.extractAsciiSegments(promotion.requireTitle())) {
            nameBuilder.append(partName.lowercase(Locale.ENGLISH))
            nameBuilder.append(";")
        }
        promotion.lowerCaseSearchString = nameBuilder.toString()
    }

    private fun closeStores() {
        promotionStore.close()
        standPromotionStore.close()
    }

    private fun openStores() {
        promotionStore.getUnconfirmed()
        standPromotionStore.getUnconfirmed()
    }

    private fun saveMedia(promotion: RealmEntityModel, mediaJsonList: List<MediaPromotionJson>?) {
        val files = RealmList<PersonDetailsEntity>()
        mediaJsonList?.forEach { mediaJson ->
            val entity = PersonDetailsEntity().apply {
                url = mediaJson.url
                thumbnailUrl = mediaJson.thumbnailUrl
                name = mediaJson.title ?: ""
                subtitle = mediaJson.subtitle ?: ""
                size = mediaJson.size?.toIntOrNull()
                contentType = mediaJson.contentType ?: "image/*"
                mediaJson.order?.toIntOrNull()?.let { order = it }
            }
            files.add(entity)
        }

        promotion.media = files
        standPromotionStore.saveAll(files)
    }

    /**
     * Returns false and logs when organizationId matches no exhibitor, and savePromotions then
     * skips the whole promotion.
     */
    private fun attachExhibitor(promotion: RealmEntityModel, organizationId: String): Boolean {
        val exhibitor = exhibitorRepository.findByIdAndConfirm(organizationId)
        if (exhibitor == null) {
            Log.w(
                "PromotionParser",
                "unknown exhibitor for promotion" + promotion.requireRealmId() + ", exhibitor: " + organizationId
            )
            return false
        }
        promotion.exhibitor = exhibitor
        return true
    }

    /**
     * Each JSON item produces a new entity. The exhibitor check gates the other steps, so stands
     * and media are never saved for a skipped promotion. The search text is written to the object
     * that saveOne returns, not to the local instance.
     */
    private fun savePromotions(promotionItems: List<PromotionJson>) {
        for (promotionJson in promotionItems) {
            val promotion = RealmEntityModel()

            promotion.realmId = promotionJson.id
            promotion.title = promotionJson.title
            promotion.sectionKey = RealmUtils.sectionKey(promotionJson.title)
            promotion.descriptionTitle = promotionJson.descriptionTitle
            promotion.description = promotionJson.descriptionLong
            promotion.validStart = promotionJson.validStart
            promotion.validEnd = promotionJson.validEnd
            promotion.subtitle = promotionJson.descriptionShort
            promotion.logoUrl = promotionJson.logoUrl
            promotion.url = promotionJson.url
            promotion.entityType = promotionJson.promotedEntityType
            promotion.promotedEntityId = promotionJson.promotedEntity

            if (attachExhibitor(promotion, promotionJson.organizationId)) {
                attachStands(promotion, promotionJson.stands)
                saveMedia(promotion, promotionJson.media)
                updateSearchText(promotionStore.saveOne(promotion))
            }
        }
    }

    /**
     * Stand ids that are not found are logged and dropped. A null list leaves the promotion with
     * no stands.
     */
    private fun attachStands(promotion: RealmEntityModel, standJsonList: List<StandPromotionJson>?) {
        val stands = RealmList<Stand>()
        standJsonList?.forEach { json ->
            val stand = standRepository.findStandById(json.id)
            if (stand == null) {
                Log.w("PromotionParser", "unknown stand for promotion${promotion.requireRealmId()}, stand: ${json.id}")
            } else {
                stands.add(stand)
            }
        }

        promotion.stands = stands
        standRepository.saveStands(stands)
    }

    /**
     * Selects every stored promotion, not only those in the new payload. distinct() passes each
     * media entity only once, even when several promotions share it.
     */
    private fun unlinkAllStands() {
        val promotions = promotionStore.realm.where(RealmEntityModel::class.java).findAll()
        promotionStore.setConfirmedForCollection(false, promotions)

        val mediaItems = ArrayList<PersonDetailsEntity>()
        promotions.forEach {
            mediaItems.addAll(it.media)
        }
        standPromotionStore.setAvailableForAll(false, mediaItems.distinct())
    }

    /**
     * Returns true when the request succeeds, returns 403, or is skipped as unchanged. Returns
     * false on a null body or on any exception. forceUpdate bypasses only the ETag check, not the
     * 403 check.
     */
    fun updatePromotions(forceUpdate: Boolean): Boolean {
        return try {
            val promotionsCall = jsonS3Webservice.promotions()

            val response = promotionsCall.execute()
            val statusCode = AppUtils.getRootResponseCode(response.raw())
            val promotionsUrl = promotionsCall.request().url.toString()
            // A 403 counts as success but does not store the ETag.
            if (statusCode == 403) {
                Log.w("PromotionParser", "webservice not available: $promotionsUrl")
                return true
            }
            // When the ETag is unchanged, the ETag is stored again and nothing is written.
            if (!response.raw().hasEtagChanged() && !forceUpdate) {
                Log.i("PromotionParser", "skip unmodified webservice: $promotionsUrl")
                response.raw().storeEtag()
                return true
            }
            val payload = response.body()
            if (payload == null) {
                false
            } else {
                // Flagging runs before saving, so promotions missing from the payload stay
                // flagged. storeEtag runs only after all writes finish, so any exception thrown
                // along the way skips it.
                unlinkAllStands()
                savePromotions(payload.promotion)
                openStores()
                closeStores()
                response.raw().storeEtag()
                true
            }
        } catch (e: Exception) {
            // Every exception, including network and Realm errors, is logged and turned into
            // false.
            Log.e("PromotionParser", "failed", e)
            false
        }
    }

    companion object
}
