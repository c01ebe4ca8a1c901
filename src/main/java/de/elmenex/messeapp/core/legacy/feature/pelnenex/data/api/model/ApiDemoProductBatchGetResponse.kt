/*
 * Response of DemoProductResource.batchGet, holding a results array of ApiDemoProduct.
 */
package de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Extra JSON fields are ignored, but results must be present as an array for deserialization to
 * succeed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ApiDemoProductBatchGetResponse @JsonCreator constructor(
    @JsonProperty("results") val results: List<ApiDemoProduct>,
)
