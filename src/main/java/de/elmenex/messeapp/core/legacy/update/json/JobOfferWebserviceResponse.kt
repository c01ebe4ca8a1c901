/*
 * Top-level body of the job offers request: a language code and the list of offers, both required
 * since their types are non-null.
 */
package de.elmenex.messeapp.core.legacy.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class JobOfferWebserviceResponse
@JsonCreator constructor(

    @param:JsonProperty("lang")
    val lang: String,

    @param:JsonProperty("joboffers")
    val jobOffer: List<JobOfferJson>)
