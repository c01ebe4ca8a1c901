/*
 * Computes an HMAC with a single hash instance: the block-sized key is XORed with two pad bytes
 * and hashed twice, first with the message, then with that inner digest.
 */
package app.hash

/**
 * Generates a digest of [message] using the hash function [hashFunction],
 * in combination with the [key].
 */
fun hmac(key: ByteArray, message: ByteArray, hashFunction: HashFunction): ByteArray {
    val paddedKey = padKey(key, hashFunction)
    val innerPadded = xorWith(paddedKey, 0x36.toByte())
    val outerPadded = xorWith(paddedKey, 0x5c.toByte())

    hashFunction.update(innerPadded)
    hashFunction.update(message)

    // Relies on digest2 resetting the state before the outer pass, as MessageDigest.digest does in
    // Sha256.
    val inner = hashFunction.digest2()

    hashFunction.update(outerPadded)
    hashFunction.update(inner)

    return hashFunction.digest2()
}

fun hmacSupplied(
    key: ByteArray,
    message: ByteArray,
    hashSupplier: () -> HashFunction
): ByteArray {
    return hmac(key, message, hashSupplier.invoke())
}

private fun padKey(key: ByteArray, hashFunction: HashFunction): ByteArray {
    val blockSize = hashFunction.blockSize()

    var processedKey = key

    // With a block size of 64, a 100-byte key hashes to 32 bytes and is then zero-filled to 64; a
    // 10-byte key is only zero-filled.
    if (processedKey.size > blockSize) {
        processedKey = processedKey.digestOf(hashFunction)
    }

    if (processedKey.size < blockSize) {
        processedKey = processedKey.copyOf(blockSize)
    }

    return processedKey
}

private fun xorWith(bytes: ByteArray, value: Byte): ByteArray {
    return ByteArray(bytes.size) {
        (bytes[it].toInt() xor value.toInt()).toByte()
    }
}
