/*
 * Shows an image or, failing that, a placeholder text inside a FrameLayout whose inner layout
 * depends on the display mode. The constructor reads the URL, drawable resource, placeholder text
 * and mode from XML attributes, inflates the layout, then calls updateContent. updateContent calls
 * loadImage when a URL or resource is set and shows the placeholder otherwise. loadImage sends
 * resources, URLs with a scheme and local files through Picasso, and sends local .svg files to the
 * SVG renderer, which falls back to the placeholder on failure. setupLayout must run before any
 * loading, because it binds imageView and placeHolderTextView.
 */
package de.elmenex.messeapp.core.legacy.view

import android.content.Context
import android.graphics.drawable.PictureDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import app.extensions.setGone
import app.extensions.setInvisible
import app.extensions.setVisible
import app.res.R
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import java.io.FileInputStream
import java.io.IOException
import java.util.Locale
import com.google.common.base.Strings
import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGParseException

class IconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Maps the integer display_mode XML attribute to a mode; attrValue is the number stored in
     * that attribute.
     */
    enum class DisplayMode(private val attrValue: Int) {
        CIRCLE_AND_CENTER_CROP(0),
        MARGIN_AND_FIT_CENTER(1),
        NO_MARGIN_AND_CENTER_CROP(2);

        companion object {
            fun fromAttrValue(attrValue: Int, defaultDisplayMode: DisplayMode): DisplayMode {
                // An unknown value, e.g. 5, yields defaultDisplayMode instead of throwing.
                return values().find { it.attrValue == attrValue } ?: defaultDisplayMode
            }
        }
    }

    private var displayMode = DisplayMode.MARGIN_AND_FIT_CENTER

    private var logoUrl: String? = null

    /**
     * Zero means no resource; a nonzero id takes priority over logoUrl in loadImage.
     */
    @DrawableRes
    private var logoResId: Int = 0

    private var placeHolderText: String? = null

    private var initialized = false

    private lateinit var imageView: ImageView
    private lateinit var placeHolderTextView: AppCompatTextView

    private val urlRegex = Regex("^\\w*://.*")

    init {
        context.theme.obtainStyledAttributes(attrs, R.styleable.IconView, 0, 0).let {
            logoUrl = it.getString(R.styleable.IconView_icon_url)
            logoResId = it.getResourceId(R.styleable.IconView_icon_resource_id, 0)
            // A missing or empty attribute falls back to "#" as the placeholder text.
            placeHolderText = it.getString(R.styleable.IconView_placeholder_text).let { t ->
                if (Strings.isNullOrEmpty(t)) {
                    "#"
                } else {
                    t
                }
            }
            // The attribute default of 1 is MARGIN_AND_FIT_CENTER.
            displayMode = DisplayMode.fromAttrValue(
                it.getInt(R.styleable.IconView_display_mode, 1),
                DisplayMode.MARGIN_AND_FIT_CENTER
            )
        }
        // The layout must exist before updateContent touches the bound views.
        setupLayout()
        updateContent()
    }

    private fun setupLayout() {
        // Clearing the children lets setDisplayMode swap layouts without stacking a second
        // inflated layout on the first.
        this.removeAllViews()
        when (displayMode) {
            DisplayMode.CIRCLE_AND_CENTER_CROP -> LayoutInflater.from(context).inflate(R.layout.view_icon_with_text, this, true)
            DisplayMode.MARGIN_AND_FIT_CENTER,
            DisplayMode.NO_MARGIN_AND_CENTER_CROP -> LayoutInflater.from(context).inflate(R.layout.view_icon, this, true)
        }
        // Both layouts must contain txtPlaceHolder and img.
        placeHolderTextView = findViewById(R.id.txtPlaceHolder)
        imageView = findViewById(R.id.img)
        when (displayMode) {
            DisplayMode.MARGIN_AND_FIT_CENTER -> {
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                val padding = AppUtils.dpToPx(3F)
                imageView.setPadding(padding, padding, padding, padding)
            }
            else -> {
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                imageView.setPadding(0, 0, 0, 0)
            }
        }
        initialized = true
    }

    /**
     * Reads the SVG from the files path plus logoUrl and shows it as a rendered Picture. It
     * returns false after switching to the placeholder if the file can't be read or parsed.
     */
    private fun loadSvg(logoUrl: String): Boolean {
        try {
            FileInputStream(AppUtils.getFilesPath() + logoUrl).use { inputStream ->
                val drawable = PictureDrawable(SVG.getFromInputStream(inputStream).renderToPicture())
                // Draws this view on a software layer so the PictureDrawable is rendered on a
                // software canvas.
                imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                imageView.setImageDrawable(drawable)
            }
            return true
        } catch (ex: IOException) {
            // ignore
        } catch (ex: SVGParseException) {
            // ignore
        }
        // Only IO and parse failures reach this point; other exceptions propagate.
        Log.w(TAG, "Laden des SVG-Icons fehlgeschlagen: $logoUrl")
        showPlaceHolder()
        return false
    }

    private fun loadImage(logoUrl: String?) {
        placeHolderTextView.setGone()
        imageView.setVisible()

        // Each branch yields a Picasso request, or null when there is nothing to enqueue.
        val requestCreator: RequestCreator? = with(Picasso.with(this.context)) {
            when {
                logoResId != 0 -> {
                    load(logoResId)
                }
                logoUrl.isNullOrBlank() -> null
                urlRegex.containsMatchIn(logoUrl) -> { // starts with something like http://
                    load(logoUrl)
                }
                logoUrl.endsWith(".svg") -> { // local svg
                    // Cancels any pending Picasso load into imageView so that a late result cannot
                    // overwrite the SVG.
                    cancelRequest(imageView)
                    if (!loadSvg(logoUrl)) {
                        // Returns from loadImage itself, because the with block is inlined; the
                        // placeholder is already shown.
                        return
                    }
                    null
                }
                else -> { // local file
                    // Relative paths are resolved against the files URL, e.g. "logos/a.png" is
                    // appended to getFilesUrl().
                    load(AppUtils.getFilesUrl() + logoUrl)
                }
            }
        }
        requestCreator?.into(imageView)
    }

    private fun showPlaceHolder() {
        imageView.setGone()

        this.placeHolderTextView.setVisible()
        this.placeHolderTextView.text = placeHolderText
    }

    private fun updateContent() {
        if (!this.logoUrl.isNullOrBlank() || logoResId != 0) {
            loadImage(this.logoUrl)
        } else {
            showPlaceHolder()
        }
    }

    /**
     * A single character becomes the placeholder, e.g. 'a' shows as "A".
     */
    fun setLogo(logoUrl: String?, placeHolderInitial: Char) {
        setLogoWithText(logoUrl, placeHolderInitial.toString())
    }

    fun setLogoWithText(logoUrl: String?, placeHolderText: String) {
        logoResId = 0
        this.logoUrl = logoUrl
        // Locale.ROOT makes the uppercasing independent of the device language.
        this.placeHolderText = placeHolderText.uppercase(Locale.ROOT)

        imageView.setInvisible()

        updateContent()
    }

    /** A person's avatar: the image at [avatarUrl], or [initials] while there is none. */
    fun showAvatar(avatarUrl: String?, initials: String) = setLogoWithText(avatarUrl, initials)

    /**
     * In circle mode, the card's corner radius is set to half the width from layoutParams, e.g. 96
     * px gives 48 px, which turns the square card into a circle.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (displayMode == DisplayMode.CIRCLE_AND_CENTER_CROP) {
            layoutParams?.run {
                val cardView = findViewById<CardView>(R.id.cardView)
                val circleRadius: Float = this.width / 2.0F
                cardView.radius = circleRadius
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Re-inflates the layout for the new mode, then reloads the current content into the new
     * views.
     */
    fun setDisplayMode(displayMode: DisplayMode) {
        this.displayMode = displayMode
        setupLayout()
        updateContent()
    }

    /**
     * Clears the URL and placeholder so that only the resource drives updateContent; an id of 0
     * then shows the placeholder with null text.
     */
    fun setIcon(@DrawableRes logoResId: Int) {
        logoUrl = null
        this.logoResId = logoResId
        placeHolderText = null

        updateContent()
    }

    companion object {
        private const val TAG = "IconView"
    }
}
