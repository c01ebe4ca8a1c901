/*
 * Request body for DemoProductResource.batchGet, serialized as a JSON object with an ids array.
 */
package de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

class ApiDemoProductBatchGetRequestBody @JsonCreator constructor(
    @JsonProperty("ids") val ids: List<String>,
)
