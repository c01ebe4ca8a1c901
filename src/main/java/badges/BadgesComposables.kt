/*
 * Supplies two lazy-list item lambdas that each emit a 6 dp wide spacer, for use as the first and
 * last items so content sits 6 dp in from the list edges.
 */
package badges

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal val leadingSpacerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.width(6.dp))
}
internal val trailingSpacerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.width(6.dp))
}
