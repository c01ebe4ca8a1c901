package filterbar

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Lazy list item that emits a 6dp horizontal spacer. */
internal object FilterBarSingletons {
    /**
     * One shared instance, so every use passes the same lambda object.
     */
    val itemLambda: (@Composable LazyItemScope.() -> Unit) = {
        Spacer(Modifier.width(6.dp))
    }
}
