package constants

import androidx.compose.runtime.Composable

/**
 * Holds one shared lambda, so every caller gets the same instance.
 */
object ComposableSingletons {
    // Empty composable content used by the requests section.
    val requestsSectionLambda: @Composable () -> Unit = {}
}
