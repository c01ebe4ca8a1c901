/*
 * Emits fixed horizontal gaps between items of a lazy row, in two widths: 16 dp and 8 dp. Each
 * value is built once when the object initializes. Every block ignores its LazyItemScope argument
 * and renders only a Spacer.
 */
package app.solrarix

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Shared spacer items for lazy lists, kept as single composable lambda instances.
internal object ComposableSingletons {
    /**
     * Gives a 16 dp gap. The cast turns the returned ComposableLambda into the receiver-style item
     * content type that lazy list builders accept.
     */
    val lambda1: @Composable LazyItemScope.() -> Unit =
        composableLambdaInstance(
            key = -655349948,
            tracked = false,
            block = @Composable { _: LazyItemScope ->
                Spacer(modifier = Modifier.width(16.dp))
            },
        ) as @Composable LazyItemScope.() -> Unit
    /**
     * Gives an 8 dp gap; its key differs from the other three.
     */
    val lambda2: @Composable LazyItemScope.() -> Unit =
        composableLambdaInstance(
            key = -364198611,
            tracked = false,
            block = @Composable { _: LazyItemScope ->
                Spacer(modifier = Modifier.width(8.dp))
            },
        ) as @Composable LazyItemScope.() -> Unit
    /**
     * Renders the same 16 dp gap as lambda1, so using either one gives the same layout.
     */
    val lambda3: @Composable LazyItemScope.() -> Unit =
        composableLambdaInstance(
            key = 1098686925,
            tracked = false,
            block = @Composable { _: LazyItemScope ->
                Spacer(modifier = Modifier.width(16.dp))
            },
        ) as @Composable LazyItemScope.() -> Unit
    /**
     * Renders the same 8 dp gap as lambda2.
     */
    val lambda4: @Composable LazyItemScope.() -> Unit =
        composableLambdaInstance(
            key = 696755702,
            tracked = false,
            block = @Composable { _: LazyItemScope ->
                Spacer(modifier = Modifier.width(8.dp))
            },
        ) as @Composable LazyItemScope.() -> Unit
}
