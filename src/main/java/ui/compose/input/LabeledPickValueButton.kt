/*
 * Shows a labeled, tappable field for a value chosen elsewhere: a read-only, disabled TextField
 * that can't be typed into, with taps handled by a clickable modifier that calls onClick. An
 * optional label gets a "*" suffix when required, and a caption always follows below. Errors show
 * as a border and in the label, not through the TextField's own error state.
 */
package ui.compose.input

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import res.Drawables

/**
 * Tapping the field calls onClick only while enabled. The trailing icon has its own click handler,
 * which runs onIconClick.
 */
@Composable
fun LabeledPickValueButton(
    modifier: Modifier = Modifier,
    label: String? = null,
    placeholder: String? = null,
    value: String? = null,
    caption: String? = null,
    iconRes: Int? = null,
    required: Boolean = false,
    isError: Boolean = false,
    enabled: Boolean = true,
    onClick: () -> Unit,
    onIconClick: (() -> Unit)? = null,
) {
    val theme = MaterialTheme
    Column(
        modifier = modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        label?.let {
            // The label receives isError and enabled, so it matches the field's state.
            InputLabel(label = label, suffix = if (required) "*" else "", isError = isError, enabled = enabled)
        }

        // The border is always drawn; when there is no error it is transparent, so the field keeps
        // the same size either way.
        val borderColor: Color = if (isError) theme.colors.error else Color.Transparent
        val colorStops: Color = theme.colors.surface
        // The placeholder uses this color as well, so hint text looks the same as a value.
        val focusedTextColor: Color = LocalTextStyle.current.color
        val cornerShape = theme.shapes.medium
        // Clipping comes before border and clickable, so the border and the tap feedback stay
        // inside the rounded shape.
        val modifierNew = Modifier
            .fillMaxWidth()
            .clip(cornerShape)
            .border(1.dp, borderColor, cornerShape)
            .clickable(enabled = enabled) { onClick() }

        // The field is disabled, so the disabled colors keep the normal text color
        val textFieldColors = TextFieldDefaults.textFieldColors(
            disabledTextColor = focusedTextColor,
            backgroundColor = colorStops,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
            disabledIndicatorColor = Color.Transparent,
            disabledPlaceholderColor = focusedTextColor
        )
        // A null value becomes "", which lets the placeholder show. The trailing icon appears only
        // when the value is not blank and onIconClick is set.
        TextField(
            value = value ?: "",
            onValueChange = {},
            modifier = modifierNew,
            enabled = false,
            readOnly = true,
            textStyle = theme.typography.body1,
            placeholder = { placeholder?.let { Text(it) } },
            leadingIcon = iconRes?.let { { Icon(painter = painterResource(id = it), contentDescription = null) } },
            trailingIcon = if (!value.isNullOrBlank() && onIconClick != null) { { Icon(painter = painterResource(Drawables.trailingIcon), contentDescription = null, modifier = Modifier.clip(CircleShape).clickable { onIconClick() }) } } else null,
            isError = false,
            singleLine = true,
            colors = textFieldColors
        )

        // InputCaption is called even without a caption, receiving "" instead.
        InputCaption(text = caption ?: "")
    }
}
