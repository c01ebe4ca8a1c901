/*
 * Carries a created conversation's ids and settings.
 */
package de.elmenex.messeapp.core.legacy.match.data

/**
 * Every field defaults to null. Only ownConversationId can be reassigned after construction.
 */
data class CreateConversationResult(
	val conversationId: String? = null,
	var ownConversationId: String? = null,
	val targetConversationId: String? = null,
	val displayName: String? = null,
	val isMutedConversation: String? = null,
)
