/*
 * Models a filter on notification records as a tree of optional per-field conditions, where nested
 * filters of the same type combine through and, or and not.
 */
package de.elmenex.messeapp.core.data.appsync.notification.model

import de.elmenex.messeapp.core.data.appsync.model.ModelBooleanInput
import de.elmenex.messeapp.core.data.appsync.model.ModelIDInput
import de.elmenex.messeapp.core.data.appsync.model.ModelStringInput

/**
 * Every property defaults to null, so callers set only the conditions they need; and and or take
 * lists of sub-filters, while not wraps a single one.
 */
data class ModelNotificationFilterInput(
    val id: ModelIDInput? = null,
    val userId: ModelIDInput? = null,
    val type: ModelNotificationTypeInput? = null,
    val displayGroup: ModelNotificationDisplayGroupInput? = null,
    val content: ModelStringInput? = null,
    val userIdDisplayGroup: ModelStringInput? = null,
    val actionType: ModelStringInput? = null,
    val actionParam: ModelStringInput? = null,
    val read: ModelBooleanInput? = null,
    val createdAt: ModelStringInput? = null,
    val and: List<ModelNotificationFilterInput>? = null,
    val or: List<ModelNotificationFilterInput>? = null,
    val not: ModelNotificationFilterInput? = null,
)
