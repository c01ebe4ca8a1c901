/*
 * Response giving an action type and its parameter, both nullable strings exposed as plain Java
 * fields.
 */
package de.elmenex.messeapp.core.legacy.match.data

import com.fasterxml.jackson.annotation.JsonProperty

data class QRCodeHandleActionResponse(
    @JsonProperty("actionType")
    @JvmField val actionType: String?,
    @JsonProperty("actionParam")
    @JvmField val actionParam: String?,
)
