package app.hash

import java.security.MessageDigest

/**
 * Implements SHA-256 hash function that can be digested internally
 * over data blocks.
 */
class Sha256 : HashFunctionBase() {

    /**
     * Each object holds its own MessageDigest. That class is not thread-safe, so an instance must
     * not be shared between threads.
     */
    private val messageDigest = MessageDigest.getInstance("SHA-256")

    /**
     * MessageDigest.digest resets the state, so the next update starts a new message.
     */
    override fun digest2(): ByteArray = messageDigest.digest()

    override fun update(input: ByteArray, offset: Int, length: Int) {
        messageDigest.update(input, offset, length)
    }
}
