package app.hash

/**
 * This method calls methods [HashFunction.update] and [HashFunction.digest2] on an instance
 * of [HashFunction].
 */
infix fun HashFunction.digest(input: ByteArray): ByteArray {
    // Input is added to any bytes already passed to update, so those bytes are part of the result.
    update(input)
    return digest2()
}

/**
 * @see digest
 */
infix fun ByteArray.digestOf(fn: HashFunction): ByteArray {
    return fn.digest(this)
}

/**
 * The supplier gives a fresh function for each call, so no earlier state carries over.
 */
infix fun ByteArray.digestSupplied(hashSupplier: () -> HashFunction): ByteArray {
    return hashSupplier.invoke().digest(this)
}
