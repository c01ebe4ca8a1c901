/*
 * Declares an API contract type that adds no members beyond ConversationService.
 */
package app.api

import app.conversation.ConversationService

public interface ApiContract : ConversationService
