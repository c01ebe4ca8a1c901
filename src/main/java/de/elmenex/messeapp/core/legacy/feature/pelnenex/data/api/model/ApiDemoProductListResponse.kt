/*
 * One page of the demo product listing, exposed through the PagedResults interface.
 */
package de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import app.fetch.PagedResults

/**
 * Extra fields are skipped; the nullable nextToken is the value to hand back to
 * DemoProductResource.list for the following page.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ApiDemoProductListResponse @JsonCreator constructor(
    @JsonProperty("results") override val results: List<ApiDemoProduct>,
    @JsonProperty("nextToken") override val nextToken: String?,
) : PagedResults<ApiDemoProduct>
