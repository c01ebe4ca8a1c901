/*
 * Carries one snapshot of screen state: an optional Message, optional data and a loading flag.
 * Each factory function fills one part and leaves the others at their defaults. Equality and hash
 * cover all three fields.
 */
package app.messaging

/**
 * Generic data wrapper for UI state.
 */
// DataState holds view state
class DataState<T>(
    val message: Message? = null,
    val data: T? = null,
    val isLoading: Boolean = false,
) {
    /**
     * A code with optional text; MessageHost compares only the code to keep a second message with
     * the same code out of its queue.
     */
    class Message(
        val code: String,
        val text: String? = null
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Message) return false

            if (code != other.code) return false
            if (text != other.text) return false

            return true
        }

        override fun hashCode(): Int {
            var result = code.hashCode()
            // Null text adds 0, so Message("x") hashes to 31 * "x".hashCode().
            result = 31 * result + (text?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Message(code=$code, text=$text)"
        }
    }

    companion object DataStateFactory {
        /**
         * isLoading stays false, so a message state never reports loading, even when data is
         * supplied too.
         */
        fun <T> ofMessage(
            stateMessage: Message,
            data: T? = null
        ): DataState<T> {
            return DataState(stateMessage, data)
        }

        fun <T> loading(): DataState<T> {
            // Message and data both stay null.
            return DataState(isLoading = true)
        }

        fun <T> success(data: T?): DataState<T> {
            // Passing null gives a state equal to DataState(), with no message, no data and not
            // loading.
            return DataState(data = data)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DataState<*>) return false

        if (message != other.message) return false
        if (data != other.data) return false
        if (isLoading != other.isLoading) return false

        return true
    }

    override fun hashCode(): Int {
        // On a nullable receiver this is Kotlin's Any?.hashCode extension, which yields 0 for a
        // null message or null data.
        var result = message.hashCode()
        result = 31 * result + data.hashCode()
        result = 31 * result + isLoading.hashCode()
        return result
    }

    override fun toString(): String {
        return "DataState(message=$message, data=$data, isLoading=$isLoading)"
    }

}
