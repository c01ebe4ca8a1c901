/*
 * Holds how many bytes new data needs and its checksum.
 */
package de.elmenex.messeapp.core.legacy.update

data class NewDataAvailableResult(
    val bytesToLoad: Long,
    val checksum: String,
)
