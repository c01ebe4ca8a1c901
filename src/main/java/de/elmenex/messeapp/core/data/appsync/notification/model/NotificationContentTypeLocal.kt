/*
 * Jackson target for a notification payload that refers to an entity; every field is nullable, so
 * a payload missing any key still binds with those values left null.
 */
package de.elmenex.messeapp.core.data.appsync.notification.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import de.elmenex.messeapp.core.legacy.business.domain.model.EntityType

/**
 * Unknown JSON keys are skipped rather than failing the parse, and the JSON key templateAlias
 * fills the property templateId.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class NotificationContentTypeLocal @JsonCreator constructor (
    @JsonProperty("title") val title: String?,
    @JsonProperty("text") val text: String?,
    @JsonProperty("entityType") val entityType: EntityType?,
    @JsonProperty("entityId") val entityId: String?,
    @JsonProperty("clientId") val clientId: String?,
    @JsonProperty("templateAlias") val templateId: String?,
    )
