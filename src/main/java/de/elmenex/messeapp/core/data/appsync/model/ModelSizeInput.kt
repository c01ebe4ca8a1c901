/*
 * Holds optional integer comparisons on an attribute's size, all null unless set; ModelIDInput
 * nests it as size.
 */
package de.elmenex.messeapp.core.data.appsync.model

data class ModelSizeInput(
    val ne: Int? = null,
    val eq: Int? = null,
    val le: Int? = null,
    val lt: Int? = null,
    val ge: Int? = null,
    val gt: Int? = null,
    val between: List<Int>? = null
)
