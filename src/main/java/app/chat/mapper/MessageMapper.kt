package app.chat.mapper

import de.elmenex.messeapp.core.data.appsync.chat.model.AmplifyMessage
import de.elmenex.messeapp.core.domain.appsync.chat.model.Message
import java.time.OffsetDateTime
import java.util.Date

/**
 * Maps the messages of the AppSync responses to the domain's Message; createdAt is the schema's
 * ISO-8601 date-time text (e.g. "2024-05-01T10:15:30.000Z").
 */
object MessageMapper {
    fun toMessage(message: AmplifyMessage): Message =
        Message(
            id = message.id,
            userId = message.authorId,
            content = message.content,
            createdAt = Date.from(OffsetDateTime.parse(message.createdAt).toInstant()),
        )
}
