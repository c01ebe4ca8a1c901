/*
 * Minimal reference to a session, as listed in ApiDemoProduct.demoProductSessions.
 */
package de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Only the id is read; the full sessions can be loaded with DemoProductSessionResource.get or
 * batchGet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ApiDemoProductSessionRef @JsonCreator constructor(
    @JsonProperty("id") val id: String,
)
