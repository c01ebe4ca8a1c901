/*
 * Brings the files of locally stored entities up to date in the background. It reads candidate
 * entities from Realm, keeps those whose downloaded version differs from their version and whose
 * target lies inside the app's files directory, and downloads them in parallel. It records each
 * new downloaded version, all inside one Realm transaction. Failures get one retry pass. Progress
 * goes to the UpdateController's LiveData once a sync event has arrived over EventBus, and the
 * final outcome goes to the DownloadTaskCallback on the main thread.
 */
package app.download;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import androidx.arch.core.util.Function;

import app.legacy.usecase.DebugModeStore;
import app.res.AppHolder;
import app.res.StringIds;
import app.sync2.SyncResult;
import app.update.UpdateController;

import cancellation.CancelledException;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;

import error.FailureException;

import filemanager.PersonEntity;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.inject.Inject;
import javax.inject.Provider;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;


/**
 * Serves as its own download listener and dialog cancel listener; because AsyncTask.execute may
 * run only once, each instance performs a single run.
 */
public class DownloadTask extends AsyncTask<Void, Void, Boolean> implements
        DialogInterface.OnCancelListener, FileDownloader.DownloadListener<Void> {

    /**
     * Supplies candidate entities from the open Realm; consulted only on a pass that starts with
     * no pending downloads.
     */
    private Function<Realm, List<PersonEntity>> downloadItemsSource;
    private OkHttpClient httpClient;
    private Provider<Realm> realmProvider;
    /**
     * Set when a downloader failed with FailureException, such as low storage, and handed to
     * onFinished.
     */
    private boolean interrupted;
    private DebugModeStore debugSettings;
    private boolean forceUpdate;
    private DownloadTaskCallback callback;

    /**
     * Maps each submitted encoded URL to its entity; successes are removed, so entries left after
     * a pass are the failures and form the retry set.
     */
    private Map<String, PersonEntity> pendingDownloads;

    /**
     * Changed only on the main thread in onFileDownloaded; totalCount is the size of the current
     * pass.
     */
    private int completedCount;
    private int totalCount;

    @Inject
    DownloadTask(Provider<Realm> realmProvider, OkHttpClient httpClient, DebugModeStore debugSettings) {
        this.realmProvider = realmProvider;
        this.httpClient = httpClient;
        this.debugSettings = debugSettings;
        this.pendingDownloads = new HashMap<>();
    }

    /**
     * @return true if all downloads were successful
     */
    private boolean downloadAll(Realm realm) throws CancelledException, InterruptedException, FailureException {
        boolean success = false;
        // At most eight downloads run at once; the pool is shut down in finally whatever the
        // outcome.
        ExecutorService executorService = Executors.newFixedThreadPool(8);
        try {
            List<PersonEntity> dataToSync;
            // A retry pass finds the failures still pending and uses only those; e.g. 10 submitted
            // and 3 failed, so the retry downloads those 3.
            if (pendingDownloads.isEmpty()) {
                dataToSync = new ArrayList<>(downloadItemsSource.apply(realm));
            } else {
                dataToSync = new ArrayList<>(pendingDownloads.values());
            }

            // only items whose downloaded version is outdated or unknown
            List<PersonEntity> outdatedItems = Observable.fromIterable(dataToSync)
                    .filter(media -> media.getDownloadedVersion() != media.getVersion()
                            || media.getVersion() == -1)
                    .toList()
                    .blockingGet();
            // only items whose target file lies inside the files directory
            List<PersonEntity> itemsToDownload = new ArrayList<>();
            // Items rejected here never enter pendingDownloads, so they don't count as failures.
            for (PersonEntity media : outdatedItems) {
                if (isInsideFilesPath(AppUtils.getFilesPath() + media.getFileName())) {
                    itemsToDownload.add(media);
                } else {
                    Log.w("DownloadFiles", "skipping file outside of files directory: " + media.getFileName());
                }
            }
            totalCount = itemsToDownload.size();
            // invokeAll returns futures in list order, which lets index i pair each future with
            // its entity.
            List<Future<DownloadResult<Void>>> results = submitDownloads(itemsToDownload, executorService);

            int i = 0;
            for (Future<DownloadResult<Void>> future : results) {
                handleFuture(future, itemsToDownload.get(i));
                i++;
            }
            // Also true when nothing needed downloading.
            success = pendingDownloads.isEmpty();

        } finally {
            executorService.shutdown();
        }
        return success;
    }

    private void unregisterFromBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Canonical paths resolve '..' segments and symlinks before the prefix test; the trailing
     * separator keeps /data/files2/a from matching base /data/files. Any IOException counts as
     * outside.
     */
    private static boolean isInsideFilesPath(String targetPath) {
        try {
            String basePath = new File(AppUtils.getFilesPath()).getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            String resolvedPath = new File(targetPath).getCanonicalPath();
            return resolvedPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Blocks on one future; a success drops its URL from pendingDownloads and stamps the
     * downloaded version inside the open transaction. A FailureException aborts the whole run,
     * while any other failure is logged and leaves the item pending for the retry.
     */
    private void handleFuture(Future<DownloadResult<Void>> future, PersonEntity media) throws CancelledException, FailureException {
        if (isCancelled()) {
            throw new CancelledException();
        }
        try {
            DownloadResult<Void> result = future.get();
            if (result.succeeded) {
                // result.url is the same encoded URL that submitDownloads used as the map key.
                pendingDownloads.remove(result.url);
                media.setDownloadedVersion(media.getVersion());
            } else {
                Log.e("DownloadFiles", "failed to download file " + media.getUrl());
            }
        } catch (ExecutionException e) {
            if (e.getCause() instanceof FailureException) {
                interrupted = true;
                throw (FailureException) e.getCause();
            }
            Log.e("DownloadFiles", "failed to download file " + media.getUrl(), e);
        } catch (Exception e) {
            Log.e("DownloadFiles", "failed to download file " + media.getUrl(), e);
        }
    }

    /**
     * Builds one TO_FILE downloader per entity, registers each as pending, then blocks in
     * invokeAll until every task finishes; an interrupt from cancel(true) surfaces there as
     * InterruptedException.
     */
    private List<Future<DownloadResult<Void>>> submitDownloads(
            List<PersonEntity> dataToSync, ExecutorService executorService
    ) throws CancelledException, InterruptedException {
        List<FileDownloader<Void>> downloaders = new ArrayList<>();
        for (PersonEntity media : dataToSync) {
            if (isCancelled()) {
                throw new CancelledException();
            }
            FileDownloader fileDownloader = new FileDownloader(this);
            // '#' becomes %23 so it stays part of the path instead of starting a URL fragment.
            fileDownloader.setUrl(media.getUrl().replace("#", "%23"));
            fileDownloader.setTargetPath(AppUtils.getFilesPath() + media.getFileName());
            fileDownloader.setClient(httpClient);
            fileDownloader.setMode(FileDownloader.DownloadMode.TO_FILE);
            downloaders.add(fileDownloader);
            pendingDownloads.put(fileDownloader.getUrl(), media);
        }
        return executorService.invokeAll(downloaders);
    }

    @Override
    public void onFileDownloaded(final DownloadResult<Void> result) {
        Activity activity = AppHolder.getService().getActivityTracker().getCurrentActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            completedCount++;
            // E.g. the localized label followed by 3/10 after the third of ten completions.
            String progressMsg = String.format("%s %d/%d", AppUtils.resString2(StringIds.fileDownloadProgress), completedCount, totalCount);
            // Progress is published only after onRealmUpdateFinishedEvent has fired.
            if (realmUpdated) {
                UpdateController updateController = AppHolder.getService().getUpdateController();
                UpdateController.UpdateProgress updateProgress = updateController.progressState;
                updateProgress.text = progressMsg;
                updateController.progressLiveData.postValue(updateProgress);
            }
        });
    }

    /**
     * Written on the main thread by the EventBus handler and read in the UI-thread runnable above.
     */
    private boolean realmUpdated;

    @Override
    public void onFileDownloadCancelled(DownloadResult<Void> result) {

    }

    @Override
    public void onFileDownloadError(DownloadResult<Void> result, Exception e) {

    }

    /**
     * Opens and closes its own Realm here, since Realm instances are confined to their thread, and
     * runs both passes inside one transaction.
     */
    @Override
    protected Boolean doInBackground(Void... voids) {
        if (isCancelled()) {
            return false;
        }

        boolean success;
        Realm realm = realmProvider.get();
        realm.beginTransaction();
        try {
            // The debug setting forces the failure path, which rolls back and returns false.
            if (debugSettings.getUpdatesAlwaysFailing()) {
                throw new InterruptedException("failing updates enabled");
            }
            success = downloadAll(realm);
            if (!success) {
                Log.w("DownloadFiles", pendingDownloads.size() + " downloads failed, try again");
                // Restarts the visible counter; downloadAll resets totalCount to the retry set's
                // size.
                completedCount = 0;
                success = downloadAll(realm);
            }
            // Commits even when the retry still left failures, so versions stamped for successful
            // downloads are kept.
            realm.commitTransaction();
        } catch (CancelledException | InterruptedException | FailureException e) {
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            return false;
        } catch (Throwable e) {
            // roll back the open transaction before the error propagates
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            throw e;
        } finally {
            realm.close();
        }
        return success;
    }

    /**
     * The callback must be stored before execute because onPreExecute uses it; execute must be
     * called on the main thread.
     */
    public void start(Function<Realm, List<PersonEntity>> downloadItemsSource, DownloadTaskCallback callback) {
        this.callback = callback;
        this.downloadItemsSource = downloadItemsSource;
        execute();
    }

    /**
     * AsyncTask calls this instead of onPostExecute after cancel; it undoes the EventBus
     * registration made in onPreExecute.
     */
    @Override
    protected void onCancelled(Boolean success) {
        unregisterFromBus();
        callback.onCancelled2();
    }

    @Override
    protected void onPostExecute(Boolean success) {
        unregisterFromBus();
        if (success) {
            callback.onSuccess();
        } else {
            callback.onFinished(interrupted);
        }
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        // Passing true interrupts the background thread, ending a blocking invokeAll with
        // InterruptedException.
        cancel(true);
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
        // Registration lasts until onPostExecute or onCancelled.
        EventBus.getDefault().register(this);
        try {
            // A copy failure is only logged and doesn't stop the downloads.
            AppUtils.copyAssetFile("nativeMethods.js", AppUtils.getFilesPath() + "/nativeMethods.js", AppUtils.getAppContext().getAssets(), new byte[1024]);
        } catch (IOException e) {
            Log.w("DownloadFiles", "could not copy nativeMethods.js", e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRealmUpdateFinishedEvent(SyncResult result) {
        realmUpdated = true;
        switch (result.state) {
            case CANCELED:
                cancel(true);
                break;
        }
    }


    /**
     * All methods run on the main thread: onStart before background work, then exactly one of
     * onSuccess, onFinished or onCancelled2.
     */
    public interface DownloadTaskCallback {

        void onSuccess();

        void onFinished(boolean interrupted);

        void onCancelled2();

        void onStart();

    }

}
