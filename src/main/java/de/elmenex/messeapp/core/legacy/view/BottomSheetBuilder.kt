/*
 * Builds a Material bottom-sheet dialog with an optional title, an optional message and one menu
 * row per added button. Buttons are shown in the order they were added. The builder keeps its
 * title and buttons, so every build() call makes a new dialog with the same content.
 */
package de.elmenex.messeapp.core.legacy.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.google.android.material.bottomsheet.BottomSheetDialog
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import app.extensions.setTextOrGone
import app.res.MainResourceIds
import app.res.ResourceIdsPrimary

class BottomSheetBuilder(private val context: Context) {
    /**
     * Fluent description of one menu row. Every setter returns the same instance, and the fields
     * can only be changed through those setters.
     */
    class BottomSheetButton {
        var icon: Drawable? = null
            private set

        var label: CharSequence? = null
            private set

        var listener: ((BottomSheetDialog, View) -> Unit)? = null
            private set

        var gravity: Int = Gravity.START
            private set

        /**
         * The resource is resolved into a Drawable right away, not when the sheet is built.
         */
        fun setIconRes(@DrawableRes iconId: Int): BottomSheetButton {
            return setIcon(AppUtils.resDrawable(iconId))
        }

        fun setIcon(icon: Drawable): BottomSheetButton {
            this.icon = icon
            return this
        }

        fun setLabelRes(@StringRes textId: Int): BottomSheetButton {
            return setLabel(AppUtils.resString(textId))
        }

        fun setLabel(text: CharSequence): BottomSheetButton {
            label = text
            return this
        }

        /**
         * Receives the dialog and the clicked row. The builder never dismisses the dialog itself,
         * so a listener has to do that if it is wanted.
         */
        fun setListener(listener: (BottomSheetDialog, View) -> Unit): BottomSheetButton {
            this.listener = listener
            return this
        }

        fun setGravity(gravity: Int): BottomSheetButton {
            this.gravity = gravity
            return this
        }
    }

    private var title: CharSequence? = null
    private var message: CharSequence? = null
    private val buttons = mutableListOf<BottomSheetButton>()

    fun setTitle(text: CharSequence): BottomSheetBuilder {
        title = text
        return this
    }

    fun addButton(bottomSheetButton: BottomSheetButton): BottomSheetBuilder {
        buttons.add(bottomSheetButton)
        return this
    }

    /**
     * Inflated without a parent because setContentView attaches it, hence the suppressed lint
     * warning.
     */
    @SuppressLint("InflateParams")
    fun build(): BottomSheetDialog {
        val dialog = BottomSheetDialog(context)
        val inflater: LayoutInflater = LayoutInflater.from(context)
        val contentView = inflater.inflate(MainResourceIds.layout_bottom_sheet, null)
        val titleTextView = contentView.findViewById<TextView>(ResourceIdsPrimary.title_tv)
        val messageTextView = contentView.findViewById<TextView>(ResourceIdsPrimary.message_tv)
        val menuLayout = contentView.findViewById<ViewGroup>(ResourceIdsPrimary.menu_layout)

        titleTextView.setTextOrGone(title)
        messageTextView.setTextOrGone(message)

        buttons.forEach { b ->
            val buttonView = inflater.inflate(MainResourceIds.layout_bottom_sheet_menu_button, menuLayout, false)
            // This label's parent in the row layout must be a FrameLayout, because its layout
            // params are cast below to apply the button's gravity.
            val button = buttonView.findViewById<TextView>(ResourceIdsPrimary.button)
            button.setCompoundDrawablesRelativeWithIntrinsicBounds(b.icon, null, null, null)
            button.text = b.label
            b.listener?.also {
                buttonView.setOnClickListener { a -> it.invoke(dialog, a) }
            }
            (button.layoutParams as FrameLayout.LayoutParams).gravity = b.gravity
            menuLayout.addView(buttonView)
        }

        dialog.setContentView(contentView)
        return dialog
    }

    /**
     * Shows a freshly built dialog without returning it.
     */
    fun show() {
        build().show()
    }
}
