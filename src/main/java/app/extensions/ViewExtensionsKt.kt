/*
 * Android view helpers for snackbars, child-view search, toolbar tinting, margins and visibility,
 * placeholder and empty-state views, clickable placeholder links, colour contrast and image
 * loading. Image loading runs through loadImageInto. Blank input shows the error image. Local
 * names ending in ".svg" are rendered by loadSvg from AppUtils.getFilesPath(). Everything else
 * goes to Picasso, with relative names prefixed by AppUtils.getFilesUrl(). loadImageAwait wraps
 * that callback in a coroutine, and most view helpers rely on setVisible and setGone to toggle
 * visibility.
 */
@file:JvmName("ViewExtensionsKt")

package app.extensions

import android.animation.ObjectAnimator
import android.animation.StateListAnimator
import android.app.Activity
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.PictureDrawable
import android.graphics.drawable.VectorDrawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import app.geofence.ErrorDescriptor
import app.geofence.Result
import app.geofence.failure
import app.geofence.success
import filemanager.PersonEntity
import app.mapping3.TextPair
import app.res.ColorValueIds
import app.res.MainResourceIds
import app.ui.binding.ItemImageTextsBinding
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Creates and shows an instance of [Snackbar] on the view.
 *
 * @param messageText the text displayed within the snackbar
 * @param actionText the text displayed on the button
 * @param duration how long to display the message
 * @param action callback which gets executed when the action is clicked
 */
fun View.showSnackbar(@StringRes messageText: Int, @StringRes actionText: Int?, duration: Int, action: () -> Unit) {
    val snackbar = Snackbar.make(this, messageText, duration)
    // The action button is attached only when actionText is non-null; otherwise the snackbar has
    // no button and action is never called.
    if (actionText != null) {
        snackbar.setAction(context.getString(actionText)) {
            action()
        }
    }

    // The action text colour is applied whether or not an action was attached.
    snackbar.setActionTextColor(ContextCompat.getColor(snackbar.context, ColorValueIds.snackbarActionText))
    snackbar.show()
}

/**
 * Returns a list of all the [TextView]s in this layout.
 *
 * @param recursive whether nested [ViewGroup]s are searched as well.
 */
fun ViewGroup.findTextViews(recursive: Boolean): List<TextView> {
    val list = ArrayList<TextView>()

    // Children are visited in index order, so nested TextViews appear depth-first in the position
    // of their parent group.
    for (i in 0 until childCount) {
        val nextChild = getChildAt(i)

        // Any ViewGroup goes down this branch, so a group is never added itself, and with
        // recursive false its contents are skipped entirely.
        if (nextChild is ViewGroup) {
            if (recursive) {
                val alsoTextViews = nextChild.findTextViews(recursive = true)
                list.addAll(alsoTextViews)
            }
        } else if (nextChild is TextView) {
            list.add(nextChild)
        }
    }

    return list
}

/**
 * Tries to tint [Toolbar.getNavigationIcon] with the given color.
 */
fun Toolbar.tintNavigationIcon(color: Int) {
    // A null navigation icon leaves the toolbar unchanged, as do drawables that are neither arrow
    // nor vector drawables.
    navigationIcon?.let { oldIcon ->
        if (oldIcon is DrawerArrowDrawable) {
            oldIcon.setColor(color)
        } else if (oldIcon is VectorDrawable || oldIcon is VectorDrawableCompat) {
            // Vector icons are copied from their constant state and mutated, so the tint does not
            // spread to other drawables sharing that state; the copy must then be assigned back
            // because the toolbar still holds the old one.
            val newIcon = oldIcon.constantState?.newDrawable()

            newIcon?.mutate()?.let { newMutableIcon ->
                DrawableCompat.setTint(newMutableIcon, color)
                navigationIcon = newMutableIcon
            }
        }
    }
}

/**
 * Sets the margins of this view; omitted values keep the current margins.
 */
inline fun View.setMargins(
    left: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0,
    top: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0,
    right: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
    bottom: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
) {
    (layoutParams as ViewGroup.MarginLayoutParams).apply {
        // The defaults read the current margins, so setMargins(top = 8) keeps left, right and
        // bottom, but the body requires the layout params to be MarginLayoutParams.
        setMargins(left, top, right, bottom)
        // Reassigning layoutParams makes the view apply the changed margins.
        layoutParams = this
    }
}

fun View.setVisible() {
    visibility = View.VISIBLE
}

/**
 * Adds a placeholder view, with a white background if [opaque] is set.
 */
fun ViewGroup.addPlaceholderView(opaque: Boolean = false) : View {
    // Inflated with attachToRoot false so the view itself is returned and gets attached by addView
    // below.
    val placeholderView = layoutInflater.inflate(MainResourceIds.placeholderView, this, false)

    if (opaque) {
        placeholderView.setBackgroundColor(Color.WHITE)
    }

    // Set visible explicitly so the placeholder shows even if its layout root declares another
    // visibility.
    placeholderView.setVisible()
    addView(placeholderView)

    return placeholderView
}

