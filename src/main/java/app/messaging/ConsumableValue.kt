/*
 * Wraps a value so a callback can handle it at most once. The consumed flag is left out of
 * equality, hash and string form, so wrappers of equal values compare equal whether or not either
 * was consumed.
 */
package app.messaging

class ConsumableValue<T>(val value: T) {
    private var consumed: Boolean = false

    fun consume(block: (ConsumableValue<T>, T) -> Unit) {
        if (!consumed) {
            // The flag is set before the block runs, so a consume call made from inside the block
            // is ignored.
            consumed = true
            block(this, value)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConsumableValue<*>) return false

        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        return value?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "ConsumableValue(value=$value)"
    }
}
