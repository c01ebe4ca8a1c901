package app.debug.geofence

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import ui.sheet.ListBottomSpacer

/**
 * Kept as a val so every use shares one lambda instance.
 */
object DebugFilterLogComposables {

    /**
     * Elemento del listado del registro de filtros que muestra el espaciador inferior.
     */
    val logItemLambda: @Composable (LazyItemScope.() -> Unit) = {
        ListBottomSpacer()
    }
}
