/*
 * Shows an editable notes section. Binding fills the field from the stored state bundle or the
 * block's notes, copies each edit into that bundle, and on focus loss writes real changes back to
 * the data and asks the favorite manager to schedule a sync.
 */
package sectionblocks

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.garrorel.TitledSection
import app.res.AppHolder
import app.res.MainResourceIds
import app.res.ResourceIdsPrimary
import app.res.StringIds
import de.elmenex.messeapp.core.legacy.tools.AppUtils

class NoteBlock(
    id: String?,
    private val data: NotesBlock.Data
) : TitledSection<NoteBlock.NoteViewHolder>(id) {

    companion object;

    override val layoutRes: Int = MainResourceIds.section_notes
    override fun hasContent(): Boolean = true

    /**
     * Resolved once when the block is built, and title returns it on every read.
     */
    private val placeholder = AppUtils.resString2(StringIds.section_title_notes)
    override val title: String? get() = placeholder

    override fun bindContent(viewHolder: NoteViewHolder) {
        super.bindHeader(viewHolder)
        val editText = viewHolder.editText

        // remove watcher if rebinding
        viewHolder.watcher?.let { viewHolder.editText.removeTextChangedListener(it) }

        // add watcher to save notes locally
        viewHolder.watcher = object : TextWatcher {
            override fun afterTextChanged(text: Editable?) { saveNote(text?.toString()) }
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
        }.also {
            viewHolder.editText.addTextChangedListener(it)
        }.also {
            // restore state from savedInstanceState
            // if not existent use existing notes
            val savedNote = getSavedNote()
            // The watcher is attached before this call, so setText also fires afterTextChanged and
            // passes the shown text to saveNote.
            viewHolder.editText.setText(savedNote ?: data.notes)
        }

        // Trims the text and turns blank text into null, e.g. "  hi " becomes "hi" and "   "
        // becomes null.
        fun String.trimmedOrNull() = trim().ifBlank { null }

        // notify listener on focus change (e.g. when user finished editing)
        editText.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                val updatedNotes = editText.text.toString().trimmedOrNull()
                // Only a real change after trimming reaches the listener, data.notes and the sync.
                // A cleared note reaches the listener as "" but is stored as null.
                if (updatedNotes != data.notes) {
                    data.onNotesChanged?.invoke(updatedNotes.orEmpty())
                    data.notes = updatedNotes
                    AppHolder.service.favoriteManager.scheduleSync()
                }
            }
        }

        // When visibilityInfo is null, the view keeps whatever text it showed before.
        data.visibilityInfo?.let { visibilityTextInfo ->
            viewHolder.titleView3.text = visibilityTextInfo
        }
    }

    override fun createViewHolder(itemView: View) = NoteViewHolder(itemView)

    /**
     * Yields null when saveInstanceState() returns null or has no "currentNote" key.
     */
    fun getSavedNote(): String? = (saveInstanceState() as Bundle?)?.getString("currentNote")
    fun saveNote(value: String?) {
        restoreState(
            Bundle().apply {
                putString("currentNote", value)
            }
        )
    }

    class NoteViewHolder(itemView: View) : TitledSection.TitledViewHolder(itemView) {
        val editText: EditText = itemView.findViewById(ResourceIdsPrimary.notes_edit_text)
        val titleView3: TextView = itemView.findViewById(ResourceIdsPrimary.text_visibility_info)
        /**
         * Kept on the holder so a rebind can remove the earlier watcher instead of stacking
         * another one.
         */
        var watcher: TextWatcher? = null
    }
}
