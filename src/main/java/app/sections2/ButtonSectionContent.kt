/*
 * Draws a full-width, tappable button section from ButtonSectionParams, in one of two looks picked
 * by buttonStyle: an inset card with rounded corners, or a flat strip that runs edge to edge. Both
 * looks share one layout: an optional tinted icon, a 16dp gap, then the label. Colors arrive as
 * Int values and are turned into Compose colors with Color(Int). Taps anywhere on the card call
 * onClick.
 */
package app.sections2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import sectionblocks.ButtonBlock

@Composable
fun buttonSectionContent(buttonSectionParams: ButtonSectionParams) {
    // The when is used as the return value, so it must cover every ButtonStyle. A new constant
    // will not compile until it has a branch here.
    return when (buttonSectionParams.buttonStyle) {
        ButtonBlock.ButtonStyle.CARD -> buttonCard(buttonSectionParams)
        ButtonBlock.ButtonStyle.SIMPLE -> buttonSimple(buttonSectionParams)
    }
}

@Composable
private fun buttonCard(buttonSectionParams: ButtonSectionParams) {
    // The padding comes before clickable, so the outer 16dp/8dp margin is not part of the tap
    // area. Only the rounded card surface responds to taps.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .clickable { buttonSectionParams.onClick() },
        shape = RoundedCornerShape(8.dp),
        backgroundColor = Color(buttonSectionParams.backgroundColor),
        elevation = 0.dp
    ) {
        // defaultMinSize comes before the inner padding, so the 78dp minimum includes that
        // padding. The content area is at least 78 − 2×16 = 46dp tall.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = 78.dp)
                .padding(horizontal = 24.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon and its spacer appear only when iconResId is non-null. Otherwise the text
            // starts right at the 24dp padding. A null contentDescription makes the icon
            // decorative for accessibility, and the textColor tint keeps it matching the label.
            buttonSectionParams.iconResId?.let {
                Icon(
                    painter = painterResource(id = it),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = Color(buttonSectionParams.textColor)
                )
                Spacer(
                    modifier = Modifier.width(16.dp)
                )
            }
            // The card style uses 20sp text at the default weight.
            Text(
                text = buttonSectionParams.buttonText,
                color = Color(buttonSectionParams.textColor),
                style = TextStyle(
                    fontSize = 20.sp
                )
            )
        }
    }
}

@Composable
private fun buttonSimple(buttonSectionParams: ButtonSectionParams) {
    // This card has no outer padding, square corners and no minimum height. It fills the width,
    // its height follows the content plus 32dp of vertical padding, and all of it is tappable.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { buttonSectionParams.onClick() },
        shape = RectangleShape,
        backgroundColor = Color(buttonSectionParams.backgroundColor),
        elevation = 0.dp
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // This is the same optional icon-and-gap logic as the card style.
            buttonSectionParams.iconResId?.let {
                Icon(
                    painter = painterResource(id = it),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = Color(buttonSectionParams.textColor)
                )
                Spacer(
                    modifier = Modifier.width(16.dp)
                )
            }
            // The label is smaller (18sp) but bolder (W600) than the card style's label.
            Text(
                text = buttonSectionParams.buttonText,
                color = Color(buttonSectionParams.textColor),
                style = TextStyle(
                    fontSize = 18.sp,
                    fontWeight = FontWeight.W600
                )
            )
        }
    }
}
