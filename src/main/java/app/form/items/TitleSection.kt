package app.form.items

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import app.garrorel.TitledSection
import app.res.R
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import sectionblocks.BlockData
import sectionblocks.SectionBlock

/**
 * The title of a calendar entry as one editable form row; every edit is reported with the full
 * text through [TitleData.setTitle].
 */
class TitleSection : SectionBlock.GenericSectionBlock<TitleSection.TitleData>() {

    override suspend fun doCreateSections(data: TitleData): List<TitleItem> = listOf(
        TitleItem(data = data)
    )

    data class TitleData(
        val title: String?,
        val setTitle: (String) -> Unit
    ) : BlockData

    class TitleItem(
        id: String? = null,
        val data: TitleData
    ) : TitledSection<TitleItem.TitleViewHolder>(id) {

        override val title: String = AppUtils.resString(R.string.meeting_title_label)

        override val layoutRes: Int
            get() = R.layout.title_item

        /** The last typed text, so a rebind restores it (data.title is not updated). */
        private var text = data.title

        override fun bindContent(holder: TitleViewHolder) {
            super.bindHeader(holder)
            holder.watcher?.let { holder.input.removeTextChangedListener(it) }
            // Set before the watcher is added, so restoring the text is not reported as an edit.
            holder.input.setText(text)
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    text = holder.input.text.toString()
                    data.setTitle(holder.input.text.toString())
                }
            }
            holder.watcher = watcher
            holder.input.addTextChangedListener(watcher)
        }

        override fun createViewHolder(view: View): TitleViewHolder = TitleViewHolder(view)

        override fun hasContent(): Boolean = true

        class TitleViewHolder(view: View) : TitledViewHolder(view) {
            val input: EditText = view.findViewById(R.id.input_title)
            var watcher: TextWatcher? = null
        }
    }
}
