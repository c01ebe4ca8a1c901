/*
 * Coordinates data updates: a persisted set of pending statuses marks local data as stale, and
 * updates start either in-process through a webservice download task or through a background
 * service. Downloaded requests go to a worker that runs as an async Realm transaction. Worker
 * callbacks set resultStatus, and the EventBus SyncResult handler sets lastResult; finishUpdate
 * runs from whichever side completes second, or straight from the handler when the worker is not
 * STARTED. A failed attempt is retried once, and a later failure on a never-loaded topic switches
 * to an emergency-supply update. Progress goes out through a LiveData, and calculateDownloadInfo
 * estimates download size and an ETag hash using HEAD requests and listings.
 */
package app.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.MutableLiveData;

import app.database.DatabaseCleaner;
import app.download.DownloadTask;
import app.download.Webservice;
import app.download.WebserviceDownloadTask;
import app.download.WebserviceRequest;
import app.extensions.NetworkUtilsKt;
import app.geofence.notification3.GeoFenceStarter;
import app.solrarix.GMHallPlanDataManager;
import app.network.WebserviceException;
import app.notifications3.NotificationTemplateUpdateTrigger;
import app.permission3.GeoFenceAvailabilityChecker;
import provider.ServiceProvider;
import app.res.AppHolder;
import app.res.AppSettings;
import app.res.MainResourceIds;
import app.res.NavigationTargets;
import app.res.ResourceIdsPrimary;
import app.res.StringIds;
import app.res.Topic;
import app.res.TopicManager;
import app.runtime.ActivityTracker;
import app.sponsors.SponsorItem;
import app.sponsors.SponsorsResponseBody;
import app.rx.RxStream;
import app.sync2.SyncResult;
import app.sync2.SyncState;
import app.sync2.SyncStateHolder;

import de.elmenex.messeapp.core.legacy.activities.BaseActivity;
import de.elmenex.messeapp.core.legacy.activities.LoadingScreenActivity;
import de.elmenex.messeapp.core.legacy.datamigration.DataMigrationManager;
import de.elmenex.messeapp.core.legacy.datamigration.DataMigrationTask;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.tools.DevMenuClickListener;
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2;
import de.elmenex.messeapp.core.legacy.update.DataUpdateService;
import de.elmenex.messeapp.core.legacy.update.NewDataAvailableResult;
import de.elmenex.messeapp.core.legacy.update.json.JsonS3Webservice;
import de.elmenex.messeapp.core.legacy.update.json.JsonWebservice;
import de.elmenex.messeapp.core.legacy.update.json.NavigationFileGroupJson;
import de.elmenex.messeapp.core.legacy.update.json.NavigationFileJson;
import de.elmenex.messeapp.core.legacy.update.json.NavigationWebserviceResponse;
import de.elmenex.messeapp.core.legacy.update.xml.XmlWebservice;

import filemanager.LocalFileManager;
import filemanager.PersonEntity;

import io.realm.Realm;
import io.realm.RealmAsyncTask;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

@Singleton
public class UpdateController implements WebserviceDownloadTask.DownloadListener, DownloadTask.DownloadTaskCallback {
    private static final String TAG = "k";

    /**
     * Reasons the local data is stale, persisted by name under "pendingUpdateStatus"; an empty set
     * means up to date.
     */
    public enum PendingStatus {
        ENVIRONMENT_INVALID,
        LANGUAGE_INVALID,
        NO_DATA
    }

    /**
     * A single instance is shared through progressLiveData: its fields are changed in place and
     * then reposted, so observers always receive the same object.
     */
    public static class UpdateProgress {
        public enum State {RUNNING, INCOMPLETE, DONE}

        public State state = State.DONE;
        public String text = null;
    }

    /**
     * Stays null until the worker or postResult sets it; STARTED means the async transaction is
     * still running and finishUpdate must wait for the worker's callback.
     */
    private enum WorkerStatus {STARTED, SUCCESS, ERROR, CANCELED}

    public interface UpdateDialogCallback {
        void onResult(boolean flag);
    }

    /**
     * FORCE_UPDATE is added to the worker as an extra mode, not started on its own;
     * EMERGENCY_SUPPLY is chosen after repeated errors on a topic that was never loaded.
     */
    public enum UpdateType {
        FULL,
        NEWS,
        FORCE_UPDATE,
        EMERGENCY_SUPPLY,
        TOPIC_SWITCHER
    }

    @Inject
    public NotificationTemplateUpdateTrigger timer;
    @Inject
    public ServiceProvider<GMHallPlanDataManager> realmProvider;
    @Inject
    public ServiceProvider<GeoFenceAvailabilityChecker> sessionChecker;
    @Inject
    public ServiceProvider<GeoFenceStarter> statusMonitor;

    @Inject
    public NavigationTargets launchTargetResolver;

    private ActivityTracker contextProvider;

    /**
     * Loaded in the constructor, so the methods below can read it without a null check.
     */
    private EnumSet<PendingStatus> pendingStatuses;
    private PreferenceStore2 preferenceStore;

