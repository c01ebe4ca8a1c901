/*
 * Renders a titled card from one InfoSectionData: label/value rows go in the left column and
 * social media icons in the right column. bindContent binds the header first, then the social
 * icons, then rebuilds the rows. Each visible icon stores its URL as a view tag. One shared click
 * listener reads that tag back to track the action and open the link. Rows may carry a clipboard
 * tag, which a long-click listener reads to offer copying.
 */
package app.sections2

import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import app.res.AppHolder
import core.R
import app.ui.binding.CardColumnsBinding
import app.ui.binding.LinearTextBinding
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.ViewHelper
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import app.extensions.setGone
import app.extensions.layoutInflater
import app.extensions.setVisible
import sectionblocks.InfoSection.InfoSectionData
import sectionblocks.InfoSection.SocialMediaUrls
import app.garrorel.TitledSection

class SocialMediaSection : TitledSection<SocialMediaSection.ViewHolder> {

    override val layoutRes = R.layout.card_columns
    /**
     * This is resolved once when the section is constructed, not again on each bind.
     */
    override val title: String? = AppUtils.resString2(R.string.social_media_section_title)

	private val content: InfoSectionData

	/**
	 * The id defaults to null and is passed to the TitledSection constructor; data is kept for
	 * every later bind and for hasContent.
	 */
	constructor(id: String? = null, data: InfoSectionData) : super(id) {
		content = data
	}

	override fun bindContent(holder: ViewHolder) {
		val root = holder.binding.root
		val inflater = root.layoutInflater
		// The header is bound before the content, and the right column is bound next; it is hidden
		// when there are no social links.
		super.bindHeader(holder)
		bindSocialMedia(holder, content.socialMedia)

		val target = holder.binding.leftColumn

        // remove the rows of a previous bind before adding the current ones
        target.removeAllViews()
        for (row in content.rows.orEmpty()) {
            // Inflating with attachToParent set to true adds each row to the left column in list
            // order; a null rows list adds nothing.
            val binding = LinearTextBinding.inflate(inflater, target, true)
            binding.primaryText.text = row.label
            binding.secondaryText.text = row.value
            binding.container.run {
                // A row without onClick still gets a listener, which then does nothing when
                // tapped.
                setOnClickListener { row.onClick?.invoke() }
                // Every row gets the long-click listener, but rows with no clipboard tag leave the
                // press unconsumed because the listener returns false.
                setOnLongClickListener(
                    LinkLongClickListener()
                )
                row.clipboardTag?.let { setClipboardTag(it) }
            }
        }
	}

	override fun createViewHolder(view: View): ViewHolder = ViewHolder(CardColumnsBinding.bind(view))
	override fun hasContent(): Boolean = hasContent(content)

	class ViewHolder(val binding: CardColumnsBinding) : TitledSection.TitledViewHolder(binding.root)

    private class LinkLongClickListener : View.OnLongClickListener {
        override fun onLongClick(view: View): Boolean {
            // It returns false, leaving the long press unconsumed, when the view has no tag or the
            // tag's second value is null; the first value is the description shown in the menu.
            val pair = view.getClipboardTag() ?: return false
            val desc = pair.first
            val data = pair.second
            val ctx = AppHolder.getInstance().getContextProvider().getContext()
            if (data == null) return false
            ViewHelper.showClipboardMenu(ctx, view, desc, data)
            return true
        }
    }

    /**
     * This is an inner class so it can read the enclosing section's content for its tracking
     * parameters.
     */
    private inner class SocialLinkClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val url = v.getSocialMediaUrlTag() ?: return
            // The click is tracked before the URL is opened, using the section's tracking
            // parameters plus the clicked URL.
            AnalyticsTracker.getInstance().trackAction(
                content.trackingParams.appendWithSameTrackPage(
                    action = AnalyticsTracker.UserAction.SOCIAL_MEDIA_LINK_CLICK.toString(),
                    url = url
			))
            AppUtils.openUrlWithTracking(url, false)
        }
    }

	/**
	 * It returns false after hiding the column when there is nothing to show, and true otherwise;
	 * each of the eight icons is then shown or hidden on its own.
	 */
	private fun bindSocialMedia(holder: ViewHolder, socialMedia: SocialMediaUrls?): Boolean {
        if (socialMedia == null || socialMedia.isEmpty()) {
            holder.binding.rightColumn.setGone()
            return false
        }
        val root = holder.binding.rightColumn
        root.setVisible()
        // One listener serves all icons, since each icon's URL is read from its own view tag.
        val listener = SocialLinkClickListener()
        bindIcon(root.findViewById(R.id.social_facebook), listener, socialMedia.facebook, R.drawable.ic_social_facebook_active)
        bindIcon(root.findViewById(R.id.social_twitter), listener, socialMedia.twitter, R.drawable.ic_social_twitter_active)
        bindIcon(root.findViewById(R.id.social_instagram), listener, socialMedia.instagram, R.drawable.ic_social_instagram_active)
        bindIcon(root.findViewById(R.id.social_xing), listener, socialMedia.xing, R.drawable.ic_social_xing_active)
        bindIcon(root.findViewById(R.id.social_linkedin), listener, socialMedia.linkedIn, R.drawable.ic_social_linkedin_active)
        bindIcon(root.findViewById(R.id.social_youtube), listener, socialMedia.youtube, R.drawable.ic_social_youtube_active)
        bindIcon(root.findViewById(R.id.social_pinterest), listener, socialMedia.pinterest, R.drawable.ic_social_pinterest_active)
        bindIcon(root.findViewById(R.id.social_tiktok), listener, socialMedia.tiktok, R.drawable.ic_social_tiktok_active)
        return true
    }

    private fun bindIcon(
        iv: ImageView,
        listener: View.OnClickListener,
        url: String?,
        @DrawableRes activeIcon: Int
    ) {
        // A missing or empty URL hides only this icon; for example, if only youtube is set, the
        // column stays visible with a single icon.
        if (url.isNullOrEmpty()) {
            iv.setGone()
        } else {
            iv.setVisible()
            iv.setImageResource(activeIcon)
            iv.setOnClickListener(listener)
            // SocialLinkClickListener reads this tag back on click to get the URL.
            iv.setSocialMediaUrlTag(url)
        }
    }

    // the section has content if it has rows or at least one social media link
    private fun hasContent(data: InfoSectionData): Boolean {
        val rows = data.rows
        // For example, empty rows with a null socialMedia gives false, while a single row gives
        // true whatever socialMedia holds.
        if (rows == null || rows.isEmpty()) {
            val socialMedia = data.socialMedia
            if (socialMedia == null || socialMedia.isEmpty()) {
                return false
            }
        }
        return true
    }
}
