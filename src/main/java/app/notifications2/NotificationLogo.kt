/*
 * Pairs an Either of Int or String with a round flag, giving it hand-written value equality,
 * hashing and text over both fields.
 */
package app.notifications2

import de.elmenex.messeapp.core.legacy.tools.Either

class NotificationLogo(
    val logoResIdOrUrl: Either<Int, String>,
    val roundLogo: Boolean = false
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class match is required, and null fails here because other?.javaClass is then
        // null.
        if (javaClass != other?.javaClass) return false

        other as NotificationLogo

        // Equality of the Either relies on that type's own equals.
        if (logoResIdOrUrl != other.logoResIdOrUrl) return false
        if (roundLogo != other.roundLogo) return false

        return true
    }

    override fun hashCode(): Int {
        var result = logoResIdOrUrl.hashCode()
        // Combines both field hashes with 31, so objects equal above always hash equally.
        result = 31 * result + roundLogo.hashCode()
        return result
    }

    override fun toString(): String {
        return "NotificationLogoUiDto(logoResIdOrUrl=$logoResIdOrUrl, roundLogo=$roundLogo)"
    }
}
