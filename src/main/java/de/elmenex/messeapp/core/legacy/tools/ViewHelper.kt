/*
 * Collects UI helpers for views, dialogs and fragments: comparing colors, filling radio groups,
 * searching view trees by tag, copying text through a popup menu, and adding fragments to the
 * current activity. showFragment either delegates to addFragment or hosts the fragment in
 * FragmentDialog. FragmentDialog reads its style from its arguments and inserts the child into its
 * own frame. The fragment helpers take the activity from AppHolder and do nothing when there is
 * none.
 */
package de.elmenex.messeapp.core.legacy.tools

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupMenu
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.annotation.StyleRes
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.CompoundButtonCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import app.res.AppHolder
import app.res.ColorValueIds
import app.res.ResourceIdsPrimary
import app.res.StringIds

object ViewHelper {

    /**
     * Both bounds are inclusive.
     */
    private fun isInRange(aFloat: Float, minValue: Float, maxValue: Float): Boolean {
        return aFloat >= minValue && aFloat <= maxValue
    }

    /**
     * Check if an object is a string and matches a regex.
     */
    private fun matchesTag(tagObj: Any?, tagRegex: String): Boolean {
        // Regex.matches needs the whole tag to match, not just a part, and tags that are not
        // Strings never match.
        return tagObj is String && Regex(tagRegex).matches(tagObj)
    }

    /**
     * Copy a label:value pair to clipboard.
     */
    private fun copyToClipboard(context: Context, label: String, value: CharSequence, menuItem: MenuItem): Boolean {
        val myClipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val myClip = ClipData.newPlainText(label, value)

        myClipboard?.setPrimaryClip(myClip)

        AppUtils.showToastResource(StringIds.copiedToClipboard)
        // Returning true marks the menu click as handled.
        return true
    }

    /**
     * Scales red, green and blue to 0..1 and requires all three to lie within 0.15 of each other;
     * alpha is ignored. Example: red values 200 and 230 give 0.784 and 0.902, a gap of 0.118,
     * which is in range.
     */
    fun isSimilarColor(color1: Int, color2: Int): Boolean {
        val minDifference = 0.15f
        val red1 = android.graphics.Color.red(color1) / 255f
        val red2 = android.graphics.Color.red(color2) / 255f

        val red = isInRange(red1, red2 - minDifference, red2 + minDifference)

        val green1 = android.graphics.Color.green(color1) / 255f
        val green2 = android.graphics.Color.green(color2) / 255f

        val green = isInRange(green1, green2 - minDifference, green2 + minDifference)

        val blue1 = android.graphics.Color.blue(color1) / 255f
        val blue2 = android.graphics.Color.blue(color2) / 255f

        val blue = isInRange(blue1, blue2 - minDifference, blue2 + minDifference)

        return red && green && blue
    }

    /**
     * Populate a radio group with radio buttons of values.
     */
    fun <T> populateRadioGroup(radioGroup: RadioGroup, possibleValues: Array<T>, currentValue: T) {
        val context = radioGroup.context

        val colorStates = arrayOf(
            intArrayOf(-android.R.attr.state_enabled), // disabled
            intArrayOf(android.R.attr.state_enabled) // enabled
        )
        // Both states use the same tint, so buttons look alike whether enabled or disabled.
        val colors = intArrayOf(
            context.resources.getColor(ColorValueIds.radioButtonTint), // disabled
            context.resources.getColor(ColorValueIds.radioButtonTint) // enabled
        )

        val colorStateList = ColorStateList(colorStates, colors)

        for (value in possibleValues) {
            val button = RadioButton(context).apply {
                // Each button needs a distinct id so that radioGroup.check can select it.
                id = AppUtils.nextRequestId()
                CompoundButtonCompat.setButtonTintList(this, colorStateList)
                text = value.toString()
            }
            radioGroup.addView(button)
            // Matching uses equals, and the button text comes from toString. If several values
            // equal currentValue, the last one checked stays selected, because a RadioGroup keeps
            // only one button checked.
            if(value == currentValue) {
                radioGroup.check(button.id)
            }
        }
    }

