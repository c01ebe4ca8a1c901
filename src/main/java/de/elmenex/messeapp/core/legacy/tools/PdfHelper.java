/*
 * Opens a PDF given by URL in an external viewer, first fetching it into the external cache
 * directory when no readable copy is there. fetchPdf derives the cache file name from the URL,
 * then either opens the cached file or shows a progress dialog and starts a PdfDownloadTask. The
 * task copies from app assets, from an app data path, or over HTTP, publishing percent progress.
 * On completion it dismisses the dialog and opens the file or shows the error as a toast. The
 * singleton holds the dialog, the running task and the starting activity; showProgressDialog must
 * run before a task is built, because the task reads that activity when constructed.
 */
package de.elmenex.messeapp.core.legacy.tools;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.core.content.FileProvider;

import app.res.StringIds;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PdfHelper {

    private static PdfHelper instance;
    /**
     * Dialog of the current download, or null when none is shown; showProgressDialog dismisses any
     * earlier one, so at most one exists.
     */
    ProgressDialog progressDialog;

    private PdfHelper() {
    }

    public static synchronized PdfHelper getInstance() {
        if(instance == null) {
            instance = new PdfHelper();
        }
        return instance;
    }

    private void showProgressDialog(Activity context){
        // create a progress dialog
        dismissDialog();
        // Recorded here so the next PdfDownloadTask captures this activity as its owner.
        activity = context;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(AppUtils.resString2(StringIds.DOWNLOADING_PDF));
        // A determinate horizontal bar from 0 to 100, matching the percent values the task
        // publishes.
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(true);
        // Backing out of the dialog cancels the task with interruption; doInBackground notices
        // through isCancelled and deletes the partial file.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if(downloadTask != null){
                    downloadTask.cancel(true);
                }
            }
        });
    }

    private void dismissDialog() {
        Dialog dialog = progressDialog;
        if (dialog != null){
            dialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The most recently started download; each fetch that needs a download replaces it.
     */
    PdfDownloadTask downloadTask;

    /**
     * Activity of the fetch in progress; onPostExecute clears it unless a newer fetch has replaced
     * it.
     */
    Activity activity;

    public static void openEmbeddedPdf(Activity activity, String pdfUrl){
        // An IOException from fetchPdf, such as a missing external cache directory, is only
        // logged.
        try {
            PdfHelper.getInstance().fetchPdf(activity, pdfUrl);
        } catch (IOException e) {
            Log.e("PdfHelper", "Error downloading embedded PDF ("+pdfUrl+"):"+e.getLocalizedMessage());
        }
    }

    public void fetchPdf(Activity ac, String pdfUrlArg) throws IOException {
        // Trimmed first, so surrounding whitespace affects neither the cache file name nor the URL
        // that is fetched.
        String pdfUrl = pdfUrlArg.trim();
        String fileName = AppUtils.sanitizeFileName(pdfUrl);
        File cacheDir = ac.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable.
        if (cacheDir == null) {
           throw new IOException(AppUtils.resString2(StringIds.PDF_CACHE_UNAVAILABLE));
        }
        String cachePath = cacheDir.getAbsolutePath();
        // Ensures a single separator, e.g. "/x/cache" and "a.pdf" give "/x/cache/a.pdf".
        if(!cachePath.endsWith("/")){
            cachePath+="/";
        }
        String filePath = cachePath+fileName;
        // A readable file at that path is treated as a complete cached copy and opened directly.
        if (!new File(filePath).canRead()) {
            // Show progress dialog while downloading
            showProgressDialog(ac);
            // Must be created after showProgressDialog: the task captures activity at construction
            // and shows progressDialog in onPreExecute.
            downloadTask = new PdfDownloadTask();
            downloadTask.execute(pdfUrl, filePath);
        } else {
            openPdfPath(ac, filePath);
        }
    }

    public void openPdfFile(Activity ac, File filePath) {
        if(!filePath.exists()){
            AppUtils.showToast(AppUtils.resString2(StringIds.ERROR_MESSAGE_PREFIX)+filePath.getAbsolutePath());
            return;
        }
        // getUriForFile throws unless this authority is registered for a FileProvider; e.g.
        // package "a.b" gives "a.b.a.b.provider".
        String authority = ac.getPackageName()+"."+ ac.getPackageName()+".provider";
        Uri path = FileProvider.getUriForFile(ac, authority, filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(path, "application/pdf");
        // FLAG_GRANT_READ_URI_PERMISSION lets the viewer read the content URI; NEW_DOCUMENT opens
        // the viewer as its own document task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            AppUtils.confirmAndStartIntent(intent);
        } catch (ActivityNotFoundException e) {

            // Shown when no installed app handles application/pdf.
            AppUtils.showToast(AppUtils.resString2(StringIds.NO_PDF_VIEWER));
        }
    }


    public void openPdfPath(Activity activity, String filePath) {
        openPdfFile(activity, new File(filePath));
    }

    /**
     * Runs on a background thread and returns null on success or an error message to show;
     * destPath stays set only when the file is complete.
     */
    private class PdfDownloadTask extends AsyncTask<String, Integer, String> {
        String destPath;
        /**
         * Captured at construction, so a later fetch that replaces PdfHelper.activity does not
         * change where this download opens.
         */
        final Activity ownerActivity = PdfHelper.this.activity;

        @Override
        protected String doInBackground(String... sUrls) {

            destPath = sUrls[1];
            String urlArg = sUrls[0];
            if (urlArg.startsWith("file:///android_asset/")) {
                try {
                    urlArg = urlArg.replace("file:///android_asset/", "");
                    AppUtils.copyAssetFile(urlArg, destPath, AppUtils.getAppContext().getAssets(), new byte[1024]);
                } catch (IOException e) {
                    return e.getLocalizedMessage() + " :" + urlArg + " -> " + destPath;
                }
                return null;
            } else if (urlArg.startsWith("file:///data/data/")) {
                try {
                    urlArg = urlArg.replace("file://", "");
                    AppUtils.copyFileByPath(urlArg, destPath, new byte[1024]);
                } catch (IOException e) {
                    return e.getLocalizedMessage() + " :" + urlArg + " -> " + destPath;
                }
                return null;

            }

            HttpURLConnection connection = null;
            File file = null;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(urlArg);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // reject error status codes so we don't mistakenly save an error report
                // instead of the file
                long fileLength;
                int responseCode = connection.getResponseCode();
                // Only codes 100–299 pass. getResponseCode gives -1 for a response that is not
                // valid HTTP, which is also rejected.
                if (responseCode < 100 || responseCode >= 300) {
                    throw new Exception(AppUtils.resString2(StringIds.ERROR_MESSAGE_PREFIX) + urlArg + " Status:" + responseCode);
                }
                fileLength = connection.getContentLength();
                if (fileLength == 0) { // Zero-length response denotes not found
                    throw new Exception(AppUtils.resString2(StringIds.ERROR_MESSAGE_PREFIX) + urlArg);
                }


                // download the file
                input = new BufferedInputStream(url.openStream());

                file = new File(destPath);
                output = new FileOutputStream(file);

                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling with back button
                    if (isCancelled()) {
                        // The catch below handles this like any failure and deletes the partial
                        // file.
                        throw new Exception(AppUtils.resString2(StringIds.DOWNLOAD_CANCELLED));
                    }
                    // Progress is total*100/fileLength in long arithmetic, so large files do not
                    // overflow int; e.g. 512 KiB of 1024 KiB publishes 50.
                    total += count;


                    // publishing the progress....
                    publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
                // Flushed and closed here so the file is complete when onPostExecute opens it.
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                // Removes a partial file so fetchPdf will not later take it for a cached copy.
                if (file != null) {
                    file.delete();
                }

                // A null destPath keeps onPostExecute from opening anything.
                destPath = null;
                return e.getMessage();
            } finally {
                // On the failure path this closes whatever is still open; after success the
                // streams are already closed and closing again has no effect.
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException ignored) {
                    }
                }
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException ignored) {
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override

        protected void onPreExecute() {
            super.onPreExecute();

            // progressDialog was created by showProgressDialog before execute, and this runs on
            // the main thread before doInBackground.
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // The dialog can be gone when an update arrives; the update is then dropped.
            if(progressDialog == null){
                return;
            }

            if( progress==null){
                progressDialog.setProgress(0);
                return;
            }
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissDialog();
            // Success means no message and a kept destPath; the file opens in the activity that
            // started this download.
            if (result == null && destPath != null) {
                openPdfPath(ownerActivity, destPath);
            } else if (result != null) {
                AppUtils.showToast(result);
            }
            // Clears the shared activity only when no newer fetch has replaced it, so the helper
            // stops holding the finished one.
            if (PdfHelper.this.activity == ownerActivity) {
                PdfHelper.this.activity = null;
            }

        }
    }
}
