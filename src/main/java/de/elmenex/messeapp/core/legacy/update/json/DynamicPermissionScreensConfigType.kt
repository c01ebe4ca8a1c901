/*
 * Lists the permission kinds a permission screen entry can name, each bound to its JSON string.
 */
package de.elmenex.messeapp.core.legacy.update.json

import com.fasterxml.jackson.annotation.JsonProperty

enum class DynamicPermissionScreensConfigType {
    @JsonProperty("location")          LOCATION,
    @JsonProperty("bluetooth")         BLUETOOTH,
    @JsonProperty("calendar")          CALENDAR,
    @JsonProperty("cameraScanner")     CAMERA_SCANNER,
    @JsonProperty("cameraSelfie")      CAMERA_SELFIE,
    @JsonProperty("contactEntity")     CONTACT_ENTITY,
    @JsonProperty("contactNetworking") CONTACT_NETWORKING,
    @JsonProperty("notification")      NOTIFICATION
}
