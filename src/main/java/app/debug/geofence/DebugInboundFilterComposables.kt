/*
 * Holds composable lambdas for a debug inbound-filter screen: two text labels built with RowScope
 * as receiver, and a preview that renders DebugInboundFilterContent with fixed sample values and
 * no-op input callbacks.
 */
package app.debug.geofence

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import java.util.Date
import localnotification.debug.UIInboundParams

object DebugInboundFilterComposables {

    /**
     * Label content for a cancel action; the RowScope receiver lets it be passed wherever
     * row-scoped content is expected.
     */
    val cancelButtonLambda: @Composable (RowScope.() -> Unit) = {
        Text("Cancel")
    }

    /**
     * Same shape as the cancel label, showing "Ok" instead.
     */
    val okButtonLambda: @Composable (RowScope.() -> Unit) = {
        Text("Ok")
    }

    // Vista previa con parámetros de ejemplo y callbacks vacíos.
    val previewLambda: @Composable () -> Unit = {
        val previewParams = UIInboundParams(
            lastSentTimestamp = Date().time.toString(),
            latestUpdatedAtTime = Date().time.toString(),
            count = 3,
            limit = 5,
            interval = 4,
            usedTemplateIds = listOf("t_a", "t_b", "t_c")
        )
        DebugInboundFilterContent(
            inboundParams = previewParams,
            onNotificationLimitInputChanged = {},
            onMinIntervalInputChanged = {}
        )
    }

}