    /**
     * Find sub-views of a view group using a custom tag.
     *
     * Searches recursively for views with a [String] tag that matches the tagRegex.
     *
     * @param root The view group to search in.
     * @param tagRegex The regex to match the tag against.
     */
    fun findViewsByTag(root: ViewGroup, tagRegex: String): List<View> {
        val views = mutableListOf<View>()
        // Searches depth-first: a child's matching descendants are added before the child itself,
        // and root itself is never tested.
        for (i in 0 until root.childCount) {
            val child = root.getChildAt(i)
            if (child is ViewGroup) {
                views.addAll(findViewsByTag(child, tagRegex))
            }
            val tag = child.tag
            if (tag != null && matchesTag(tag, tagRegex)) {
                views.add(child)
            }
        }
        return views
    }

    /**
     * Show a small context menu to copy label:value pair to clipboard.
     */
    fun showClipboardMenu(context: Context, v: View, clipboardLabel: String, text: CharSequence) {
        // The single Copy item copies clipboardLabel and text when clicked.
        PopupMenu(context, v).apply {
            setOnMenuItemClickListener { item ->
                copyToClipboard(context, clipboardLabel, text, item)
            }
            menu.add(StringIds.copy)
            show()
        }
    }

    fun addFragment(fragment: Fragment, args: Bundle?, containerViewId: Int = android.R.id.content) {
        // Without a current activity nothing happens.
        val supportFragmentManager = AppHolder.service.activityProvider.currentActivity?.supportFragmentManager ?: return

        // Args are merged into the existing arguments, overwriting equal keys, or become the
        // arguments when the fragment has none.
        args?.let {
            fragment.arguments?.putAll(it) ?: run {
                fragment.arguments = it
            }
        }

        val transaction = supportFragmentManager.beginTransaction()
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .add(containerViewId, fragment)
        // Adding to the back stack lets Back remove the fragment again.
        transaction.addToBackStack(null)
        transaction.commit()
    }

    /**
     * Shows the fragment over the current activity's content, as addFragment does; with a style, in
     * a full-screen dialog of that style instead.
     */
    fun showFragment(fragment: Fragment, args: Bundle?, @StyleRes style: Int = 0) {
        if (style == 0) return addFragment(fragment, args)
        val activity = AppHolder.service.activityProvider.currentActivity ?: return
        args?.let { fragment.arguments?.putAll(it) ?: run { fragment.arguments = it } }
        // The style travels in the host's arguments, so it survives recreation. content is a plain
        // field that is used only on first creation.
        val host = FragmentDialog()
        host.arguments = Bundle().apply { putInt("style", style) }
        host.content = fragment
        host.show(activity.supportFragmentManager, null)
    }

    /** A full-screen dialog that shows one fragment. */
    class FragmentDialog : DialogFragment() {
        var content: Fragment? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // The style must be set here in onCreate, before the dialog is built, and it comes
            // from the arguments set by showFragment.
            setStyle(STYLE_NORMAL, requireArguments().getInt("style"))
        }

        /**
         * The FrameLayout's id names the container that onViewCreated places the content fragment
         * into.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context).apply { id = ResourceIdsPrimary.content_frame }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // After a recreation the child fragment manager restores the content itself.
            content?.takeIf { savedInstanceState == null }?.let {
                childFragmentManager.beginTransaction().replace(view.id, it).commit()
            }
        }
    }

    /**
     * Show a dialog with a custom message.
     */
    fun showErrorDialog(context: Context) {
        // The button only dismisses the dialog, because its click handler does nothing.
        AlertDialog.Builder(context)
            .setTitle(StringIds.errorDialogTitle)
            .setMessage(StringIds.errorDialogMessage)
            .setPositiveButton(StringIds.errorDialogButton) { di, i ->
                ignoreClick(di, i)
            }
            .show()
    }

    private fun ignoreClick(di: DialogInterface, i: Int) {
        // ignore
    }
}
