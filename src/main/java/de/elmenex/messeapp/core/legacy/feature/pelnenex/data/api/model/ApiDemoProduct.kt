/*
 * Holds one demo product as Jackson reads it from the API, including the id of its current session
 * and references to its sessions.
 */
package de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON fields are skipped, and the JSON key product fills productId; a missing non-null
 * field such as id or name makes deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ApiDemoProduct @JsonCreator constructor(
    @JsonProperty("id") val id: String,
    @JsonProperty("name") val name: String,
    @JsonProperty("status") val status: String,
    @JsonProperty("serialNumber") val serialNumber: String?,
    @JsonProperty("product") val productId: String,
    @JsonProperty("currentSessionId") val currentSessionId: String?,
    @JsonProperty("note") val note: String?,
    @JsonProperty("active") val active: Boolean,
    @JsonProperty("demoProductSessions") val demoProductSessions: List<ApiDemoProductSessionRef>,
)
