/*
 * Loads a PDF into a private cache folder, then either shows it in the app or asks the screen to
 * open it elsewhere, depending on openInternal. Creating the view model starts the load on an IO
 * coroutine, which downloads a remote URL with OkHttp or copies a local file. After that, showPdf
 * either puts the file into the state as CONTENT or sends it as a one-off event. IO failures set
 * the state to ERROR, and the retry action runs the same load again. Sharing reads the file from
 * the state, so it only works after an in-app display.
 */
package app.pdfviewer

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import app.pdf.PdfEvent
import app.pdf.PdfPageState
import app.pdf.PdfViewAction
import app.pdf.PdfViewState
import app.res.StringIds
import app.runtime.ActivityTracker
import app.share.ShareManager
import app.viewmodel2.BaseViewModel
import de.elmenex.messeapp.core.legacy.feature.pdfpage.PdfPageItem.FileSource
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import okhttp3.OkHttpClient
import okhttp3.Request
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import okio.buffer
import okio.sink
import java.io.File
import java.io.IOException

class PdfPageViewModel @AssistedInject constructor(
    private val contextProvider: ActivityTracker,
    val okHttpClient: OkHttpClient,
    private val shareManager: ShareManager,
    @Assisted val fileSource: FileSource,
    @Assisted private val fileTitle: String,
    @Assisted private val openInternal: Boolean,
    @Assisted private val trackingParams: TrackingParams,
) : BaseViewModel<PdfViewAction>() {

    /**
     * Each event sent here reaches only one collector and is not replayed to later subscribers.
     */
    private val events = Channel<PdfEvent>(Channel.BUFFERED)
    val eventFlow = events.receiveAsFlow()

    private val state = MutableStateFlow(PdfPageState())
    /**
     * Sharing stays active for 5 seconds after the last subscriber leaves, so a short
     * configuration change does not restart it.
     */
    val uiState: Flow<PdfPageState> = state.stateIn(
        viewModelScope, SharingStarted.WhileSubscribed(5000), PdfPageState()
    )

    init { downloadPdfToCache(fileSource) }

    /**
     * The folder is wiped on every call, so only the PDF from the latest load stays in the cache.
     */
    private fun ensureCacheFolder(): File {
        val cacheFolderPath = contextProvider.context.cacheDir.toString() + File.separator + "pdfPage"
        val cacheFolder = File(cacheFolderPath)
        if (cacheFolder.exists()) {
            cacheFolder.deleteRecursively()
        }
        cacheFolder.mkdirs()
        return cacheFolder
    }

    private fun downloadPdfToCache(fileSource: FileSource) = viewModelScope.launch(Dispatchers.IO) {
        try {
            val cacheFolder = ensureCacheFolder()
            val cacheFile = File(cacheFolder, buildFileName())
            when (fileSource) {
                is FileSource.Remote -> {
                    val url = fileSource.url
                    Log.d(TAG, "Downloading PDF to file $cacheFile")
                    val request = Request.Builder()
                            .url(url)
                            .build()
                    // A non-2xx status throws IOException, which the catch below turns into the
                    // ERROR state, and use closes the response in either case.
                    okHttpClient.newCall(request).execute().use { response ->
                        if (!response.isSuccessful) throw IOException("Unexpected HTTP status ${response.code}")
                        // Streams the body straight into the cache file instead of holding it in
                        // memory.
                        cacheFile.sink().buffer().use { bufferedSink ->
                            bufferedSink.writeAll(response.body.source())
                        }
                    }
                }
                is FileSource.Local -> {
                    Log.d(TAG, "Copying PDF to file $cacheFile")
                    // copyTo would fail if the target already existed, but the folder was just
                    // cleared.
                    File(fileSource.filePath).copyTo(cacheFile)
                }
            }
            showPdf(cacheFile)
        } catch (e: IOException) {
            Log.e(TAG, "downloading PDF to cache folder failed (fileSource: $fileSource)", e)
            // Clearing localFile makes sharing do nothing while the error is shown.
            state.value = state.value.copy(viewState = PdfViewState.ERROR, localFile = null)
        }
    }

    // Sanitized title plus the source's file name, always ending in ".pdf"
    private fun buildFileName(): String {
        // Any character other than letters, digits, -, _, parentheses and umlauts becomes an
        // underscore. For example, title "Hall plan" with a URL ending "/map" gives
        // "Hall_plan_map.pdf", while "/map.pdf" keeps a single suffix.
        val viewerTitle = fileTitle.replace(Regex("[^A-Za-z0-9\\-_()äöüÄÖÜ]"), "_")
        val actualFileName = fileSource.url.substringAfterLast("/")
        return "$viewerTitle" + "_" + "$actualFileName" + (if (actualFileName.endsWith(".pdf")) "" else ".pdf")
    }

    private fun retryLoadPdf() = viewModelScope.launch {
        // Shows LOADING and drops the old file, then waits 500 ms before starting a fresh load in
        // its own IO coroutine.
        state.value = state.value.copy(viewState = PdfViewState.LOADING, localFile = null)
        delay(500)
        downloadPdfToCache(fileSource)
    }

    private fun sharePdf() {
        // The external path never stores a file, so sharing only works after in-app display.
        val file = state.value.localFile ?: return
        val sharingTrackingParams = trackingParams.copy(
            trackingItemId = null,
            trackingItemName = buildFileName()
        )
        val chooserTitle = AppUtils.resString(StringIds.share_chooser_title)
        shareManager.shareFileWithType(file, "application/pdf", chooserTitle, sharingTrackingParams)
    }

    // Shows the PDF in the app or hands it to an external viewer
    private suspend fun showPdf(file: File) {
        // Internal mode tracks a screen view named after the cached file. External mode only sends
        // the event, which suspends while the channel buffer is full.
        if (openInternal) {
            AnalyticsTracker.getInstance().trackScreenView(trackingParams.copy(trackingItemName = file.name))
            state.value = state.value.copy(viewState = PdfViewState.CONTENT, localFile = file)
        } else {
            events.send(PdfEvent.OpenPdfExternally(file))
        }
    }

    override fun onEvent(event: PdfViewAction) {
        when (event) {
            PdfViewAction.RetryLoadPdfAction -> retryLoadPdf()
            PdfViewAction.SharePdfAction -> sharePdf()
        }
    }

    @dagger.assisted.AssistedFactory
    fun interface AssistedFactory {
        fun create(
            fileSource: FileSource,
            fileTitle: String,
            openInternal: Boolean,
            trackingParams: TrackingParams
        ): PdfPageViewModel
    }

    companion object {
        private const val TAG = "PdfPageViewModel"

        fun createFactory(
            assistedFactory: AssistedFactory,
            fileSource: FileSource,
            fileTitle: String,
            openInternal: Boolean,
            trackingParams: TrackingParams
        ): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                /**
                 * The unchecked cast assumes only PdfPageViewModel is requested, and each call
                 * builds it from the captured assisted values.
                 */
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return assistedFactory.create(
                        fileSource = fileSource,
                        fileTitle = fileTitle,
                        openInternal = openInternal,
                        trackingParams = trackingParams
                    ) as T
                }
            }
        }
    }
}
