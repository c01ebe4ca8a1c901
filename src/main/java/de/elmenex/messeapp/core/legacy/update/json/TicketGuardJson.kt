package de.elmenex.messeapp.core.legacy.update.json

import app.model3.ItemRecord
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.Date

/**
 * One ticket guard as the ticket and unlock responses send it (the fields of the SyviRia schema).
 * Unknown JSON fields are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class TicketGuardJson @JsonCreator constructor(
        @JsonProperty("id") val id: String,
        @JsonProperty("type") val type: String,
        @JsonProperty("unlockDateTime") val unlockDateTime: Date?,
        @JsonProperty("hardLock") val hardLock: Boolean?,
        @JsonProperty("localizedStatusText") val localizedStatusText: String?
) {
    // A guard type the app does not know gives null, so the callers skip that guard.
    fun toTicketGuard(): ItemRecord? {
        val rule = ItemRecord.AccessRule.findByName(type) ?: return null
        return ItemRecord().also {
            it.assignRealmId(id)
            it.type = rule
            it.endedAt = unlockDateTime
            it.checked = hardLock ?: false
            it.comment = localizedStatusText
        }
    }
}
