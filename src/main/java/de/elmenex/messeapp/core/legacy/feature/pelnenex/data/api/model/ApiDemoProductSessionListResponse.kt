/*
 * One page of the demo product session listing, exposed through PagedResults.
 */
package de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import app.fetch.PagedResults

/**
 * Extra fields are ignored; nextToken may be null and is the value to hand back to
 * DemoProductSessionResource.list for the following page.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ApiDemoProductSessionListResponse @JsonCreator constructor(
    @JsonProperty("results") override val results: List<ApiDemoProductSession>,
    @JsonProperty("nextToken") override val nextToken: String?,
) : PagedResults<ApiDemoProductSession>
