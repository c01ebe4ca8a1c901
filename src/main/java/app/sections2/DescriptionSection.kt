/*
 * Shows a titled block of description text cut to a line limit, and offers either a link to its
 * web page or a dialog with the full text. Binding normalizes the text, makes an optional leading
 * title bold and caps the line count. Once layout has run, it decides whether the tap target is
 * shown. A tap opens the web page through the page navigator when a URL is set. Otherwise it
 * passes name, title and text in a Bundle to the nested DescriptionDialogFragment, which reads
 * them back under the same keys.
 */
package app.sections2

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.garrorel.TitledSection
import app.extensions.isNotNullOrBlank
import app.extensions.setGone
import app.extensions.setVisible
import app.pages.PageManager2
import app.res.AppHolder
import app.res.MainResourceIds
import app.res.ResourceIdsPrimary
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.ViewHelper
import sectionblocks.DescriptionBlock.DescriptionData

class DescriptionSection(
    id: String? = null,
    private val limit: Int,
    private val data: DescriptionData
) : TitledSection<DescriptionSection.DescriptionViewHolder>(id = id), View.OnClickListener {

    override fun hasContent(): Boolean = data.descriptionText.isNotNullOrBlank()

    override val layoutRes: Int = MainResourceIds.descriptionLayout

    override val title: String? = data.sectionTitle

    override fun bindContent(holder: DescriptionViewHolder) {
        super.bindHeader(holder)

        val descriptionTitle = data.descriptionTitle
        if (descriptionTitle != null) {
            // Title and text are joined and normalized as one string, and leading whitespace is
            // trimmed, so the title still starts at index zero. For the title " Hours " the joined
            // string becomes "Hours \nOpen daily", and the bold span covers 0 to 5, the length of
            // the normalized title "Hours".
            val descriptionText = normalizeText(listOf(descriptionTitle, data.descriptionText).joinToString("\n"))
            val spannable = SpannableStringBuilder(descriptionText ?: "")
            spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                normalizeText(descriptionTitle)?.length ?: 0,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            holder.textView.text = spannable
        } else {
            holder.textView.text = normalizeText(data.descriptionText)
        }

        holder.textView.maxLines = limit
        // the text layout is only known after the view has been laid out
        holder.rootView.post { setupClickListeners(holder) }
    }

    override fun createViewHolder(view: View) = DescriptionViewHolder(view)

    private fun setupClickListeners(holder: DescriptionViewHolder) {
        // A URL always shows the target. Otherwise the target is shown only when the last line has
        // ellipsized characters, meaning the text did not fit in limit lines.
        val shouldShowClickTarget = data.webRepresentationUrl != null || run {
            val textLayout = holder.textView.layout
            val lastLineEllipsisCount = textLayout.getEllipsisCount(textLayout.lineCount - 1)
            lastLineEllipsisCount > 0
        }

        if (!shouldShowClickTarget) {
            holder.clickTarget.setGone()
            return
        }

        holder.clickTarget.setVisible()
        holder.clickTarget.setOnClickListener(this)
        holder.moreButton.setOnClickListener(this)
    }

    private fun normalizeText(text: String?): String? {
        // Trims leading and trailing characters up to the space code, including control
        // characters. Runs of three or more newlines collapse to one blank line, so a, four
        // newlines, b becomes a, two newlines, b. Null stays null.
        return text?.trim { it <= ' ' }?.replace(Regex("\n{3,}"), "\n\n")
    }

    override fun onClick(view: View) {
        val url = data.webRepresentationUrl
        if (url == null) {
            // Only non-blank parts are kept, so Program and Hall A give "Program: Hall A", while a
            // single part appears without a separator.
            val titleContext = listOf(data.sectionTitle, data.contextName)
                .filter { it.isNotNullOrBlank() }
                .joinToString(": ")
            val dialogFragment = DescriptionDialogFragment()
            val args = Bundle().apply {
                putString("DescriptionDialogFragment.Name", titleContext)
                putString("DescriptionDialogFragment.Title", data.descriptionTitle)
                putString("DescriptionDialogFragment.Text", data.descriptionText)
            }
            ViewHelper.addFragment(dialogFragment, args)
        } else {
            val binding = AppHolder.service.renderer.pageNavigator.forUrl(url).build()
            binding.openPage()
        }
    }

    class DescriptionViewHolder(view: View) : TitledViewHolder(view) {
        val moreButton: View = itemView.findViewById<View>(ResourceIdsPrimary.moreButton)
        val textView: TextView = itemView.findViewById(ResourceIdsPrimary.descriptionText)
        val clickTarget: View = itemView.findViewById(ResourceIdsPrimary.clickTarget)
    }

    companion object;

    class DescriptionDialogFragment : DialogFragment() {

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {

            val view = inflater.inflate(MainResourceIds.dialogLayout, container, false)
            val closeButton: View = view.findViewById<View>(ResourceIdsPrimary.dialogCloseButton)
            val nameText = view.findViewById<TextView>(ResourceIdsPrimary.dialogNameText)
            val titleText = view.findViewById<TextView>(ResourceIdsPrimary.dialogTitleText)
            val text = view.findViewById<TextView>(ResourceIdsPrimary.descriptionText)

            val arguments = arguments
            // Without arguments there is nothing to show, so the dialog dismisses itself but still
            // returns its inflated view.
            if (arguments == null) {
                dismiss()
                return view
            }

            val name = arguments.getString("DescriptionDialogFragment.Name")
            val title = arguments.getString("DescriptionDialogFragment.Title")
            val textValue = arguments.getString("DescriptionDialogFragment.Text")

            nameText.text = name
            text.text = textValue
            AppUtils.setTextOrHide(title, titleText)

            closeButton.setOnClickListener { dismissAndPop(view) }

            return view
        }

        /**
         * Besides dismissing the dialog, this pops the activity's fragment back stack when the
         * activity is present.
         */
        private fun dismissAndPop(view: View) {
            dismiss()
            activity?.supportFragmentManager?.popBackStack()
        }

        companion object
    }
}
