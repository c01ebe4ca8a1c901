package pager

import androidx.compose.runtime.Composable

/**
 * Holds no state, so every getComposableLambda call gives equivalent empty content.
 */
object ViewPagerBottomSheetComposables {
    // Composable content that renders nothing.
    fun getComposableLambda(): @Composable () -> Unit = {}
}
