/*
 * Gets the signed-in user's contacts as a zip, either through the system download manager or as a
 * file handed to the share manager. downloadContactsZip builds a per-profile URL and a
 * UTC-timestamped file name, enqueues the download with the device token as a header, then records
 * a tracking action. shareFile fetches the file on the main dispatcher, shows repeated toasts
 * while that takes long, and then shares it.
 */
package networking.contactlist

import android.app.DownloadManager
import android.content.Context
import android.widget.Toast
import app.backend.BackendHelper
import app.backend.UserProfileRepository
import app.extensions.enqueueDownload
import app.res.R2
import app.share.ShareManager
import de.elmenex.messeapp.core.legacy.match.data.AppDeviceData
import de.elmenex.messeapp.core.legacy.match.data.UserProfile
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ContactsDownloader @Inject constructor(
    private val deviceData: AppDeviceData?,
    private val userProfileHelper: UserProfileRepository,
    private val shareManager: ShareManager,
    private val matchRestResourceUrl: String,
    private val appContext: Context,
) {
    /**
     * Adds headers to the given request and returns that same object, so it can serve as the
     * result of the enqueue configuration lambda.
     */
    private fun addDownloadHeaders(
        data: AppDeviceData,
        request: DownloadManager.Request
    ): DownloadManager.Request {
        request.addRequestHeader("beConnectionToken", data.jwt)
        request.addRequestHeader("Accept", "application/zip")
        return request
    }

    fun downloadContactsZip(pageTrackingParams: TrackingParams) {
        // Missing device data, profile or profile id each throw IllegalStateException before
        // anything is enqueued or tracked.
        val dd = deviceData ?: throw IllegalStateException("no app device login data found")
        val up: UserProfile = userProfileHelper.getProfile() ?: throw IllegalStateException("no user profile found")
        val itemId = up.id ?: throw IllegalStateException("no user profile found")
        val downloadUrl = matchRestResourceUrl + "profile/$itemId/profiles/contacts/csv"
        // A fixed Locale.US and UTC keep the name the same whatever the device settings are,
        // giving "contacts_" plus year-month-day_hour-minute-second plus ".zip".
        val dateFormat = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss",Locale.US)
        dateFormat.timeZone=TimeZone.getTimeZone("UTC")
        val logoFileName="contacts_"+ dateFormat.format(Date())+".zip"
        val mimetype="application/zip"
        appContext.enqueueDownload(downloadUrl, logoFileName, mimetype) {
            addDownloadHeaders(dd,it)
        }
        // Tracking runs right after enqueueing, so it does not depend on the download finishing.
        val trackingParams = pageTrackingParams.copy(trackingItemName = AnalyticsTracker.SelectSource.DOWNLOAD_CONTACTS_ZIP.toString())
        AnalyticsTracker.getInstance().trackAction(trackingParams)
    }

    suspend fun shareFile(pageTrackingParams: TrackingParams): Unit = withContext(Dispatchers.Main) {
        // Repeatedly informs the user while creating the file takes long
        val slowToastJob = launch {
            // The first toast appears after 5 s, then every 13.5 s (3.5 + 5 + 5).
            delay(5_000)
            while (true) {
                Toast.makeText(appContext,R2.StringIds.slowRequestInfo, Toast.LENGTH_LONG).show()
                delay(3500)
                delay(5_000)
                delay(5_000)
            }
        }

        // On a null result the toast loop is stopped and nothing is shared or tracked.
        val csvFile = BackendHelper.downloadContacts() ?: run {
            slowToastJob.cancel()
            return@withContext
        }

        val shareText = AppUtils.resString(R2.StringIds.shareContactsText)
        // The loop never ends by itself, so it must be cancelled before sharing.
        slowToastJob.cancel()
        val trackingParams = pageTrackingParams.copy(trackingItemName = AnalyticsTracker.SelectSource.SHARE_CONTACTS_CSV.toString())
        shareManager.shareFileWithType(csvFile, "application/zip", shareText, trackingParams)
    }
}
