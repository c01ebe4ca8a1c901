package app.debug.geofence

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import ui.sheet.ListBottomSpacer

/**
 * Same bottom-spacer item as the filter log, shared as one lambda.
 */
object DebugGeofenceEventsComposables {

    /**
     * Elemento del listado de eventos de geofence que muestra el espaciador inferior.
     */
    val geofenceEventsLambda: @Composable (LazyItemScope.() -> Unit) = {
        ListBottomSpacer()
    }
}
