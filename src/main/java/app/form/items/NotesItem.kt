/*
 * Shows a notes text field with a "current / max" length counter and reports every edit to
 * onNotesChanged. The item keeps the latest text in its own notes field, seeded from the data, so
 * a rebind restores what the user typed even though the data object never changes. Each bind swaps
 * the holder's text watcher, and the holder keeps it so the next bind can remove it.
 */
package app.form.items

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.CallSuper
import app.databinding.NotesItemBinding
import app.garrorel.TitledSection
import app.resources.AppStrings
import app.resources.LayoutIds
import de.elmenex.messeapp.core.legacy.tools.AppUtils

class NotesItem(
    id: String? = null,
    val data: NotesItemProvider.Data
) : TitledSection<NotesItem.NotesViewHolder>(
    id = id
) {

    companion object {}

    override val title: String = AppUtils.resString(AppStrings.notesTitle)

    override val layoutRes: Int
        get() = LayoutIds.notesItem

    /**
     * Starts from data.notes, which may be null, and is overwritten on every edit.
     */
    private var notes = data.notes

    @CallSuper
    override fun bindContent(holder: NotesViewHolder) {
        super.bindHeader(holder)
        val binding = holder.binding

        // The previous watcher is removed before setText, so restoring the text is not reported as
        // a user edit and a recycled holder stops writing into another item's notes.
        holder.notesWatcher?.let { binding.inputNotes.removeTextChangedListener(it) }
        binding.inputNotes.setText(notes)
        refreshLengthCounter(binding)

        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The counter is refreshed first, then both the local copy and the callback get
                // the full text; typing "ab" calls onNotesChanged with "a" and then "ab".
                refreshLengthCounter(binding)
                notes = binding.inputNotes.text.toString()
                data.onNotesChanged(binding.inputNotes.text.toString())

            }
        }
        binding.inputNotes.addTextChangedListener(watcher)
        holder.notesWatcher = watcher

    }

    private fun refreshLengthCounter(binding: NotesItemBinding) {
        updateLengthText(binding.textInputNotesLength, binding.inputNotes)
    }

    private fun updateLengthText(inputLengthTv: TextView, input: EditText) {
        // For example, 12 characters with a 200-character length filter shows "12 / 200"; with no
        // length filter it shows "12 / -1".
        inputLengthTv.text = String.format("%d / %d", input.length(), findMaxLength(input))
    }

    // Max of the first length filter, or -1 when there is none
    private fun findMaxLength(editText: EditText): Int {
        editText.filters.forEach {
            if(it is InputFilter.LengthFilter) {
                return it.max
            }
        }
        return -1
    }

    override fun createViewHolder(view: View) : NotesViewHolder {
        val binding = NotesItemBinding.bind(view)
        return NotesViewHolder(binding)
    }

    override fun hasContent(): Boolean = true

    class NotesViewHolder(val binding: NotesItemBinding) : TitledViewHolder(binding.root) {
        /**
         * Holds the watcher added by the last bind; it is null before the first bind.
         */
        var notesWatcher: TextWatcher? = null
    }
}