    private Provider<UpdateTransaction> workerProvider;
    private Provider<JsonWebservice> jsonWebserviceProvider;
    private Provider<JsonS3Webservice> s3WebserviceProvider;
    private Provider<XmlWebservice> xmlWebserviceProvider;
    private Provider<WebserviceDownloadTask> taskProvider;
    private Provider<Realm> realmProviderInternal;

    private TopicManager dataStore;

    /**
     * Held weakly so the controller does not keep a closed dialog alive; it is only used to avoid
     * showing a second dialog over a visible one.
     */
    private WeakReference<AlertDialog> dialogRef;

    public UpdateProgress progressState = new UpdateProgress();
    public MutableLiveData<UpdateProgress> progressLiveData = new MutableLiveData<>(progressState);

    @Inject
    UpdateController(ActivityTracker contextProvider, Provider<Realm> realmProvider, TopicManager dataStore,
                     Provider<WebserviceDownloadTask> taskProvider, Provider<UpdateTransaction> workerProvider,
                     Provider<JsonWebservice> jsonWebserviceProvider,
                     Provider<JsonS3Webservice> s3WebserviceProvider,
                     Provider<XmlWebservice> xmlWebserviceProvider,
                     PreferenceStore2 preferenceStore) {
        this.contextProvider = contextProvider;
        this.realmProviderInternal = realmProvider;
        this.dataStore = dataStore;
        this.taskProvider = taskProvider;
        this.workerProvider = workerProvider;
        this.jsonWebserviceProvider = jsonWebserviceProvider;
        this.s3WebserviceProvider = s3WebserviceProvider;
        this.xmlWebserviceProvider = xmlWebserviceProvider;
        this.preferenceStore = preferenceStore;

        // Must run before EventBus registration and any status query, since isUpToDate and the
        // subscribers read the set directly.
        pendingStatuses = getPendingStatuses();

        EventBus.getDefault().register(this);
    }

    /**
     * updateRunning covers in-process updates started by startUpdate, and serviceRunning covers
     * updates started through the service; reset clears both.
     */
    private boolean updateRunning;
    private boolean serviceRunning;
    private UpdateType updateType;
    /**
     * Holds the showNotification flag of the current run; it is passed on as the silent flag to
     * notifyActivityUpdating and the worker, and reused when a retry starts.
     */
    private boolean userTriggered;
    private boolean notificationsEnabled;

    // set after the first failed attempt, allows one retry
    private boolean retryPending;

    // current running worker
    private UpdateTransaction updateWorker;
    // current webservice download task
    private WebserviceDownloadTask currentTask;

    private Realm realm;
    private RealmAsyncTask realmSubscription;
    /**
     * Completion state reported by the worker; finishUpdate uses it together with lastResult.
     */
    private WorkerStatus resultStatus;

    /**
     * Result of the last SyncResult event; finishUpdate is only called from worker callbacks once
     * this is non-null.
     */
    private UpdateResult lastResult;
    private String lastProgressMessage;

    /**
     * Loads the statuses lazily. When the preference key is missing, as on first run, the set is
     * seeded with NO_DATA and written back. Otherwise each stored name is parsed with valueOf, so
     * a stored name that no constant matches throws.
     */
    public EnumSet<PendingStatus> getPendingStatuses() {
        if (pendingStatuses == null) {
            pendingStatuses = EnumSet.noneOf(PendingStatus.class);
            if (!AppUtils.getPreferences().contains("pendingUpdateStatus")) {
                resetPendingStatus(PendingStatus.NO_DATA);
            } else {
                RxStream.of(AppUtils.getPreferences().getStringSet("pendingUpdateStatus", new HashSet<>()))
                        .forEach(s -> pendingStatuses.add(PendingStatus.valueOf(s)));
            }
        }
        return pendingStatuses;
    }


    /**
     * True only when no pending status remains; finishUpdate clears the set only when both the
     * worker and the result report success.
     */
    public boolean isUpToDate() {
        return pendingStatuses.isEmpty();
    }

    /**
     * With a current topic, returns true when the data is up to date, or when the topic is an
     * emergency supply and neither language nor environment is invalid. Example: statuses
     * {NO_DATA} on an emergency topic gives true, and {LANGUAGE_INVALID} gives false.
     */
    public boolean isUpdateRequired() {
        Topic topic = AppHolder.getService().getTopicManager().getCurrentTopic();
        if (topic != null) {
            return isUpToDate() || topic.isEmergencySupply() && !hasInvalidSettings();
        } else {
            return isUpToDate();
        }
    }

