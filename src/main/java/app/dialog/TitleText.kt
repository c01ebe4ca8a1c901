/*
 * Renders the title via SectionHeader with fixed false, null and no-op lambda arguments.
 */
package app.dialog

import androidx.compose.runtime.Composable
import badges.SectionHeader

@Composable
fun TitleText(
    title: String,
) {
    SectionHeader(
        title,
        false,
        null,
        {
        },
    )
}
