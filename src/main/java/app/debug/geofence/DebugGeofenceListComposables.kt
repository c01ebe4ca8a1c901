package app.debug.geofence

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Uses a fixed 80 dp Spacer instead of ListBottomSpacer, unlike the other debug lists.
 */
object DebugGeofenceListComposables {

    /**
     * Elemento del listado de geofences: espaciador de 80 dp de alto.
     */
    val geofenceListLambda: @Composable (LazyItemScope.() -> Unit) = {
        Spacer(Modifier.height(80.dp))
    }
}