    /**
     * Does nothing unless the language or the environment is invalid; otherwise it wipes the main
     * Realm and the per-topic directories and leaves only NO_DATA pending.
     */
    private void resetDatabases() {
        Set<String> realmUserDataFiles = new HashSet<>(Arrays.asList("default.realm", "default.realm.lock", "default.realm.management"));
        Set<String> realmDataFiles = new HashSet<>(Arrays.asList("user_content.realm", "user_content.realm.lock", "user_content.realm.management"));

        if (pendingStatuses.contains(PendingStatus.LANGUAGE_INVALID) ||
                pendingStatuses.contains(PendingStatus.ENVIRONMENT_INVALID)) {

            // try-with-resources closes this Realm after the wipe; deleteAll runs inside a
            // transaction because Realm writes require one.
            try (Realm realm = realmProviderInternal.get()) {
                realm.executeTransaction(r -> realm.deleteAll());

                File dir = new File(AppUtils.getFilesPath());
                // Walks the siblings of the files directory, so every topic directory is visited
                // and not only the current one.
                File[] files = dir.getParentFile().listFiles();

                for (File f : files) {
                    // skip app dir in auto login mode
                    if (AppHolder.getService().getSettings().isAutoLogin() && f.getAbsolutePath().endsWith("app")) {
                        continue;
                    }

                    // The current topic's directory keeps both sets of Realm files, so
                    // deleteRecursively only removes the other content there.
                    if (f.getAbsolutePath().endsWith(AppHolder.getService().getTopicManager().getOrSelectTopic().getId())) {
                        // delete most files, keep all realm files
                        Set<String> ignoredFiles = new HashSet<>();
                        ignoredFiles.addAll(realmUserDataFiles);
                        ignoredFiles.addAll(realmDataFiles);
                        deleteRecursively(f, ignoredFiles);
                    } else {
                        // An environment change removes other directories completely; a language
                        // change alone keeps their user_content Realm files.
                        if (pendingStatuses.contains(PendingStatus.ENVIRONMENT_INVALID)) {
                            deleteRecursively(f, Collections.emptySet());
                        } else {
                            // delete most files, keep user content realm files
                            deleteRecursively(f, realmDataFiles);
                        }
                    }
                }
                // Recreates the files directory after the loop may have deleted it.
                AppUtils.initFilesDir();
            }

            // Clears the loaded topics, the login flag and the stored notification template
            // timestamp, so that state is rebuilt on the next run.
            AppUtils.getPreferences().edit().remove("loadedTopics").remove("IsLoggedIn").apply();
            preferenceStore.put(PreferenceStore2.PreferenceKey.LATEST_NOTIFICATION_TEMPLATE_UPDATED_AT, "");
            // A failing sync is swallowed so the rest of the reset still runs and the statuses are
            // still replaced.
            try {
                AppHolder.getService().getSyncManager().runSync();
            } catch (Exception e) {
                // ignored
            }

            // Only an environment change also wipes the secondary Realm, which the try block then
            // closes.
            if (pendingStatuses.contains(PendingStatus.ENVIRONMENT_INVALID)) {
                Realm secondaryRealm = AppHolder.getService().getSecondaryRealm();
                try (Realm realm = secondaryRealm) {
                    realm.executeTransaction((at) -> realm.deleteAll());
                }
            }

            // Leaves NO_DATA as the only status, so isUpToDate is false and scheduleUpdate forces
            // a full download on the next run.
            resetPendingStatus(PendingStatus.NO_DATA);
        }
    }

    /**
     * Checks the device language first, so a changed language adds LANGUAGE_INVALID before the
     * checks below. Returns true when isUpdateRequired is false and false without a topic. On an
     * unloaded, non-emergency topic or on first launch it returns whether the topic is unset;
     * otherwise the stored appVersionCode is compared with the configured retry count, for example
     * 0 against 3 gives true.
     */
    public boolean isMigrationNeeded() {
        // has the language changed?
        checkDeviceLanguage(AppUtils.getPreferences());
        if (!isUpdateRequired()) {
            return true;
        }
        Topic topic = AppHolder.getService().getTopicManager().getCurrentTopic();
        if (topic == null) {
            return false;
        }

        boolean topicNotSet = !topic.isLoaded() && !topic.isEmergencySupply();
        if (topicNotSet || AppHolder.getService().getLaunchInfo().isFirstLaunch()) {
            return topicNotSet;
        }

        return AppUtils.getPreferences().getInt("appVersionCode", 0) < AppHolder.getService().getSettings().getRetryCount();
    }

    /**
     * Covers both the in-process path and the service path.
     */
    public boolean isUpdating() {
        return serviceRunning || updateRunning;
    }

    public boolean startFullUpdate() {
        return startUpdate(contextProvider.getContext(), UpdateType.FULL, false);
    }

    /**
     * The wipe runs before starting, so the FULL update reloads everything and is forced because
     * NO_DATA is now pending; inForeground is passed as the showNotification flag.
     */
    public boolean startFullUpdateAfterReset(boolean inForeground) {
        resetDatabases();
        return startUpdate(contextProvider.getContext(), UpdateType.FULL, inForeground);
    }

    public boolean startFullUpdateService() {
        return startUpdateService(contextProvider.getContext(), UpdateType.FULL, false);
    }

    public boolean startNewsUpdate(boolean showNotification) {
        return startUpdate(contextProvider.getContext(), UpdateType.NEWS, showNotification);
    }

    public boolean startNewsService() {
        return startUpdateService(contextProvider.getContext(), UpdateType.NEWS, false);
    }

    public boolean startNewsServiceSilent(boolean showNotification) {
        return startUpdateService(contextProvider.getContext(), UpdateType.NEWS, showNotification);
    }

    /**
     * Replaces every status with the given one and persists the result through addPendingStatus.
     */
    public void resetPendingStatus(PendingStatus status) {
        pendingStatuses.clear();
        addPendingStatus(status);
    }

