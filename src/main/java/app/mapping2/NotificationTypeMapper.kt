package app.mapping2

import com.amplifyframework.datastore.generated.model.NotificationType

/**
 * The underscores are dropped for two types, so CALENDAR_ENTRY becomes CALENDARENTRY and
 * PLAIN_TEXT becomes PLAINTEXT. A round trip through both mappers returns the starting constant.
 */
fun de.elmenex.messeapp.core.domain.appsync.notification.model.NotificationType.toAmplifyType(): NotificationType {
    return when (this) {
        de.elmenex.messeapp.core.domain.appsync.notification.model.NotificationType.BACKOFFICE -> NotificationType.BACKOFFICE
        de.elmenex.messeapp.core.domain.appsync.notification.model.NotificationType.CALENDAR_ENTRY -> NotificationType.CALENDARENTRY
        de.elmenex.messeapp.core.domain.appsync.notification.model.NotificationType.LOCAL -> NotificationType.LOCAL
        de.elmenex.messeapp.core.domain.appsync.notification.model.NotificationType.MESSAGE -> NotificationType.MESSAGE
        de.elmenex.messeapp.core.domain.appsync.notification.model.NotificationType.NETWORKING -> NotificationType.NETWORKING
        de.elmenex.messeapp.core.domain.appsync.notification.model.NotificationType.PLAIN_TEXT -> NotificationType.PLAINTEXT
    }
}
