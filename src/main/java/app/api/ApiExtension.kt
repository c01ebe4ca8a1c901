/*
 * Declares an extension interface that inherits MessageService's members and adds none.
 */
package app.api

import app.conversation.MessageService

public interface ApiExtension : MessageService
