package app.mapping2

import com.amplifyframework.datastore.generated.model.NotificationDisplayGroup
import com.amplifyframework.datastore.generated.model.NotificationType

fun com.amplifyframework.datastore.generated.model.Notification.toDomain(): de.elmenex.messeapp.core.domain.appsync.notification.model.Notification {
    return de.elmenex.messeapp.core.domain.appsync.notification.model.Notification(
        id = this.id,
        userId = this.userId,
        type = this.type.toDomainType(),
        displayGroup = this.displayGroup?.toDisplayGroup(),
        content = this.content,
        read = this.read ?: false,
        actionType = this.actionType,
        actionParam = this.actionParam,
        userIdDisplayGroup = this.userIdDisplayGroup,
        createdAt = this.createdAt.toDate(),
        updatedAt = this.updatedAt.toDate()
    )
}

/**
 * Maps each display group constant to the domain constant of the same name.
 */
fun NotificationDisplayGroup.toDisplayGroup(): de.elmenex.messeapp.core.domain.appsync.notification.model.NotificationDisplayGroup {
    return when (this) {
        NotificationDisplayGroup.CALL -> de.elmenex.messeapp.core.domain.appsync.notification.model.NotificationDisplayGroup.CALL
        NotificationDisplayGroup.MEETING -> de.elmenex.messeapp.core.domain.appsync.notification.model.NotificationDisplayGroup.MEETING
        NotificationDisplayGroup.NETWORKING -> de.elmenex.messeapp.core.domain.appsync.notification.model.NotificationDisplayGroup.NETWORKING
        NotificationDisplayGroup.SYSTEM -> de.elmenex.messeapp.core.domain.appsync.notification.model.NotificationDisplayGroup.SYSTEM
    }
}

/**
 * Most constants keep their names, but CALENDARENTRY maps to CALENDAR_ENTRY and PLAINTEXT maps to
 * PLAIN_TEXT.
 */
fun NotificationType.toDomainType(): de.elmenex.messeapp.core.domain.appsync.notification.model.NotificationType {
    return when (this) {
        NotificationType.BACKOFFICE -> de.elmenex.messeapp.core.domain.appsync.notification.model.NotificationType.BACKOFFICE
        NotificationType.CALENDARENTRY -> de.elmenex.messeapp.core.domain.appsync.notification.model.NotificationType.CALENDAR_ENTRY
        NotificationType.LOCAL -> de.elmenex.messeapp.core.domain.appsync.notification.model.NotificationType.LOCAL
        NotificationType.MESSAGE -> de.elmenex.messeapp.core.domain.appsync.notification.model.NotificationType.MESSAGE
        NotificationType.NETWORKING -> de.elmenex.messeapp.core.domain.appsync.notification.model.NotificationType.NETWORKING
        NotificationType.PLAINTEXT -> de.elmenex.messeapp.core.domain.appsync.notification.model.NotificationType.PLAIN_TEXT
    }
}
