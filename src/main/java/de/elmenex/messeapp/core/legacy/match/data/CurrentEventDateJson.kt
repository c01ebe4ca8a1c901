/*
 * Describes the JSON shape of a current event date so that Jackson can build it through the
 * annotated constructor, matching each key by name. Start, end, date and date-time values and all
 * URLs stay as raw strings with no parsing here. Most text fields come as a pair: a plain variant
 * and a De-suffixed variant.
 */
package de.elmenex.messeapp.core.legacy.match.data

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown keys are skipped, so extra server fields do not break parsing. alias, id and ticketUrls
 * are non-null types, so a missing or null value for any of them makes construction fail. Every
 * other field may be null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CurrentEventDateJson @JsonCreator constructor(
    @JsonProperty("alias")
    val alias: String,

    @JsonProperty("id")
    val id: String,

    @JsonProperty("type")
    val type: String?,

    @JsonProperty("name")
    val name: String?,

    @JsonProperty("nameDe")
    val nameDe: String?,

    @JsonProperty("organizationId")
    val organizationId: String?,

    @JsonProperty("start")
    val start: String?,

    @JsonProperty("end")
    val end: String?,

    @JsonProperty("date")
    val date: String?,

    @JsonProperty("startdatetime")
    val startdatetime: String?,

    @JsonProperty("enddatetime")
    val enddatetime: String?,

    @JsonProperty("descriptionLong")
    val descriptionLong: String?,

    @JsonProperty("descriptionLongDe")
    val descriptionLongDe: String?,

    @JsonProperty("descriptionTitle")
    val descriptionTitle: String?,

    @JsonProperty("descriptionTitleDe")
    val descriptionTitleDe: String?,

    @JsonProperty("descriptionShort")
    val descriptionShort: String?,

    @JsonProperty("descriptionShortDe")
    val descriptionShortDe: String?,

    @JsonProperty("typeformUrl")
    val typeformUrl: String?,

    @JsonProperty("accessProvider")
    val accessProvider: String?,

    @JsonProperty("ticketUrls")
    val ticketUrls: List<String>,

    @JsonProperty("restrictedAreaType")
    val restrictedAreaType: String?
)
