package de.elmenex.messeapp.core.data.appsync.model

/**
 * The AppSync condition on a string sort key: comparisons left null stay unset.
 */
data class ModelStringKeyConditionInput(
    val eq: String? = null,
    val le: String? = null,
    val lt: String? = null,
    val ge: String? = null,
    val gt: String? = null,
    val between: List<String>? = null,
    val beginsWith: String? = null
)
