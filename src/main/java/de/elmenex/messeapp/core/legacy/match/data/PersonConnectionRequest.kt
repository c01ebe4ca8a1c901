/*
 * Mutable request body with three optional string fields; Jackson reads and writes them through
 * the annotated backing fields.
 */
package de.elmenex.messeapp.core.legacy.match.data

import com.fasterxml.jackson.annotation.JsonProperty

class PersonConnectionRequest {
    @field:JsonProperty("action")
    var action: String? = null

    @field:JsonProperty("message")
    var message: String? = null

    @field:JsonProperty("permissionToken")
    var permissionToken: String? = null
}
