/*
 * Describes a condition on notification fields, with one nullable input per field, while and, or
 * and not hold nested conditions of this same type so that conditions form a tree.
 */
package de.elmenex.messeapp.core.data.appsync.notification.model

import de.elmenex.messeapp.core.data.appsync.model.ModelBooleanInput
import de.elmenex.messeapp.core.data.appsync.model.ModelStringInput

/**
 * All fields default to null, so callers set only the fields they constrain.
 */
data class ModelNotificationConditionInput(
    val type: ModelNotificationTypeInput? = null,
    val displayGroup: ModelNotificationDisplayGroupInput? = null,
    val content: ModelStringInput? = null,
    val userIdDisplayGroup: ModelStringInput? = null,
    val actionType: ModelStringInput? = null,
    val actionParam: ModelStringInput? = null,
    val read: ModelBooleanInput? = null,
    val createdAt: ModelStringInput? = null,
    val and: List<ModelNotificationConditionInput>? = null,
    val or: List<ModelNotificationConditionInput>? = null,
    val not: ModelNotificationConditionInput? = null
)
