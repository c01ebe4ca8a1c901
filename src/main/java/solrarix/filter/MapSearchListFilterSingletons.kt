/*
 * Holds shared lazy-list item lambdas, and each one adds a fixed-height Spacer of 60, 16 or 8 dp.
 */
package solrarix.filter

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object MapSearchListFilterSingletons {

    /**
     * These are vals in an object, so every caller gets the same lambda instance for each height.
     */
    val spacer60Item: @Composable LazyItemScope.() -> Unit = { Spacer(modifier = Modifier.height(60.dp)) }

    val spacer16Item: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(16.dp))
    }

    val spacer8Item: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(8.dp))
    }

}
