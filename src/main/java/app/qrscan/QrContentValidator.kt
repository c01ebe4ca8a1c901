/*
 * Declares an async check that reports whether scanned QR content was accepted.
 */
package app.qrscan

interface QrContentValidator {
    suspend fun validate(qrContent: String): Boolean
}
