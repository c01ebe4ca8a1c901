/*
 * Opens the system share chooser for files, images or plain text, building each intent with
 * ShareIntentBuilder. Files become content URIs through FileProvider, and the receiving app is
 * granted read access to them. Each share call stores its TrackingParams, and shareImage also
 * stores the target package. onShareResult must follow the launched share: it reports the share to
 * AnalyticsTracker and then resets both fields. A second share started before the result arrives
 * replaces the stored values.
 */
package app.share

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.core.content.FileProvider
import app.res.StringIds
import app.runtime.ActivityTracker
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ShareManager @Inject constructor(
    private val contextProvider: ActivityTracker
) {
    /**
     * Set only by shareImage, and cleared after each result. In onShareResult it is the fallback
     * tracking name when the result carries no URI.
     */
    private var pendingPackageName : String? = null

    private val logTag = "ShareManager"

    private var trackingParams = TrackingParams()

    /**
     * The authority repeats the package name, so package "a.b" gives "a.b.a.b.provider".
     * FileProvider throws IllegalArgumentException when no provider is declared with that
     * authority or the file lies outside its configured paths.
     */
    private fun toShareUri(file : File) : Uri {
        val context = contextProvider.getContext()
        return FileProvider.getUriForFile(
            context,
            context.packageName + "." + context.packageName + ".provider",
            file
        )
    }

    /**
     * Returns false both for a package that is not installed, which raises NameNotFoundException,
     * and for one that is installed but disabled.
     */
    private fun isPackageEnabled(packageName: String) : Boolean {
        return try {
            val packageInfo =
                contextProvider.getContext().packageManager.getApplicationInfo(packageName, 0)
            packageInfo.enabled
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Allow a user to share a file with other apps.
     */

    fun shareFile(file: File, subject : String, chooserTitle: String,
                  trackingParams: TrackingParams){
        // Stored before the chooser opens, so onShareResult reports this share's parameters.
        this.trackingParams = trackingParams

        val fileUri = toShareUri(file)
        ShareIntentBuilder().apply {
            setType("text/plain")
            attachStream(fileUri)
            setTitle(chooserTitle)
            setSubject(subject)
            // The flag and the explicit grant let the chosen app read the content URI. Without
            // them it cannot open the file.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            grantUriPermissions(fileUri)
            showChooser()
        }
    }

    /**
     * Sets passed content type.
     */
    fun shareFileWithType(
        file: File,
        contentType: String,
        chooserTitle: String,
        trackingParams: TrackingParams
    ){
        val uri = toShareUri(file)
        this.trackingParams = trackingParams

        ShareIntentBuilder().apply {
            setType(contentType)
            attachStream(uri)
            setTitle(chooserTitle)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            grantUriPermissions(uri)
            showChooser()
        }
    }

    /**
     * Allow a user to share a picture with other apps.
     */

    fun shareImage(appPackageName: String?, errorMessageOnUnavailableApp: String?, file: File,
                   chooserTitle: String, trackingParams: TrackingParams){
        // A null package skips the check. A package that is missing or disabled shows the toast
        // and returns before any state changes.
        if (appPackageName != null && !isPackageEnabled(appPackageName)) {
            AppUtils.showToast(errorMessageOnUnavailableApp)
            return
        }

        pendingPackageName = appPackageName
        this.trackingParams = trackingParams

        val fileUri = toShareUri(file)
        ShareIntentBuilder().apply {
            setPackage(appPackageName)
            setType("image/*")
            attachStream(fileUri)
            setTitle(chooserTitle)
            setText(AppUtils.getString(StringIds.shareImageText))
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            grantUriPermissions(fileUri)
            showChooser()
        }
    }

    companion object

    /**
     * Text is sent inline, so no URI or permission grant is needed.
     */
    fun shareText(subject: String?, text: String?, trackingParams: TrackingParams) {
        this.trackingParams = trackingParams

        ShareIntentBuilder().apply {
            setType("text/plain")
            setSubject(subject)
            setText(text)
            setTitle(AppUtils.resString2(StringIds.shareTextChooserTitle))
            showChooser()
        }
    }

    /** The share launcher's result, as the activity hands it on: see [onShareResult]. */
    fun handleResult(result: ActivityResult) = onShareResult(result)

    fun onShareResult(result: ActivityResult) {
        val data = result.data
        // Prefers the authority of the URI returned in the result, then the pending package. Both
        // may be null, so the tracked name can be null.
        val trackingName = data?.data?.authority ?: pendingPackageName

        AnalyticsTracker.getInstance().trackShare(trackingParams, trackingName)

        // Resets the state so the next share does not reuse stale values.
        trackingParams = TrackingParams()
        pendingPackageName = null
    }
}
