/*
 * Holds a filter rule read from JSON by Gson: optional deny and allow lists plus a default action,
 * compared by value across all three fields.
 */
package de.elmenex.messeapp.core.legacy.solrarix.geofencing.domain.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class FilterConfig(
    val deny: List<String>?,
    val allow: List<String>?,
    @SerializedName("filter-default")
    val filterDefault: String?
) {
    // True when the default action of this filter is "pass"
    val filterDefaultBoolean
        get() = filterDefault == "pass"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class is compared, so a subclass instance never equals a FilterConfig.
        if (javaClass != other?.javaClass) return false
        other as FilterConfig
        if (deny != other.deny) return false
        if (allow != other.allow) return false
        if (filterDefault != other.filterDefault) return false
        return true
    }

    override fun hashCode(): Int {
        // Combines the three fields with the multiplier 31, with a null field counting as 0, so
        // objects that are equal get equal hashes.
        var result = deny?.hashCode() ?: 0
        result = 31 * result + (allow?.hashCode() ?: 0)
        result = 31 * result + (filterDefault?.hashCode() ?: 0)
        return result
    }
}