    public void showUpdateDialog() {
        showUpdateDialogWithCallback(null);
    }

    /**
     * Whether the user may postpone the update depends on the isShowCategories setting.
     */
    public void showUpdateDialogWithCallback(final UpdateDialogCallback callback) {
        boolean isCancelable = AppHolder.getService().getSettings().isShowCategories();
        showDialog(isCancelable, callback);
    }

    /**
     * Persists at once, so a restart after a successful update does not find stale statuses.
     */
    public void clearPendingStatuses() {
        pendingStatuses.clear();
        savePendingStatuses();
    }

    /**
     * Clears every per-run field and publishes DONE; retryPending is left unchanged and is only
     * cleared by a SUCCESS result.
     */
    private void reset() {
        updateRunning = false;
        serviceRunning = false;

        updateType = null;
        lastResult = null;
        resultStatus = null;

        dialogRef = null;

        realmSubscription = null;
        realm = null;
        userTriggered = false;
        notificationsEnabled = false;
        updateWorker = null;
        currentTask = null;

        // reset LiveData
        progressState.state = UpdateProgress.State.DONE;
        progressState.text = null;
        progressLiveData.postValue(progressState);
    }

    /**
     * runs the migration tasks after a news update
     */
    private void runNewsMigrations() {
        // News migrations run in this order: the YouTube tasks first, then the RSS news tasks.
        DataMigrationManager.getInstance().runTasks(DataMigrationTask.MigrationMode.AFTER_YOUTUBE_UPDATE);
        DataMigrationManager.getInstance().runTasks(DataMigrationTask.MigrationMode.AFTER_RSS_NEWS_UPDATE);
    }

    /**
     * Returns false only when an in-process update is already running. When offline, an OFFLINE
     * result is posted and true is returned. The subscriber then shows the offline toast and,
     * because postResult left resultStatus as CANCELED, finishes at once.
     */
    private boolean startUpdate(Context context, UpdateType type, boolean showNotification) {
        if (updateRunning) {
            return false;
        }
        if (!AppUtils.isNetworkAvailable()) {
            postResult(UpdateResult.OFFLINE);
            return true;
        }

        updateRunning = true;
        userTriggered = showNotification;
        updateType = type;

        // When the service already started the run, it has set keep-screen-on itself.
        if (!serviceRunning) {
            AppUtils.setKeepScreenOn(true);
        }

        // Progress state and navigation need an Activity; other contexts only run the download.
        if (context instanceof Activity) {
            notifyActivityUpdating((Activity) context, showNotification);
        }

        // A new task is taken from the provider for each run; this controller receives its
        // onSuccess(requests) and onError callbacks.
        currentTask = taskProvider.get();
        currentTask.start(type, this);

        return true;
    }

