package app.extensions

/**
 * Block to perform on false.
 */
fun Boolean.ifFalse(block: () -> Unit) = if (!this) {
    // Returns the receiver either way, so calls chain: flag.ifTrue { }.ifFalse { }.
    block()
    this
} else {
    this
}

/**
 * Block to perform on true.
 */
fun Boolean.ifTrue(block: () -> Unit) = if (this) {
    block()
    this
} else {
    this
}

/**
 * Returns the boolean value or false if the boolean is null.
 */
fun Boolean?.orFalse() = this ?: false
