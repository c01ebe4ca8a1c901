/*
 * Reads the JSON content of a calendar-entry notification into typed fields through Jackson's
 * constructor binding.
 */
package de.elmenex.messeapp.core.data.appsync.notification.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * JSON keys without a matching parameter are skipped instead of failing the read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class NotificationContentTypeCalendarEntry
/**
 * The JSON key start fills text and end fills entityType; only description and locationName are
 * nullable.
 */
@JsonCreator
constructor(
    @JsonProperty("type") val type: String,
    @JsonProperty("title") val title: String,
    @JsonProperty("start") val text: String,
    @JsonProperty("end") val entityType: String,
    @JsonProperty("description") val description: String?,
    @JsonProperty("senderName") val senderName: String,
    @JsonProperty("locationName") val locationName: String?,
    @JsonProperty("isVirtual") val isVirtual: Boolean
)