    /**
     * Posts to the main looper because it touches Activities and may be called from download or
     * worker callbacks. The RUNNING state and progress text are set even when silent; only
     * navigation to the main activity is skipped when silent or on the loading screen. A finishing
     * activity gets no update.
     */
    private void notifyActivityUpdating(Activity activity, boolean silent) {
        // post to the main thread
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!activity.isFinishing()) {
                progressState.state = UpdateProgress.State.RUNNING;
                setProgressMessage(AppUtils.resString2(StringIds.update_running));
                if (silent || activity instanceof LoadingScreenActivity) {
                    return;
                }
                Intent intent = new Intent(activity, launchTargetResolver.getMainActivityClass());
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                // BaseActivity routes the start through its own launcher; any other Activity calls
                // startActivity directly.
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).activityLauncher.launch(intent);
                } else {
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * Refuses when either path is busy, so the service and the in-process update never run
     * together from this controller; the extras pass the news flag and the two notification flags.
     */
    private boolean startUpdateService(Context context, UpdateType type, boolean showNotification) {
        if (serviceRunning || updateRunning) {
            return false;
        }
        serviceRunning = true;

        AppUtils.setKeepScreenOn(true);

        Intent i = new Intent(context, DataUpdateService.class);
        i.putExtra("newsUpdate", type == UpdateType.NEWS);
        i.putExtra("silentMode", showNotification);
        i.putExtra("showNotification", notificationsEnabled);
        context.startService(i);
        return true;
    }

    /**
     * Gives resultStatus a value when no worker reported one, so finishUpdate, which the
     * subscriber then triggers, sees CANCELED instead of null.
     */
    private void postResult(UpdateResult status) {
        SyncResult result = new SyncResult();
        result.state = status;

        // resultStatus might not have been set yet
        if (resultStatus == null) {
            resultStatus = WorkerStatus.CANCELED;
        }
        EventBus.getDefault().post(result);
    }

    /**
     * called when the worker status and the update result are available,
     * finalizes the update results
     */
    private void finishUpdate() {
        // EnumSet.of needs a non-null lastResult, which is why every caller first checks or sets
        // lastResult.
        final EnumSet<UpdateResult> statusSet = EnumSet.of(lastResult);
        Topic topic = dataStore.getCurrentTopic();

        // Only a success from both the worker and the result clears the statuses and marks the
        // topic as loaded and not an emergency supply.
        if (resultStatus == WorkerStatus.SUCCESS && lastResult == UpdateResult.SUCCESS) {
            clearPendingStatuses();
            if (topic != null) {
                topic.setLoaded(true);
                topic.setEmergencySupply(false);
            }
        }
        // An emergency run sets the topic flag again after the block above and adds
        // EMERGENCY_SUPPLY to the reported set.
        if (updateType == UpdateType.EMERGENCY_SUPPLY && lastResult == UpdateResult.SUCCESS) {
            if (topic != null) {
                topic.setEmergencySupply(true);
            }
            statusSet.add(UpdateResult.EMERGENCY_SUPPLY);
        }

        // prevent status 'SUCCESS' if receiving status 'ERROR'.
        if (resultStatus == WorkerStatus.ERROR) {
            // Example: worker ERROR with result SUCCESS is reported as {FILE_ERROR}.
            statusSet.add(UpdateResult.FILE_ERROR);
            statusSet.remove(UpdateResult.SUCCESS);
        }

        // Runs before the final post, so isUpdating already reports false when listeners receive
        // the status set.
        reset();

        AppUtils.setKeepScreenOn(false);

        // isMigrationNeeded compares this stored version code with the retry count setting.
        AppUtils.getPreferences().edit().putInt("appVersionCode", AppUtils.getVersionCode()).apply();
        if (AppHolder.getService().getSettings().isShowCalendar()) {
            realmProvider.get().preloadDataAsync(true);
        }
        statusMonitor.get().start();
        EventBus.getDefault().post(new SyncStateHolder(new UpdateStatusSet(statusSet)));
    }

    /**
     * Blocking Retrofit call. It throws on an HTTP failure or an empty body, then sums the sizes
     * of navigation files that have no local record or a different version and adds their versions
     * to eTags. Example: remote v3 of 500 bytes against local v2 adds 500 and "3".
     */
    private long navigationDownloadSize(JsonWebservice webservice, List<String> eTags) throws IOException, WebserviceException {
        NavigationWebserviceResponse nwsr;
        long downloadSize = 0;

        Call<NavigationWebserviceResponse> call = webservice.navigation();
        Response<NavigationWebserviceResponse> response = call.execute();
        nwsr = response.body();
        if (!response.isSuccessful() || nwsr == null) {
            throw new WebserviceException("failed to read navigation webservice: HTTP " + AppUtils.getRootResponseCode(response.raw()));
        } else {
            // The file manager is closed when the loop ends or throws.
            try (LocalFileManager fileManager = LocalFileManager.builder().build()) {
                for (NavigationFileGroupJson fg : nwsr.getContent().getFileGroups()) {
                    for (NavigationFileJson f : fg.getFiles()) {
                        PersonEntity existingFile = fileManager.findByRealmId(f.getId());

                        if (existingFile == null || existingFile.getVersion() != f.getVersion()) {
                            downloadSize += f.getSize();
                            eTags.add(String.valueOf(f.getVersion()));
                            Log.d(TAG, "download needed: " + f.getId() + ", size: " + f.getSize());
                        } else {
                            Log.d(TAG, "file up to date: " + f.getId());
                        }
                    }
                }
            }
        }
        return downloadSize;
    }

    /**
     * Sums HEAD checks of four news feeds; routing is only checked when a planning mode is
     * configured.
     */
    private long newsDownloadSize(List<String> eTags) throws IOException, WebserviceException {
        long downloadSize = 0;
        JsonS3Webservice webservice = s3WebserviceProvider.get();

        downloadSize += checkDownloadSize(webservice.newsHead(), eTags, "news");
        downloadSize += checkDownloadSize(webservice.newsSourcesHead(), eTags, "news sources");
        downloadSize += checkDownloadSize(webservice.jobOffersHead(), eTags, "jobOffers");
        downloadSize += checkDownloadSize(webservice.promotionsHead(), eTags, "promotions");

        if (AppHolder.getService().getSettings().getPlanningMode() != AppSettings.PlanningMode.NONE) {
            downloadSize += checkDownloadSize(webservice.routingHead(), eTags, "routing");
        }
        return downloadSize;
    }

    /**
     * Forgets the sponsor webservice's stored ETag, so that the next check for new data reads the
     * sponsor list again and checks each sponsor graphic.
     */
    public void clearSponsorCache() {
        NetworkUtilsKt.forgetEtag(xmlWebserviceProvider.get().sponsorsHead().request().url());
    }

    /**
     * Like navigationDownloadSize, but a sponsor graphic counts as needed when no stored record
     * matches both its local filename and its local version.
     */
    private long sponsorDownloadSize(XmlWebservice webservice, List<String> eTags) throws IOException, WebserviceException {
        SponsorsResponseBody response;
        long downloadSize = 0;

        Call<SponsorsResponseBody> call = webservice.sponsors();
        Response<SponsorsResponseBody> nwsrResponse = call.execute();

        response = nwsrResponse.body();
        if (!nwsrResponse.isSuccessful() || response == null) {
            throw new WebserviceException("failed to read sponsor webservice: HTTP " + AppUtils.getRootResponseCode(nwsrResponse.raw()));
        } else {
            Realm realm = AppHolder.getService().getRealm();
            try (realm) {
                for (SponsorItem item : response.items) {
                    if (realm.where(PersonEntity.class).equalTo("localFilename", item.localFilename)
                            .equalTo("localVersion", item.localVersion).findFirst() == null) {
                        downloadSize += item.size;
                        eTags.add(String.valueOf(item.localVersion));
                        Log.d(TAG, "sponsor graphic download needed: " + item.name + ", size: " + item.size);
                    } else {
                        Log.d(TAG, "sponsor graphic up to date: " + item.name);
                    }
                }
            }
        }
        return downloadSize;
    }

    /**
     * A 403 counts as up to date and adds no ETag. Any other failure throws. A changed ETag
     * returns the content length and records the ETag; otherwise 0 is returned.
     */
    private long checkDownloadSize(Call<?> call, List<String> eTags, String name) throws IOException, WebserviceException {
        Response<?> response = call.execute();
        if (AppUtils.getRootResponseCode(response.raw()) == 403) {
            // no access, treat as up to date
            return 0L;
        }
        if (!response.isSuccessful()) {
            throw new WebserviceException("failed to read " + name + " webservice: HTTP " + AppUtils.getRootResponseCode(response.raw()));
        } else {
            if (NetworkUtilsKt.hasEtagChanged(response.raw())) {
                long downloadSize = NetworkUtilsKt.getContentLength(response.raw());
                eTags.add(NetworkUtilsKt.getEtag(response.raw()));
                Log.d(TAG, "webservice download needed: " + name + ", size: " + downloadSize);
                return downloadSize;
            } else {
                Log.d(TAG, "webservice up to date: " + name);
            }
        }
        return 0;
    }

    /**
     * Runs the download task in head-only mode, so only headers are fetched. Sponsors are excluded
     * because calculateDownloadInfo counts them separately; only requests flagged as changed add
     * their content length and ETag.
     */
    private long webserviceDownloadSize(List<String> eTags) throws IOException {
        WebserviceDownloadTask downloadTask = taskProvider.get();
        downloadTask.setHeadOnly(true);
        downloadTask.excludeWebservices(Webservice.SPONSORS);

        long downloadSize = 0;

        Map<Webservice, WebserviceRequest> updateRequests = downloadTask.loadSync(UpdateType.FULL);

        for (Map.Entry<Webservice, WebserviceRequest> entry : updateRequests.entrySet()) {
            WebserviceRequest wsr = entry.getValue();
            if (!wsr.changed) {
                // no download required, config file is up-to-date
                Log.d(TAG, "webservice file up to date: " + entry.getKey());
                continue;
            }

            okhttp3.Response httpResponse = wsr.response.response;
            long size = NetworkUtilsKt.getContentLength(httpResponse);
            downloadSize += size;
            eTags.add(NetworkUtilsKt.getEtag(httpResponse));
            Log.d(TAG, "webservice download needed: " + entry.getKey() + ", size: " + size);
        }

        return downloadSize;
    }

    /**
     * Language and environment changes need the reset in resetDatabases; NO_DATA alone does not
     * count.
     */
    private boolean hasInvalidSettings() {
        return pendingStatuses.contains(PendingStatus.LANGUAGE_INVALID) ||
                pendingStatuses.contains(PendingStatus.ENVIRONMENT_INVALID);
    }

    /**
     * A missing stored language also counts as a change, so the first run marks the language
     * invalid. The comparison ignores case, so "de" and "DE" are equal.
     */
    private void checkDeviceLanguage(SharedPreferences p) {
        String lastLanguage = p.getString("lastDeviceLanguage", null);
        String currentLanguage = AppUtils.getLanguage2();

        if (lastLanguage == null || !lastLanguage.equalsIgnoreCase(currentLanguage)) {
            p.edit().putString("lastDeviceLanguage", currentLanguage).apply();

            addPendingStatus(PendingStatus.LANGUAGE_INVALID);
        }
    }

    public void addPendingStatus(PendingStatus status) {
        pendingStatuses.add(status);
        savePendingStatuses();
    }

    /**
     * Uses commit, so the statuses are written before the method returns, unlike the apply calls
     * elsewhere.
     */
    private void savePendingStatuses() {
        Set<String> set = new HashSet<>();
        RxStream.of(pendingStatuses).forEach(s -> set.add(s.name()));

        AppUtils.getPreferences().edit()
                .putStringSet("pendingUpdateStatus", set)
                .commit();
    }

    /**
     * deletes a directory and all of its contents
     *
     * @param f              delete this directory or file
     * @param excludedFiles  exclude this file or any file that is contained in this directory from deletion
     */
    private void deleteRecursively(File f, Set<String> excludedFiles) {
        if (excludedFiles.contains(f.getName())) {
            return;
        }

        if (f.isDirectory()) {
            for (File c : f.listFiles()) {
                deleteRecursively(c, excludedFiles);
            }
        }

        if (!f.delete()) {
            Log.w(TAG, "File konnte nicht gelöscht werden: " + f.getName());
        }
    }

    /**
     * listener for WebserviceDownloadTask
     */
    @Override
    public void onSuccess(Map<Webservice, WebserviceRequest> requests) {
        // open a realm for the update
        realm = realmProviderInternal.get();
        scheduleUpdate(requests);
    }

    /**
     * Each call takes a new worker; the Realm is only opened when none is held, since the retry
     * path reuses the open one.
     */
    private void scheduleUpdate(Map<Webservice, WebserviceRequest> requests) {
        updateWorker = workerProvider.get();
        if (realm == null) {
            realm = realmProviderInternal.get();
        }

        updateWorker.setUpdateMode(updateType);

        // avoid re-loading of data which hasn't changed
        if (!isUpToDate() || AppUtils.getPreferences().getBoolean("lastUpdateFailed", false)) {
            updateWorker.addUpdateMode(UpdateType.FORCE_UPDATE);
            updateWorker.setWebserviceTasks(requests);
        } else {
            updateWorker.setWebserviceTasks(filterModified(requests));
        }

        updateWorker.setSilent(userTriggered);
        // The worker is the transaction body and also its success and error callback; the returned
        // task is kept for the current run.
        realmSubscription = realm.executeTransactionAsync(updateWorker, updateWorker, updateWorker);
    }

    @Override
    public void onSuccess() {
        resultStatus = WorkerStatus.SUCCESS;

        // clean up if geo fences are available
        boolean hasGeoLocationEnabled = sessionChecker.get().isGeoFenceAvailable();
        if (hasGeoLocationEnabled) {
            // The cleanup uses the update's Realm and runs only when geo fences are available.
            new DatabaseCleaner(realm).run();
        }

        if (lastResult != null) {
            finishUpdate();
        }
    }

    @Override
    public void onStart() {
        resultStatus = WorkerStatus.STARTED;
    }

    @Override
    public void onCancel2() {
        postResult(UpdateResult.CANCELED);
    }

    @Override
    public void onError() {
        if (retryPending) {
            postResult(UpdateResult.ERROR);
        } else {
            retryPending = true;

            progressState.state = UpdateProgress.State.INCOMPLETE;
            progressLiveData.postValue(progressState);
            updateRunning = false;

            AppUtils.getPreferences().edit().putBoolean("lastUpdateFailed", true).apply();

            Log.i(TAG, "webservice loading error, retry");
            startUpdate(contextProvider.getContext(), updateType, userTriggered);
        }
    }

    @Override
    public void onFinished(boolean canceled) {
        if (canceled) {
            Toast.makeText(contextProvider.getContext(), StringIds.update_files_canceled, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(contextProvider.getContext(), StringIds.update_files_error, Toast.LENGTH_LONG).show();
        }

        resultStatus = WorkerStatus.ERROR;
        if (lastResult != null) {
            finishUpdate();
        }
    }

    @Override
    public void onCancelled2() {
        resultStatus = WorkerStatus.CANCELED;
        if (lastResult != null) {
            finishUpdate();
        }
    }

    /**
     * Example: three requests with one flagged as changed return a map with only that one entry.
     */
    private Map<Webservice, WebserviceRequest> filterModified(Map<Webservice, WebserviceRequest> requests) {
        Map<Webservice, WebserviceRequest> filtered = new HashMap<>();
        for (Webservice w : requests.keySet()) {
            final WebserviceRequest r = requests.get(w);
            if (!r.changed) {
                // no download required, config file is up-to-date
                Log.i(TAG, "skip unmodified webservice: " + r.url);
                continue;
            }
            filtered.put(w, r);
        }
        return filtered;
    }

    /**
     * Checks navigation, then sponsors, then the other webservices, then news, adding sizes and
     * ETags. Any exception gives a size of 0 and an empty hash. Because the ETags are sorted
     * before being joined, the hash does not depend on check order: ["b","a"] becomes "ab".
     */
    public NewDataAvailableResult calculateDownloadInfo() {
        JsonWebservice webservice = jsonWebserviceProvider.get();
        try {
            long size = 0;
            List<String> eTags = new ArrayList<>();

            Response<Void> response = webservice.navigationHead().execute();
            boolean hasNavigationChanged = NetworkUtilsKt.hasEtagChanged(response.raw());
            if (hasNavigationChanged) {
                size += NetworkUtilsKt.getContentLength(response.raw());
                eTags.add(NetworkUtilsKt.getEtag(response.raw()));
                Log.d(TAG, "navigation webservice download needed, size: " + size);
                size += navigationDownloadSize(webservice, eTags);
            } else {
                Log.d(TAG, "navigation webservice up to date");
            }

            // sponsor webservice, checked after the navigation
            XmlWebservice xmlWebservice = xmlWebserviceProvider.get();
            response = xmlWebservice.sponsorsHead().execute();
            if (NetworkUtilsKt.hasEtagChanged(response.raw())) {
                // if the sponsor list has changed, check each graphic
                size += NetworkUtilsKt.getContentLength(response.raw());
                eTags.add(NetworkUtilsKt.getEtag(response.raw()));
                // The logged size is the running total, so it includes any navigation size found
                // before it.
                Log.d(TAG, "sponsor webservice download needed, size: " + size);
                size += sponsorDownloadSize(xmlWebservice, eTags);
            } else {
                Log.d(TAG, "sponsor webservice up to date");
            }

            size += webserviceDownloadSize(eTags);
            size += newsDownloadSize(eTags);

            // create sorted union hash string
            String dataHash;
            Collections.sort(eTags);
            dataHash = RxStream.of(eTags).reduce("", (a, b) -> a + b).get();

            return new NewDataAvailableResult(size, dataHash);

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            return new NewDataAvailableResult(0, "");
        }
    }

    /**
     * Does nothing while an earlier dialog is still showing. The update button starts the full
     * update service and reports false; the later button, which exists only when cancelable,
     * reports true. A non-cancelable dialog also cannot be dismissed by back or by touching
     * outside.
     */
    public void showDialog(boolean cancelable, final UpdateDialogCallback callback) {
        AlertDialog dialog = dialogRef == null ? null : dialogRef.get();
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        Context context = contextProvider.getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(cancelable);

        View customView = LayoutInflater.from(context).inflate(MainResourceIds.dialog_update, null);
        builder.setView(customView);

        if (!AppUtils.isNullOrBlank(AppUtils.resString2(StringIds.update_dialog_title))) {
            builder.setTitle(StringIds.update_dialog_title);
        }

        TextView textView1 = (TextView) customView.findViewById(ResourceIdsPrimary.update_dialog_text);
        textView1.setText(StringIds.update_dialog_message);
        textView1.setOnClickListener(new DevMenuClickListener(false));

        builder.setPositiveButton(AppUtils.resString2(StringIds.update_dialog_update), (dialog1, i) -> {
            dialog1.cancel();
            startFullUpdateService();

            if (callback != null) {
                callback.onResult(false);
            }
        });
        if (cancelable) {
            builder.setNegativeButton(AppUtils.resString2(StringIds.update_dialog_later), (dialog12, i) -> {
                dialog12.cancel();
                if (callback != null) {
                    callback.onResult(true);
                }
            });
        }

        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();

        dialogRef = new WeakReference<>(dialog);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRealmUpdateFinishedEvent(SyncResult result) {
        AppUtils.getPreferences().edit().putBoolean("lastUpdateFailed", result.state != UpdateResult.SUCCESS).apply();

        Topic topic = dataStore.getCurrentTopic();
        Context context = contextProvider.getContext();

        // The first ERROR with a topic reschedules the same requests without closing the Realm or
        // finishing. A later ERROR on an unloaded topic switches to EMERGENCY_SUPPLY and
        // reschedules. Only after that, or without a topic, does the error go on to be finished.
        if (result.state == UpdateResult.ERROR && topic != null) {
            if (!retryPending) {
                retryPending = true;
                Log.i(TAG, "update error, retry");
                if (context instanceof Activity) {
                    notifyActivityUpdating((Activity) context, userTriggered);
                }
                scheduleUpdate(updateWorker.getWebserviceTasks());
                return;
            } else if (!topic.isLoaded() && updateType != UpdateType.EMERGENCY_SUPPLY) {
                Log.i(TAG, "update error, emergency supply");
                updateType = UpdateType.EMERGENCY_SUPPLY;
                if (context instanceof Activity) {
                    notifyActivityUpdating((Activity) context, userTriggered);
                    scheduleUpdate(updateWorker.getWebserviceTasks());
                }
                scheduleUpdate(Collections.emptyMap());
                return;
            }
        }

        // The update Realm is closed once no further retry uses it.
        if (realm != null) {
            realm.close();
        }

        // SUCCESS runs the migrations that match the update type and clears retryPending, so the
        // next failing run gets its retry again.
        lastResult = result.state;

        switch (lastResult) {
            case SUCCESS:
                // for which data are we updating?
                if (updateType == UpdateType.NEWS) {
                    runNewsMigrations();
                } else if (updateType == UpdateType.FULL) {
                    DataMigrationManager.getInstance().runTasks(DataMigrationTask.MigrationMode.AFTER_FULL_UPDATE);
                }
                retryPending = false;
                break;
            case OFFLINE:
                Toast.makeText(context, StringIds.update_offline, Toast.LENGTH_LONG).show();
                break;
            case CANCELED:
                Toast.makeText(context, StringIds.update_canceled, Toast.LENGTH_LONG).show();
                break;
            case ERROR:
                Log.e(TAG, "update error", result.error);
                Toast.makeText(context, StringIds.update_error, Toast.LENGTH_LONG).show();
                break;
        }

        // finish now unless the worker is still running
        if (resultStatus != WorkerStatus.STARTED) {
            finishUpdate();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressUpdateEvent(SyncState event) {
        String message;

        if (event.attempts > 0) {
            message = AppUtils.resStringResolved(event.attempts);
        } else {
            message = event.message;
        }

        if (event.done) {
            message = lastProgressMessage + message;
        } else {
            lastProgressMessage = message;
        }

        setProgressMessage(message);
    }

    /**
     * Changes the shared progress object and reposts it; postValue may be called from any thread.
     */
    private void setProgressMessage(String message) {
        progressState.text = message;
        progressLiveData.postValue(progressState);
    }
}
