/*
 * Exposes two composable lambda values, each forwarding to the content method of one shared
 * nested-class instance; both methods emit nothing.
 */
package debuginfo

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

object DebugInfoComposables {
    /**
     * The lambda's receiver scope is handed to content as a plain argument.
     */
    val columnLambda: @Composable ColumnScope.() -> Unit = {
        ColumnLambda.instance.content(this)
    }

    val composableLambda: @Composable () -> Unit = {
        ComposerLambda.instance.content()
    }

    class ColumnLambda {
        @Composable
        fun content(columnScope: ColumnScope) {
        }

        companion object {
            val instance = ColumnLambda()
        }
    }

    class ComposerLambda {
        @Composable
        fun content() {
        }

        companion object {
            val instance = ComposerLambda()
        }
    }
}
