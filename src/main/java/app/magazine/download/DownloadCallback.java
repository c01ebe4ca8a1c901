/*
 * Adapts the three outcomes of one edition's file download into calls on MagazineDownloader and
 * its listener, posting each to the UI thread of the activity the tracker reports as current. A
 * finished file goes to the downloader's onDownloaded for unpacking and reading. Cancellation and
 * errors go straight to the listener, and only when one was given.
 */
package app.magazine.download;

import android.util.Log;

import app.article.ArticleEdition;
import app.download.DownloadResult;
import app.download.FileDownloader;

import java.io.File;

class DownloadCallback implements FileDownloader.DownloadListener<String> {
    final MagazineDownloader downloader;
    final ArticleEdition edition;
    final MagazineDownloader.DownloadListener listener;
    /**
     * Used only in the cancellation log line.
     */
    final String url;

    DownloadCallback(final MagazineDownloader downloader,
                     final ArticleEdition articleEdition,
                     final MagazineDownloader.DownloadListener listener,
                     final String url) {
        this.downloader = downloader;
        this.edition = articleEdition;
        this.listener = listener;
        this.url = url;
    }

    @Override
    public void onFileDownloaded(DownloadResult<String> result) {
        // The result's file path is wrapped in a File and handed to onDownloaded on the UI thread,
        // so that its Realm writes and listener calls run there. This happens even when the
        // listener is null.
        downloader.activityProvider.getCurrentActivity().runOnUiThread(() ->
                downloader.onDownloaded(edition, new File(result.filePath), listener));
    }

    @Override
    public void onFileDownloadCancelled(final DownloadResult<String> result) {
        Log.i(MagazineDownloader.TAG, "download of " + url + " cancelled.");

        // The listener may be null, in which case a cancellation is only logged.
        if (listener != null) {
            downloader.activityProvider.getCurrentActivity().runOnUiThread(() ->
                    listener.onCancelled(edition));
        }
    }

    @Override
    public void onFileDownloadError(DownloadResult<String> result, final Exception error) {
        // When there is no listener, the error is dropped without any log entry.
        if (listener != null) {
            downloader.activityProvider.getCurrentActivity().runOnUiThread(() ->
                    listener.onFailure2(edition, error));
        }
    }
}