/**
 * Adds an informative empty state that tells the user what's going on.
 */
fun ViewGroup.showEmptyState(placeHolder: TextPair.Label) : View {
    val stateBinding = ItemImageTextsBinding.inflate(layoutInflater, this, false)

    // Title, subtitle and icon are each made visible only when they have content; otherwise they
    // keep the visibility given in the layout.
    placeHolder.title?.let { text ->
        if (text.isNotNullOrBlank()) {
            stateBinding.titleView.text = text
            stateBinding.titleView.setVisible()
        }
    }

    placeHolder.subtitle?.let { text ->
        if (text.isNotNullOrBlank()) {
            stateBinding.subtitleView.text = text
            stateBinding.subtitleView.setVisible()
        }
    }

    // An iconRes of zero or below means no icon.
    if (placeHolder.iconRes > 0) {
        stateBinding.imageView.setImageResource(placeHolder.iconRes)
        stateBinding.imageView.setVisible()
    }

    stateBinding.root.setVisible()

    addView(stateBinding.root)
    return stateBinding.root
}

suspend fun ImageView.loadImageAwait(fileOrUrl: String?,
                                      errorImageResId: Int?,
                                      placeholderImageResId: Int?): Result<ErrorDescriptor, Unit> {
    // Suspends until the callback fires: onError resumes with a failure carrying a fixed
    // ErrorDescriptor, onSuccess with success(Unit). Blank input and the SVG path call back
    // synchronously, before any Picasso work.
    return suspendCancellableCoroutine { continuation ->
        loadImageInto(fileOrUrl, errorImageResId, placeholderImageResId, object : Callback {
            override fun onError() {
                continuation.resume(failure(ErrorDescriptor.ErrorMessage("message")))
            }

            override fun onSuccess() {
                continuation.resume(success(Unit))
            }
        })
    }
}

fun TextView.linkifyPlaceholders(
    placeholder: String,
    underlined: Boolean = true,
    color: Int = resources.getColor(ColorValueIds.linkText),
    linkTypeface: Typeface = Typeface.DEFAULT,
    listener: (String) -> Unit
) {
    // Matches "${placeholder:keyword}"; with placeholder "mail", the text "Write to ${mail:info}"
    // gives the keyword "info".
    val mailRegex = "\\$\\{$placeholder:(.*)\\}".toRegex()
    // Without a match the text is left untouched.
    val matchResult = mailRegex.find(text) ?: return
    // Only the first match's keyword is taken and it replaces every match.
    val keyword = matchResult.groupValues[1]
    val spannable = SpannableStringBuilder()
    // Splitting removes the matches, so n components get n-1 clickable keywords between them; "A
    // ${mail:x} B" becomes "A x B" with x clickable.
    val components = text.split(mailRegex)

    components.forEachIndexed { index, component ->
        spannable.append(component)
        if (index != components.lastIndex) {
            val startIndex = spannable.length
            spannable.append(keyword)
            spannable.setSpan(
                object : ClickableSpan() {
                    override fun onClick(view: View) {
                        listener(keyword)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.isUnderlineText = underlined
                        ds.color = color
                        ds.typeface = linkTypeface
                    }
                },
                startIndex,
                spannable.length,
                0
            )
        }
    }

    // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
    movementMethod = LinkMovementMethod.getInstance()
    setText(spannable, TextView.BufferType.SPANNABLE)
}

fun @receiver:ColorInt Int.isDarkColor(): Boolean {
    // Luminance ranges from 0 to 1; below 0.5 counts as dark, so black (0) is dark and white (1)
    // is light.
    return ColorUtils.calculateLuminance(this) < 0.5
}

fun @receiver:ColorInt Int.isLightColor(): Boolean {
    return !isDarkColor()
}

fun @receiver:ColorInt Int.hasContrast(@ColorInt other: Int): Boolean {
    // True only when one colour is dark and the other light; two colours on the same side of 0.5
    // give false.
    return isDarkColor() && other.isLightColor() || isLightColor() && other.isDarkColor()
}

fun ImageView.setImageResOrGone(resId: Int?) {
    if (resId == null) {
        setGone()
    } else {
        setVisible()
        setImageResource(resId)
    }
}

fun TextView.setTextOrGone(value: CharSequence?) {
    // The text is assigned before hiding, so a null or blank value also clears the previous text.
    this.text = value

    if (value.isNullOrBlank()) {
        setGone()
    } else {
        setVisible()
    }
}

fun TextView.setUnderlinedText(text: String) {
    val mutableString = SpannableString(text)
    mutableString.setSpan(UnderlineSpan(), 0, mutableString.length, 0)
    this.text = mutableString
}

