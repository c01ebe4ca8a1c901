/*
 * Checkbox that uses the app's round checkbox drawable as its button and keeps the AppCompat
 * checkbox style attribute as the default style.
 */
package de.elmenex.messeapp.core.legacy.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.R
import androidx.appcompat.widget.AppCompatCheckBox
import app.res.R as AppR

class RoundCheckBox @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = R.attr.checkboxStyle
) : AppCompatCheckBox(context, attrs, defStyleAttr) {

    init {
        setButtonDrawable(AppR.drawable.checkbox_round)
    }
}
