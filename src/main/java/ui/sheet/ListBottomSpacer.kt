/*
 * Inserts an empty vertical gap, 80 dp unless another height is given, to leave room after a
 * list's last item.
 */
package ui.sheet

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * 列表底部的间距
 */
@Composable
fun ListBottomSpacer(height: Dp = 80.dp) {
    Spacer(Modifier.height(height))
}
