/*
 * Chat mute states; Jackson matches JSON strings against these constant names.
 */
package de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.api.model

enum class ApiFeUserChatStatus {
    NO_MUTE,
    MUTED_BY_USER1,
    MUTED_BY_USER2,
    MUTED_BOTH
}
