/*
 * Shows a card with a close icon, a bold title, a description and an action button, stacked from
 * top to bottom. Each text is looked up through AppUtils.resString from the matching resource ID
 * in permissionTexts. The composable keeps no state of its own: a tap on the icon or the button
 * only calls onCloseClick or onButtonClick. Hiding the card, or acting on the button, is left to
 * the caller.
 */
package app.solrarix

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.dialog.AppTheme
import app.taltetra.PermissionTexts
import app.res.ResourceIds
import de.elmenex.messeapp.core.legacy.tools.AppUtils

@Composable
fun MapPermissionDisplayContent(
    permissionTexts: PermissionTexts,
    onCloseClick: () -> Unit,
    onButtonClick: () -> Unit
) {
    AppTheme {
        // The outer 16dp padding is applied before fillMaxWidth, so it leaves a margin around the
        // card. The 0.95 alpha lets whatever lies behind show through slightly.
        Surface(
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth(),
            shape = RoundedCornerShape(3.dp),
            color = MaterialTheme.colors.surface.copy(alpha = 0.95f),
            elevation = 1.dp
        ) {
            Column(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // With contentDescription null, accessibility services announce no label for
                    // this icon. The CenterEnd alignment inside the full-width Box pins the icon
                    // to the end edge.
                    Icon(
                        painterResource(ResourceIds.closeIcon),
                        contentDescription = null,
                        Modifier
                            .align(Alignment.CenterEnd)
                            .clickable { onCloseClick() }
                    )
                }
                // The 12dp end padding keeps the title off the card's end edge.
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            end = 12.dp
                        ),
                    text = AppUtils.resString(permissionTexts.titleResId),
                    style = MaterialTheme.typography.subtitle1.copy(
                        fontWeight = FontWeight.Medium
                    )
                )
                Spacer(modifier = Modifier.height(12.dp))
                // The description uses the same end padding as the title, so both texts wrap at
                // the same width.
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            end = 12.dp
                        ),
                    text = AppUtils.resString(permissionTexts.descriptionResId),
                    style = MaterialTheme.typography.subtitle2.copy(
                        fontWeight = FontWeight.Normal
                    )
                )
                Spacer(modifier = Modifier.height(2.dp))
                // The Box fills the row, so the button's own CenterEnd alignment is what places it
                // at the end edge of the card.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.End),
                    contentAlignment = Alignment.TopStart
                ) {

                    // The click only forwards to onButtonClick. Nothing here tracks whether it was
                    // pressed.
                    Button(
                        onClick = { onButtonClick() },
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = MaterialTheme.colors.secondary
                        ),
                        modifier = Modifier.align(Alignment.CenterEnd)
                    ) {
                        // onSecondary is used as the label color so the text contrasts with the
                        // secondary background set on the button.
                        Text(
                            AppUtils.resString(permissionTexts.buttonResId),
                            style = MaterialTheme.typography.subtitle2.copy(
                                fontWeight = FontWeight.Normal,
                                color = MaterialTheme.colors.onSecondary
                            )
                        )
                    }
                }
            }
        }
    }
}
