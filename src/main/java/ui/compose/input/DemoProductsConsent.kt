/*
 * Shows a consent block: a title, then a row with a small checkbox and a text built from markdown,
 * whose links open through AppUtils.openUrl. The caller owns the checked state. Tapping the row or
 * the checkbox calls onClick, and the checkbox only shows the checked value it is given.
 */
package ui.compose.input

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.text.BasicText
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import app.dialog.getLargeTextStyle
import app.extensions.markdownToAnnotatedString
import app.res.R2.ColorValueIds
import app.res.R2.StringIds
import de.elmenex.messeapp.core.legacy.tools.AppUtils

@Composable
fun DemoProductsConsent(
    checked: Boolean,
    onClick: () -> Unit
) {
    val markdownContent = stringResource(StringIds.pelneNexConsentText)

    Column(
        modifier = Modifier.padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Text(
            text = stringResource(id = StringIds.pelneNexConsentTitle),
            style = getLargeTextStyle(),
            color = colorResource(id = ColorValueIds.titleTextColor)
        )

        Spacer(modifier = Modifier.height(16.dp))

        // One interaction source is shared by the row and the checkbox, so pressing anywhere on
        // the row also shows the checkbox as pressed. The row's own indication is null, which
        // leaves the checkbox as the only visible feedback.
        val interactionSource = remember { MutableInteractionSource() }
        // Using selectable with Role.Checkbox makes the whole row a single toggle target for touch
        // and accessibility, with checked as its selected state.
        Row(
            Modifier
                .selectable(
                    selected = checked,
                    interactionSource = interactionSource,
                    indication = null,
                    role = Role.Checkbox,
                    onClick = onClick
                ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Links in the consent text open in the browser
            val annotatedText = remember {
                // Because remember has no key, the annotated text is built once while this stays
                // in composition, and a later change of markdownContent does not rebuild it.
                markdownToAnnotatedString(markdownContent) {
                    AppUtils.openUrl(it)
                }
            }
            // The new value from onCheckedChange is ignored, so the checkbox only forwards to
            // onClick, the same as the row.
            Checkbox(
                checked = checked,
                onCheckedChange = {
                    onClick()
                },
                modifier = Modifier
                    .size(18.dp),
                interactionSource = interactionSource
            )
            BasicText(
                text = annotatedText,
                modifier = Modifier.padding(start = 8.dp),
                style = getLargeTextStyle())

            Spacer(modifier = Modifier.width(16.dp))
        }

        Spacer(modifier = Modifier.height(32.dp))

    }

}
