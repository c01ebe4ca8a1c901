/*
 * Holds one overlay panel view and, for when and where, the toggle button that opens it, styling
 * that button as no filter, active filter or selected. The controller drives it through refresh,
 * selectFilter and setText; toggleState records which style was last applied, and enabled blocks
 * the style helpers while the button is disabled. The suggestions part has no button, so each
 * button-dependent call logs a warning and does nothing for it. A filter counts as active whenever
 * the button text differs from the default label.
 */
package app.fragment2

import android.content.res.ColorStateList
import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import app.extensions.setGone
import app.extensions.setVisible
import app.res.R2.ColorValueIds
import app.res.R2.ResourceIds
import app.ui.binding.DrawableTextBaseBinding
import de.elmenex.messeapp.core.legacy.tools.AppUtils

/**
 * Tracks the visual state and interaction logic for a single overlay part (suggestions, when, where).
 */
class OverlayPart(
    val id: PartId,
    val view: ViewGroup,
    private val toggleButtonBinding: DrawableTextBaseBinding? = null,
    @StringRes private val toggleButtonDefaultTextResId: Int? = null,
    @DrawableRes private val toggleButtonIcon: Int? = null,
) {

    enum class PartId { SUGGESTIONS, WHEN, WHERE }

    /**
     * Starts as NO_FILTER and changes only inside the style helpers, so it stays as it was while
     * the button is disabled.
     */
    private var toggleState = ToggleState.NO_FILTER

    /**
     * Open means the panel view is VISIBLE; refresh sets it gone and selectFilter shows it.
     */
    val isVisible: Boolean
        get() = view.visibility == View.VISIBLE

    val text: String?
        get() = toggleButtonBinding.requireToggleButton("getToggleButtonText")?.text

    private var enabled = true
    /**
     * Label shown when no filter is set, resolved once through AppUtils.resString2; it is empty
     * when no resource id is given, and then an empty button text counts as no filter.
     */
    private val defaultText = toggleButtonDefaultTextResId?.let { AppUtils.resString2(it) } ?: ""

    init {
        // The clear icon always gets the active tint; it is shown only in active style, so the
        // tint never needs to change.
        toggleButtonIcon?.let { toggleButtonBinding?.imageStart?.setImageResource(it) }
        toggleButtonBinding?.imageEnd?.let { it.tintIcon(ColorValueIds.toggleActive) }
    }

    fun refresh() {
        view.setGone()
        // Parts without a button only need their panel hidden.
        val button = toggleButtonBinding ?: return
        // Style follows the text: a label such as "05.03. | 14:07" gives active style, while the
        // default label gives no-filter style.
        if (button.hasText()) {
            applyActiveStyle(button)
        } else {
            applyNoFilterStyle(button)
        }
    }

    fun selectFilter() {
        view.setVisible()
        // Selected style marks the button of the open panel and hides its clear icon.
        toggleButtonBinding?.let { applySelectedStyle(it) }
    }

    fun setText(value: String?) {
        toggleButtonBinding.requireToggleButton("setToggleButtonText")
            ?.apply {
                val newState =
                    if (value.isNullOrBlank()) {
                        setText(defaultText)
                        ToggleState.NO_FILTER
                    } else {
                        setText(value)
                        ToggleState.FILTER_ACTIVE
                    }

                // While the panel is open its button keeps the selected style; the new state shows
                // once refresh runs as the panel closes.
                if (toggleState != ToggleState.SELECTED) {
                    applyState(this, newState)
                }
            }
    }

    fun setEnabled2(value: Boolean) {
        // Stored before styling because the style helpers that applyEnabled calls on enabling
        // check this flag and would otherwise return early.
        enabled = value
        toggleButtonBinding.requireToggleButton("setToggleButtonEnabled")?.applyEnabled(value)
    }

    fun setClickListener(clickListener: PartListener) {
        toggleButtonBinding.requireToggleButton("setOnClickListener")
            ?.apply {
                // The whole button toggles the panel, while the end icon clears the filter; that
                // icon is gone except in active style.
                root.setOnClickListener { clickListener.onClick(this@OverlayPart) }
                imageEnd.setOnClickListener { clickListener.onClear(this@OverlayPart) }
            }
    }

    interface PartListener {
        fun onClick(overlayPart: OverlayPart)

        fun onClear(overlayPart: OverlayPart)
    }

    private fun DrawableTextBaseBinding?.requireToggleButton(action: String): DrawableTextBaseBinding? {
        if (this == null) {
            // Only logs; callers chain on the null result with ?. so the action is skipped.
            Log.w("Overlay", "toggle button required for action: $action")
        }
        return this
    }

    private fun DrawableTextBaseBinding.hasText(): Boolean =
        text?.let { it != defaultText } ?: false

    private fun ImageView.tintIcon(@ColorRes colorRes: Int) {
        ImageViewCompat.setImageTintList(
            this,
            ColorStateList.valueOf(
                ContextCompat.getColor(context, colorRes),
            ),
        )
    }

    private fun DrawableTextBaseBinding.applyEnabled(value: Boolean) {
        root.isEnabled = value

        // The disabled look overrides the current style without touching toggleState, so enabling
        // again restores the style that was in effect.
        if (!value) {
            root.setBackgroundResource(ResourceIds.toggleBackground)
            imageStart.tintIcon(ColorValueIds.toggleDisabled)
            titleView.setTextColor(ContextCompat.getColor(root.context, ColorValueIds.toggleDisabled))
            imageEnd.setGone()
        } else {
            applyState(this, toggleState)
        }
    }

    private fun applyState(
        binding: DrawableTextBaseBinding,
        state: ToggleState?,
    ) {
        // A null state applies nothing.
        when (state) {
            ToggleState.FILTER_ACTIVE -> applyActiveStyle(binding)

            ToggleState.NO_FILTER -> applyNoFilterStyle(binding)

            ToggleState.SELECTED -> applySelectedStyle(binding)

            else -> null
        }
    }

    private fun applyActiveStyle(binding: DrawableTextBaseBinding) {
        // Each style helper returns early while disabled, leaving both the greyed look and
        // toggleState unchanged.
        if (!enabled) return
        binding.root.setBackgroundResource(ResourceIds.toggleBackgroundActive)
        binding.imageStart.tintIcon(ColorValueIds.toggleActive)
        binding.titleView.setTextColor(Color.WHITE)
        binding.imageEnd.setVisible()
        toggleState = ToggleState.FILTER_ACTIVE
    }

    private fun applyNoFilterStyle(binding: DrawableTextBaseBinding) {
        if (!enabled) return
        binding.root.setBackgroundResource(ResourceIds.toggleBackground)
        binding.imageStart.tintIcon(ColorValueIds.toggleIcon)
        binding.titleView.setTextColor(ContextCompat.getColor(binding.root.context, ColorValueIds.toggleText))
        binding.imageEnd.setGone()
        toggleState = ToggleState.NO_FILTER
    }

    private fun applySelectedStyle(binding: DrawableTextBaseBinding) {
        if (!enabled) return
        binding.root.setBackgroundResource(ResourceIds.toggleBackground)
        binding.imageStart.tintIcon(ColorValueIds.toggleSelected)
        binding.titleView.setTextColor(Color.BLACK)
        binding.imageEnd.setGone()
        toggleState = ToggleState.SELECTED
    }

    private enum class ToggleState {
        FILTER_ACTIVE,
        NO_FILTER,
        SELECTED,
    }
}
