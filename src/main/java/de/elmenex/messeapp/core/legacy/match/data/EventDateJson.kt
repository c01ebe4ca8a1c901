/*
 * Holds one event date as read from JSON by Jackson, which builds it in a single step through the
 * annotated constructor and matches each parameter to the key named in its @JsonProperty. Values
 * are kept as delivered: dates, times and formatted text stay strings, and the nested channel and
 * access level are bound by Jackson's rules for their own types. Only id and ticketUrls are
 * non-null, so a payload that lacks either of them or gives null fails to deserialize.
 */
package de.elmenex.messeapp.core.legacy.match.data

import app.access.AccessLevel
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Payload keys with no matching parameter are skipped rather than raising an error, so extra
 * fields do not break reading.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class EventDateJson @JsonCreator constructor(
    @JsonProperty("id") val id: String,
    @JsonProperty("initials") val initials: String?,
    @JsonProperty("date") val date: String?,
    @JsonProperty("start") val start: String?,
    @JsonProperty("end") val end: String?,
    @JsonProperty("startdatetime") val startdatetime: String?,
    @JsonProperty("enddatetime") val enddatetime: String?,
    @JsonProperty("formattedDateAndTime") val formattedDateAndTime: String?,
    @JsonProperty("formattedDate") val formattedDate: String?,
    @JsonProperty("logoUrl") val logoUrl: String?,
    @JsonProperty("location") val location: String?,
    @JsonProperty("name") val name: String?,
    @JsonProperty("accessProvider") val accessProvider: AccessLevel?,
    @JsonProperty("isPrivate") val isPrivate: Boolean?,
    @JsonProperty("ticketUrls") val ticketUrls: List<String>,
    @JsonProperty("restrictedAreaType") val restrictedAreaType: String?,
    @JsonProperty("title") val title: String?,
    @JsonProperty("teaser") val teaser: String?,
    @JsonProperty("text") val text: String?,
    @JsonProperty("type") val type: String?,
    @JsonProperty("liveStreamingPreviewUrl") val liveStreamingPreviewUrl: String?,
    @JsonProperty("videoOnDemandUrl") val videoOnDemandUrl: String?,
    @JsonProperty("typeformUrl") val typeformUrl: String?,
    @JsonProperty("breakoutAccess") val breakoutAccess: Boolean?,
    @JsonProperty("channel") val channel: ChannelJson?,
    @JsonProperty("organizationId") val organizationId: String?,
    @JsonProperty("organizationLogoUrl") val organizationLogoUrl: String?,
    @JsonProperty("organizationName") val organizationName: String?,
    @JsonProperty("roundTableAccessStatus") val roundTableAccessStatus: String?,
)
