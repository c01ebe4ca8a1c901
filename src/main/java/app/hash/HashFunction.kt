package app.hash

/**
 * Interface that MUST be implemented by hash functions that enables internal
 * states.
 */
interface HashFunction {

    /**
     * Returns the digest of everything passed to update since the last call. Hmac relies on this
     * call leaving the function ready for a new message.
     */
    fun digest2(): ByteArray

    fun blockSize(): Int

    /**
     * By default, length covers the input from offset to its end.
     */
    fun update(input: ByteArray, offset: Int = 0, length: Int = input.size - offset)
}