var Toolbar.appBarElevation: Float
    get() {
        // Expects the toolbar's grandparent to be the AppBarLayout; otherwise the getter reports 0
        // and the setter does nothing.
        val appBarLayout = parent.parent as? AppBarLayout

        return appBarLayout?.elevation ?: 0.0f
    }
    set(value) {
        val appBarLayout = parent.parent as? AppBarLayout ?: return

        // An empty state set matches every state, so this animator holds the elevation at value
        // instead of letting AppBarLayout animate it.
        appBarLayout.stateListAnimator = StateListAnimator().apply {
            addState(intArrayOf(), ObjectAnimator.ofFloat(appBarLayout, "elevation", value))
        }
        // Also set directly so the new elevation applies at once.
        appBarLayout.elevation = value
    }

fun ActionBar.setActionBarColor(color: Int) {
    setBackgroundDrawable(ColorDrawable(color))

    setDisplayShowTitleEnabled(false)
    setDisplayShowTitleEnabled(true)
}

val View.layoutInflater: LayoutInflater
        get() = LayoutInflater.from(context)

val Activity.isLandscape: Boolean
    inline get() = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

fun View.setGone() {
    visibility = View.GONE
}

fun View.setInvisible() {
    visibility = View.INVISIBLE
}

fun ImageView.loadImageInto(
    fileOrUrl: String?,
    errorImageResId: Int? = null,
    placeholderImageResId: Int? = null,
    callback: Callback = Callback.EmptyCallback()
) {
    // Null or blank input shows the error image, or clears the view, and reports onError
    // synchronously without a Picasso request.
    if (fileOrUrl.isNullOrBlank()) {
        if (errorImageResId == null) {
            setImageDrawable(null)
        } else {
            setImageResource(errorImageResId)
        }

        callback.onError()
        return
    }

    val picasso = Picasso.with(context)

    val fileOrUrlRegex = "^\\w*://.*".toRegex()
    val isUrl = fileOrUrlRegex.matches(fileOrUrl)

    // Only local SVG names bypass Picasso; an SVG given as a URL still goes through Picasso.
    if (!isUrl && fileOrUrl.endsWith(".svg")) {
        val loaded = loadSvg(fileOrUrl)

        if (!loaded) {
            // On SVG failure the error image is requested through Picasso if given, else the view
            // is cleared; onError fires right away without waiting for that request.
            picasso.loadErrorPlaceholder(errorImageResId)?.into(this) ?: setImageDrawable(null)
            callback.onError()
        } else {
            callback.onSuccess()
        }
    } else {
        // Relative names are appended to the files URL.
        val url = if (isUrl) fileOrUrl else AppUtils.getFilesUrl() + fileOrUrl

        val requestCreator = picasso.load(url)

        if (placeholderImageResId != null) {
            requestCreator.placeholder(placeholderImageResId)
        }

        if (errorImageResId != null) {
            requestCreator.error(errorImageResId)
        }

        // Picasso reports success or error through the callback.
        requestCreator.into(this, callback)
    }
}

fun ImageView.loadImage(fileOrUrl: String?, errorImageResId: Int?) {
    loadImageInto(fileOrUrl, errorImageResId)
}

fun ImageView.loadLocalFile(localFile: PersonEntity) {
    // An entity without a file name leaves the view unchanged.
    val fileName = localFile.fileName ?: return

    if (fileName.endsWith(".svg")) {
        // The loadSvg result is ignored, so a failed SVG leaves the previous image in place.
        loadSvg(fileName)
    } else {
        Picasso.with(context)
            .load(AppUtils.getFilesUrl() + fileName)
            .into(this)
    }
}

fun ImageView.loadSvg(svgName: String?): Boolean {
    if (svgName.isNullOrBlank()) {
        Log.w("ImageView", "SVG name is null or blank")

        return false
    }

    // svgName is resolved relative to the app's files path.
    val svgFile = File(AppUtils.getFilesPath(), svgName)

    if (!svgFile.exists()) {
        Log.e("ImageView", "SVG file not found: ${svgFile.absolutePath}")

        return false
    }

    return try {
        // use closes the stream even on the early return false inside the block.
        svgFile.inputStream().use { inputStream ->
            val svg = com.caverock.androidsvg.SVG.getFromInputStream(inputStream) ?: run {
                Log.e("ImageView", "Failed to parse SVG: ${svgFile.absolutePath}")

                return false
            }

            val picture = svg.renderToPicture()
            val drawable = PictureDrawable(picture)

            // The PictureDrawable is drawn on a software layer, and the view keeps that layer type
            // afterwards.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            setImageDrawable(drawable)

            return true
        }
    } catch (e: Exception) {
        Log.e("ImageView", "Error loading SVG '$svgName': ${e.message}", e)
        false
    }
}

private fun Picasso.loadErrorPlaceholder(resId: Int?) : RequestCreator? {
    // A null resId yields null, which makes the caller's elvis branch clear the image.
    return resId?.let { load(it) }
}
