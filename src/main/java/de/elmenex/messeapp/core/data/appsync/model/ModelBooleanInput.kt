/*
 * Holds optional filter conditions for a Boolean attribute; every field defaults to null, so
 * callers set only what they need.
 */
package de.elmenex.messeapp.core.data.appsync.model

import com.amplifyframework.datastore.generated.model.ModelAttributeTypes

data class ModelBooleanInput(
    val attributeExists: Boolean? = null,
    val attributeType: ModelAttributeTypes? = null,
    val eq: Boolean? = null,
    val ne: Boolean? = null
)
