/*
 * Jackson target for a plain-text notification, with an optional String-to-String map read from
 * the JSON key texts_localized.
 */
package de.elmenex.messeapp.core.data.appsync.notification.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Every field is nullable, so an empty JSON object yields an instance whose fields are all null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class NotificationContentTypePlainText @JsonCreator constructor (
    @JsonProperty("title") val title: String?,
    @JsonProperty("text") val text: String?,
    @JsonProperty("texts_localized") val textsLocalized: Map<String, String>?,
    )
