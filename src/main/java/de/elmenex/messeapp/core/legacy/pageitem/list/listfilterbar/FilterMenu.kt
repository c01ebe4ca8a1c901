/*
 * Filter bar entry built from a two-image layout whose second image serves as a filter indicator
 * that callers can show or hide.
 */
package de.elmenex.messeapp.core.legacy.pageitem.list.listfilterbar

import android.content.Context
import android.util.AttributeSet
import app.extensions.setGone
import app.extensions.setVisible
import app.res.R
import app.ui.binding.TwoImageBinding

internal class FilterMenu @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FilterItem(
    context, attrs, defStyleAttr
) {
    private val binding: TwoImageBinding

    init {
        inflate(context, R.layout.two_image, this)
        binding = TwoImageBinding.bind(this)
    }

    fun setFilterIndicatorVisible(visible: Boolean) {
        binding.secondImage.apply {
            // True calls setVisible on the second image and false calls setGone, leaving the first
            // image untouched.
            when (visible) {
                true -> setVisible()
                else -> setGone()
            }
        }
    }
}
