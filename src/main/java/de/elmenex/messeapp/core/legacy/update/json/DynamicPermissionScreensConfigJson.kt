/*
 * Binds one permission screen entry. The type string maps to a DynamicPermissionScreensConfigType
 * constant, and each optional link is a nested DynamicPermissionScreenLinkConfigJson.
 */
package de.elmenex.messeapp.core.legacy.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * type is required: a missing value, or under default Jackson settings one matching no constant,
 * fails deserialization. Absent links stay null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DynamicPermissionScreensConfigJson @JsonCreator constructor(
        @JsonProperty("type") val type: DynamicPermissionScreensConfigType,
        @JsonProperty("privacyLink") val privacyLink: DynamicPermissionScreenLinkConfigJson?,
        @JsonProperty("moreInfoLink") val moreInfoLink: DynamicPermissionScreenLinkConfigJson?
)
