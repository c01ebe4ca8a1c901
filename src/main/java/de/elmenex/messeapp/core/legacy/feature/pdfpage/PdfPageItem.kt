/*
 * Represents a page that shows a PDF, either inside the app through a fragment or, for a local
 * file not opened internally, by copying it to the external cache and handing it to the PDF
 * helper. The builder must set fileSource and openInternally before any other use, because
 * tracking and every display path read them. showOnScreen picks the external path or defers to the
 * base class. openInActivity passes an activity class only when opening internally, and
 * createFragment turns the source into a PdfPageFragment. FileSource is Parcelable so it can
 * travel with the fragment.
 */
package de.elmenex.messeapp.core.legacy.feature.pdfpage

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import androidx.fragment.app.Fragment
import app.pages.PageItem
import app.pdfviewer.PdfPageFragment
import app.res.StringIds
import de.elmenex.messeapp.core.legacy.activities.BaseActivity
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tools.PdfHelper
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import java.io.File
import java.io.IOException
import javax.inject.Inject

class PdfPageItem @Inject constructor(): PageItem() {

    companion object {
        /**
         * All three tracking categories are PDF, and the item id is the source URL or file path.
         */
        private fun buildTracking(item: PdfPageItem) = TrackingParams(
            AnalyticsTracker.PageKind.PDF.toString(),
            AnalyticsTracker.ScreenType.PDF.toString(),
            AnalyticsTracker.ContentType.PDF.toString(),
            trackingItemId = item.fileSource.url)
    }

    /**
     * Evaluated on the first getTracking() call, so fileSource must already be set, otherwise the
     * lateinit access throws. The JvmName keeps the private getter from clashing with the
     * getTracking() override on the JVM.
     */
    @get:JvmName("lazyTracking") private val tracking by lazy { buildTracking(this) }

    override fun getTracking(): TrackingParams = tracking

    lateinit var fileSource: FileSource
    var openInternally = false

    // Local PDFs are copied to the external cache and handed to an external viewer
    private fun copyToCacheAndOpen() {
        try {
            // The file name comes from the title, so two items with the same title write to the
            // same cache file.
            val destination = File(AppUtils.getAppContext().externalCacheDir, title + ".pdf")
            AppUtils.copyFile(File(fileSource.url), destination)
            PdfHelper.getInstance().openPdfPath(currentActivity, destination.absolutePath)
        } catch (ie: IOException) {
            // On failure the error is logged and a toast shows the error prefix followed by the
            // source path.
            Log.e("PdfPageItem", "Konnte PDF $pageId nicht bereitstellen")
            ie.printStackTrace()
            AppUtils.showToast(AppUtils.resString2(StringIds.ERROR_MESSAGE_PREFIX) + fileSource.url)
        }
    }

    override fun openInActivity(activityClass: Class<out BaseActivity?>?) {
        // When not opening internally, null is passed to the base class instead of the requested
        // activity.
        val activity = if (openInternally) activityClass else null
        super.openInActivity(activity)
    }

    override fun showOnScreen(activityClass: Class<out BaseActivity>?) {
        // A local file that should not open internally never reaches the base display path.
        if (fileSource is FileSource.Local && !openInternally) {
            copyToCacheAndOpen()
            return
        }
        super.showOnScreen(activityClass)
    }

    override fun createFragment(): Fragment {
        // A local source with openInternally false is rejected, since showOnScreen handles that
        // case with the external viewer. A remote source is accepted either way.
        if (!openInternally && fileSource !is FileSource.Remote) throw IllegalStateException()
        return PdfPageFragment.create(fileSource, title, openInternally)
    }

    /**
     * url holds the value of the subclass constructor, so callers can read it without checking
     * which variant they have.
     */
    sealed class FileSource protected constructor(val url: String): Parcelable {

        class Remote(val remoteUrl: String): FileSource(remoteUrl) {
            override fun describeContents() = 0
            override fun writeToParcel(dest: Parcel, flags: Int) {
                // A single string is the whole parcel state, and the creator reads it back in the
                // same order.
                dest.writeString(remoteUrl)
            }

            class RemoteFileSourceCreator : Parcelable.Creator<Remote> {
                /**
                 * The !! throws if the parcel holds a null string.
                 */
                override fun createFromParcel(parcel: Parcel) = Remote(parcel.readString()!!)
                override fun newArray(size: Int): Array<Remote?> = arrayOfNulls(size)
            }
            companion object {
                @JvmField val CREATOR = RemoteFileSourceCreator()
            }
        }
        class Local(val filePath: String): FileSource(filePath) {
            override fun describeContents() = 0
            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(filePath)
            }

            class LocalFileSourceCreator : Parcelable.Creator<Local> {
                override fun createFromParcel(parcel: Parcel) = Local(parcel.readString()!!)
                override fun newArray(size: Int): Array<Local?> = arrayOfNulls(size)
            }
            companion object {
                @JvmField val CREATOR = LocalFileSourceCreator()
            }
        }

    }

}
