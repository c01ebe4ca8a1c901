/*
 * Holds one job offer that Jackson decodes from the job offers feed by calling the annotated
 * constructor, mapping each JSON key to a property. Categories, media, persons and links decode
 * into their own JSON types. JobOfferWebserviceResponse carries a list of these.
 */
package de.elmenex.messeapp.core.legacy.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonFormat
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.Date

/**
 * Keys the class does not declare are skipped rather than failing the decode, so extra fields in
 * the feed do not break it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class JobOfferJson
/**
 * Jackson builds the object through this constructor. The JSON keys "organization" and "li" land
 * in organizationId and links. id, title and organizationId are non-null Kotlin types, so a
 * missing or null value for any of them makes the decode fail, while every other property just
 * stays null. The four dates are read as strings in the given pattern, which has no zone part, so
 * the zone comes from the mapper's settings.
 */
@JsonCreator constructor(
    @param:JsonProperty("id")
    val id: String,

    @param:JsonProperty("title")
    val title: String,

    @param:JsonProperty("location")
    val location: String?,

    @param:JsonProperty("employment")
    val employment: String?,

    @param:JsonProperty("careerLevel")
    val careerLevel: String?,

    @param:JsonProperty("descriptionShort")
    val descriptionShort: String?,

    @param:JsonProperty("descriptionLong")
    val descriptionLong: String?,

    @param:JsonProperty("requirements")
    val requirements: String?,

    @param:JsonProperty("order")
    val order: String?,

    @param:JsonProperty("logoUrl")
    val logoUrl: String?,

    @param:JsonProperty("backgroundImageUrl")
    val backgroundImageUrl: String?,

    @param:JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss", shape = JsonFormat.Shape.STRING)
    @param:JsonProperty("start")
    val start: Date?,

    @param:JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss", shape = JsonFormat.Shape.STRING)
    @param:JsonProperty("updated")
    val updated: Date?,

    @param:JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss", shape = JsonFormat.Shape.STRING)
    @param:JsonProperty("showFrom")
    val showFrom: Date?,

    @param:JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss", shape = JsonFormat.Shape.STRING)
    @param:JsonProperty("showUntil")
    val showUntil: Date?,

    @param:JsonProperty("homeOffice")
    val homeOffice: Boolean?,

    @param:JsonProperty("organization")
    val organizationId: String,

    @param:JsonProperty("cats")
    val cats: List<CategoryRefJson>?,

    @param:JsonProperty("media")
    val media: List<MediaJson>?,

    @param:JsonProperty("persons")
    val persons: List<PersonJson>?,

    @param:JsonProperty("li")
    val links: List<LinkJson>?
)
