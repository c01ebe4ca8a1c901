/*
 * Coordinates three collapsible overlay panels, suggestions, when and where, inside one scrolling
 * container, keeping at most one of them open and tying the when and where toggle buttons to their
 * panels. setup must run first, because it assigns the lateinit container and part map that every
 * other method reads. Callers fill panels through the add methods; each adds a header row whose
 * click writes the chosen label into the part's button, closes the panel and reports the choice.
 * activePart and suggestionsRequested decide what closing a panel falls back to: the suggestions
 * panel, or hiding everything and notifying the listener.
 */
package app.fragment2

import android.view.LayoutInflater
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import app.extensions.setGone
import app.extensions.setVisible
import app.fragment2.OverlayPart.PartId
import app.res.R2.ResourceIds
import app.res.R2.StringIds
import app.ui.DateTimePickerDialogFragment
import app.ui.binding.DrawableTextBaseBinding
import app.ui.binding.HeaderBinding
import app.ui.binding.ScrollPanelsBinding
import de.elmenex.messeapp.core.legacy.activities.BaseActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class OverlayController(
    private val activity: BaseActivity,
    private val actionHandler: OverlayListener,
) {
    private val inflater = LayoutInflater.from(activity)
    /**
     * Formats picked dates for the when button; for example the 5th of March at 14:07 becomes
     * "05.03. | 14:07", the quoted bar being literal text.
     */
    private val dateFormat = SimpleDateFormat("dd.MM. '|' HH:mm", Locale.getDefault())
    private lateinit var overlayParts: Map<PartId, OverlayPart>
    private lateinit var containerBinding: ScrollPanelsBinding
    /**
     * Part whose panel is currently open, or null when none is; showPart sets it, hidePart and
     * hideAll clear it.
     */
    private var activePart: PartId? = null
    /**
     * Remembers that suggestions should appear whenever no other panel is open; hidePart reads it
     * to choose between showing suggestions and hiding everything.
     */
    private var suggestionsRequested = false

    fun setWhenEnabled(value: Boolean) {
        overlayParts[PartId.WHEN]?.setEnabled2(value)
    }

    fun setWhereEnabled(value: Boolean) {
        overlayParts[PartId.WHERE]?.setEnabled2(value)
    }

    fun enableSuggestions() {
        suggestionsRequested = true
        // If a when or where panel is open, suggestions wait until hidePart closes it and then
        // appear.
        if (activePart == null) {
            showPart(PartId.SUGGESTIONS)
        }
    }

    /**
     * Clicking a suggestion only reports its text; unlike the when and where items it leaves
     * panels and button text as they are.
     */
    fun addSuggestion(
        suggestion: String,
        onSelected: (String) -> Unit,
    ) {
        addOverlayItem(PartId.SUGGESTIONS, suggestion, ResourceIds.suggestionIcon)?.root?.setOnClickListener {
            onSelected(suggestion)
        }
    }

    @Suppress("unused")
    fun addDateWithResource(
        @StringRes actionLabelRes: Int,
        onDateSelected: (Date) -> Unit,
    ) {
        addDate(resolveString(actionLabelRes), onDateSelected)
    }

    fun addDate(
        displayName: String,
        onDateSelected: (Date) -> Unit,
    ) {
        // Each date row opens a fresh picker dialog on click, and the chosen time comes back
        // through the fragment result API under the "dateTimePicker" key.
        addOverlayItem(PartId.WHEN, displayName, ResourceIds.dateIcon)?.root?.setOnClickListener {
            activity.supportFragmentManager.apply {
                val fragment = DateTimePickerDialogFragment()
                // The listener is tied to the activity's lifecycle, and registering again under
                // the same key replaces the earlier one, so only the most recently clicked date
                // row receives the result.
                setFragmentResultListener("dateTimePicker", activity) { _, bundle ->
                    val selectedDate = Date(bundle.getLong("selectedDateTimeMillis"))

                    // The formatted date is written before closing, so the refresh inside hidePart
                    // sees text that differs from the default label and styles the button as an
                    // active filter.
                    overlayParts[PartId.WHEN]?.setText(dateFormat.format(selectedDate))
                    hidePart(PartId.WHEN)

                    onDateSelected(selectedDate)
                }
                fragment.show(this, null)
            }
        }
    }

    @Suppress("unused")
    fun addSelectionItemWithResource(
        toggleId: String,
        @StringRes labelRes: Int,
        onSelected: (String, String) -> Unit,
    ) {
        addSelectionItem(toggleId, resolveString(labelRes), onSelected)
    }

    fun addSelectionItem(
        id: String,
        displayName: String,
        onSelected: (String, String) -> Unit,
    ) {
        // Plain choices share the when panel with dates but carry no icon; the label itself
        // becomes the button text.
        addOverlayItem(PartId.WHEN, displayName, null)?.root?.setOnClickListener {
            overlayParts[PartId.WHEN]?.setText(displayName)
            hidePart(PartId.WHEN)

            onSelected(id, displayName)
        }
    }

    @Suppress("unused")
    fun addWhereItem(
        id: String,
        displayName: String,
        onSelected: (String, String) -> Unit,
    ) {
        // Same flow as addSelectionItem, but for the where panel and its toggle button.
        addOverlayItem(PartId.WHERE, displayName, null)?.root?.setOnClickListener {
            overlayParts[PartId.WHERE]?.setText(displayName)
            hidePart(PartId.WHERE)

            onSelected(id, displayName)
        }
    }

    private fun resolveString(
        @StringRes textStringId: Int,
    ): String = activity.resources.getString(textStringId)

    private fun showPart(part: PartId) {
        containerBinding.root.setVisible()

        // Every other part is refreshed, which hides its panel and restores its button to active
        // or no-filter style, so only the requested panel stays visible.
        overlayParts.values.forEach { container ->
            if (container.id == part) {
                container.selectFilter()
                activePart = container.id
            } else {
                container.refresh()
            }
        }

        actionHandler.onShown()
    }

    private fun addOverlayItem(
        overlayPartId: PartId,
        text: String,
        @DrawableRes iconRes: Int?,
    ): HeaderBinding? =
        overlayParts[overlayPartId]?.run {
            // A new header row is inflated per call and appended to the part's container; nothing
            // here removes rows, so repeated calls keep adding entries.
            val binding = HeaderBinding.inflate(inflater)
            binding.setTitle(text)
            iconRes?.let { binding.setIcon(AppCompatResources.getDrawable(activity, it)) }
            view.addView(binding.root)
            binding
        }

    private fun hidePart(part: PartId) {
        // Closing a part does not hide the container directly: it falls back to suggestions when
        // they were requested, otherwise hideAll collapses everything.
        val overlayPart = overlayParts[part] ?: return
        overlayPart.refresh()
        activePart = null
        if (suggestionsRequested) {
            showPart(PartId.SUGGESTIONS)
        } else {
            hideAll()
        }
    }

    private fun hideAll() {
        // Refreshing every part hides all panels and sets each button's style from its text before
        // the container itself is collapsed and the listener told.
        overlayParts.values.forEach { it.refresh() }
        containerBinding.root.setGone()
        activePart = null

        actionHandler.onHidden()
    }

    fun setup(
        container: ScrollPanelsBinding,
        whenToggleButton: DrawableTextBaseBinding,
        whereToggleButton: DrawableTextBaseBinding,
        retainButtonStates: Boolean,
    ) {
        containerBinding = container

        // When states are retained, the old parts' button texts are copied onto the new button
        // bindings before the map is replaced; pending bindings are executed first so they run
        // before the copied text is set.
        if (retainButtonStates && this::overlayParts.isInitialized) {
            whereToggleButton.run {
                executePendingBindings()
                setText(overlayParts[PartId.WHERE]?.text)
            }
            whenToggleButton.run {
                executePendingBindings()
                setText(overlayParts[PartId.WHEN]?.text)
            }
        }

        // The suggestions part gets no toggle button; the when and where parts get their button,
        // default label and icon, which each new part applies in its init block.
        overlayParts =
            mapOf(
                PartId.SUGGESTIONS to
                    OverlayPart(
                        id = PartId.SUGGESTIONS,
                        view = container.suggestionsContainer,
                    ),
                PartId.WHEN to
                    OverlayPart(
                        id = PartId.WHEN,
                        view = container.whenContainer,
                        toggleButtonBinding = whenToggleButton,
                        toggleButtonDefaultTextResId = StringIds.whenToggleDefault,
                        toggleButtonIcon = ResourceIds.whenIcon,
                    ),
                PartId.WHERE to
                    OverlayPart(
                        id = PartId.WHERE,
                        view = container.whereContainer,
                        toggleButtonBinding = whereToggleButton,
                        toggleButtonDefaultTextResId = StringIds.whereToggleDefault,
                        toggleButtonIcon = ResourceIds.whereIcon,
                    ),
            )

        // Only when and where have buttons, so only they get the shared click and clear listener.
        val partListener = ToggleButtonListener()
        overlayParts[PartId.WHEN]?.setClickListener(partListener)
        overlayParts[PartId.WHERE]?.setClickListener(partListener)
    }

    fun dismissSuggestions() {
        suggestionsRequested = false
        // Hides everything only when no panel or the suggestions panel is open; an open when or
        // where panel stays, and closing it later hides all because the flag is now false.
        if (activePart != null && activePart != PartId.SUGGESTIONS) return

        hideAll()
    }

    private inner class ToggleButtonListener : OverlayPart.PartListener {
        override fun onClick(overlayPart: OverlayPart) {
            with(overlayPart) {
                // Toggles by the panel's current visibility: an open panel closes through
                // hidePart, a closed one opens and closes any other.
                if (isVisible) {
                    hidePart(id)
                } else {
                    showPart(id)
                }
            }
        }

        override fun onClear(overlayPart: OverlayPart) {
            // Null text resets the button to its default label and no-filter style, unless the
            // panel is open and keeps its selected look.
            overlayPart.setText(null)
            actionHandler.onPartCleared(overlayPart.id)
        }
    }

    /**
     * Receives container visibility changes and the clearing of a when or where filter through its
     * clear icon.
     */
    interface OverlayListener {
        fun onShown()

        fun onHidden()

        fun onPartCleared(overlayPartId: PartId)
    }
}
