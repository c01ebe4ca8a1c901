/*
 * Response of DemoProductSessionResource.batchGet, holding a results array of
 * ApiDemoProductSession.
 */
package de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown fields are skipped, but a missing results array makes deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ApiDemoProductSessionBatchGetResponse @JsonCreator constructor(
    @JsonProperty("results") val results: List<ApiDemoProductSession>,
)
