/*
 * Models reportable failures as a closed set: a string resource id, a literal message, and two
 * singleton markers. describe turns any case into loggable text, resolving resource ids through
 * AppUtils, and logError writes that text at error level under the given tag.
 */
package app.geofence

import android.util.Log
import de.elmenex.messeapp.core.legacy.tools.AppUtils

/**
 * Describes an error.
 */
sealed interface ErrorDescriptor {
    /**
     * Has no equals override, so two instances with the same resourceId compare by identity,
     * unlike ErrorMessage.
     */
    class ResourceError(val resourceId: Int) : ErrorDescriptor

    class ErrorMessage(val message: String) : ErrorDescriptor {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ErrorMessage) return false

            return message == other.message
        }

        override fun hashCode(): Int {
            return message.hashCode()
        }

        override fun toString(): String {
            return "ErrorMessage(message=$message)"
        }
    }

    object NotInitializedError : ErrorDescriptor

    object UnknownError : ErrorDescriptor

    /**
     * The when needs no else branch because the interface is sealed, so adding a subtype stops
     * compilation here until a branch exists.
     */
    fun describe(): String {
        return when (this) {
            is ErrorMessage -> "ErrorMessage: ${this.message}"
            is ResourceError -> "ErrorResource: " + AppUtils.resString2(this.resourceId)
            NotInitializedError -> "NotInitializedError"
            UnknownError -> "UnknownError"
        }
    }

    fun logError(tag: String) {
        Log.e(tag, describe())
    }
}
