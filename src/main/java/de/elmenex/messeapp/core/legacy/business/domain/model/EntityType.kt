/*
 * Lists the kinds of linkable content. Each constant ties a kind to the Realm class that stores
 * it, its singular and plural name string ids, the ActionType used to open it, and a name used for
 * banner placement. Jackson maps JSON strings to constants through @JsonProperty, and PROMOTION is
 * read from "COUPON". mapToEntityTypeName rewrites that raw "COUPON" to "PROMOTION" so the string
 * matches the Kotlin constant name.
 */
package de.elmenex.messeapp.core.legacy.business.domain.model

import com.fasterxml.jackson.annotation.JsonProperty

import de.elmenex.messeapp.core.legacy.tools.ActionType

import io.realm.RealmObject

import app.event4.CachedAccount
import app.event4.CachedProfile

import app.exhibitor2.ExhibitorRealm

import app.res.StringIds

import app.product.data.RealmProduct
import app.model.RealmEntityModel
import trademark.Trademark
import app.news.NewsItem
import app.joboffer.MyScheduleEntry
import app.content3.ContentEntityRealm
import booking.BookingRecord

enum class EntityType(
        val realmClass: Class<out RealmObject>,
        val nameResId: Int,
        val namePluralResId: Int,
        val actionType: ActionType,
        val bannerPlaceName: String
) {
    @JsonProperty("ORGANIZATION") ORGANIZATION(ExhibitorRealm::class.java, StringIds.entityTypeOrganization, StringIds.entityTypeOrganizationPlural, ActionType.ORGANIZATION_LINK, "organization"),
    @JsonProperty("PRODUCT") PRODUCT(RealmProduct::class.java, StringIds.entityTypeProduct, StringIds.entityTypeProductPlural, ActionType.PRODUCT_LINK, "product"),
    @JsonProperty("TRADEMARK") TRADEMARK(Trademark::class.java, StringIds.entityTypeTrademark, StringIds.entityTypeTrademarkPlural, ActionType.TRADEMARK_LINK, "trademark"),
    @JsonProperty("EVENT") EVENT(CachedProfile::class.java, StringIds.entityTypeEvent, StringIds.entityTypeEventPlural, ActionType.EVENT_LINK, "event"),
    /**
     * EVENTDATE reuses EVENT's name strings and differs only in Realm class, action type and
     * banner name "date".
     */
    @JsonProperty("EVENTDATE") EVENTDATE(CachedAccount::class.java, StringIds.entityTypeEvent, StringIds.entityTypeEventPlural, ActionType.EVENTDATE_LINK, "date"),
    @JsonProperty("PERSON") PERSON(ContentEntityRealm::class.java, StringIds.entityTypePerson, StringIds.entityTypePersonPlural, ActionType.PERSON_LINK, "person"),
    @JsonProperty("NEWS") NEWS(NewsItem::class.java, StringIds.entityTypeNews, StringIds.entityTypeNewsPlural, ActionType.NEWS_LINK, "news"),
    @JsonProperty("JOBOFFER") JOBOFFER(MyScheduleEntry::class.java, StringIds.entityTypeJobOffer, StringIds.entityTypeJobOfferPlural, ActionType.JOBOFFER_LINK, "joboffer"),
    /**
     * The JSON value "COUPON" is the one exception where JSON name and constant name differ.
     */
    @JsonProperty("COUPON") PROMOTION(RealmEntityModel::class.java, StringIds.entityTypePromotion, StringIds.entityTypePromotionPlural, ActionType.PROMOTION_LINK, "promotion"),
    @JsonProperty("DEMOPRODUCT") DEMOPRODUCT(BookingRecord::class.java, StringIds.entityTypeDemoProduct, StringIds.entityTypeDemoProductPlural, ActionType.DEMO_PRODUCT_LINK, "demoproduct");
}

/**
 * Only the exact string "COUPON" is rewritten; null and every other value pass through unchanged.
 */
fun String?.mapToEntityTypeName(): String? {
    return if (this == "COUPON") {
        "PROMOTION"
    } else this
}
