/*
 * Imports favorites from a JSON document at a URL into the user database on a background task,
 * showing a blocking progress dialog first and a result dialog at the end. importFromUrl starts
 * the task. doInBackground resolves the topic for the given realm id and temporarily makes it
 * current. It then downloads a map of favorite kind to ids and, in one transaction, deletes some
 * schedule entries and gives each imported entry a sync trigger. Failures become a status that
 * onPostExecute turns into one of three dialogs, and each dialog's OK button runs the completion
 * callback.
 */
package favorites2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import app.content.RealmUtils;
import app.content.UserContentType;
import app.data.SyncMarker;
import app.res.AppHolder;
import app.res.StringIds;
import app.res.Topic;
import app.res.TopicManager;
import app.sync3.ScheduleEntry;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.tools.HttpStreams;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import lanlera.DateRangeRecord;

import io.realm.Realm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesImporter {

    /**
     * IOException maps to CONNECTION_TIMEOUT, while JSONException or a null URL maps to
     * INTERNAL_ERROR. OK also covers the case where no topic is found.
     */
    public enum ImportStatus {
        OK,
        CONNECTION_TIMEOUT,
        INTERNAL_ERROR
    }

    /**
     * Passed from doInBackground to onPostExecute; ownerName is set only when the topic was built
     * from a date range record.
     */
    private static class ImportResult {
        int importedCount;
        String ownerName;
        public ImportStatus status;
    }

    private static class ImportTask extends AsyncTask<Void, Void, ImportResult> {
        /**
         * The activity is held weakly and every use checks whether it is still there. If it is
         * gone, onPreExecute skips the dialog and onPostExecute shows no result.
         */
        final WeakReference<Activity> activityRef;
        private final Runnable onComplete;
        final ProgressDialog progressDialog;
        private final String realmId;
        private final String url;

        ImportTask(Activity activity, String str, String str2, Runnable runnable) {
            this.activityRef = new WeakReference<>(activity);
            this.progressDialog = new ProgressDialog(activity);
            this.url = str;
            this.realmId = str2;
            this.onComplete = runnable;
        }

        @Override // android.os.AsyncTask
        protected void onPreExecute() {
            Activity activity = this.activityRef.get();
            if (activity != null) {
                // keep the screen on while the import runs
                activity.getWindow().addFlags(128);
                this.progressDialog.setMessage(AppUtils.resString2(StringIds.importProgressMessage));
                // Non-cancelable so the user cannot dismiss it with back or an outside tap while
                // the import runs; onPostExecute dismisses it.
                this.progressDialog.setCancelable(false);
                this.progressDialog.setCanceledOnTouchOutside(false);
                this.progressDialog.show();
            }
        }

        @Override // android.os.AsyncTask
        protected ImportResult doInBackground(Void... voidArr) {
            Topic foundTopic;
            Map<String, Set<String>> downloadFavorites;
            ImportResult importResult = new ImportResult();
            if (this.url == null) {
                importResult.status = ImportStatus.INTERNAL_ERROR;
                return importResult;
            }
            TopicManager topicManager = AppHolder.getService().getTopicManager();
            Topic targetTopic = topicManager.getTopic(this.realmId, false);
            Topic currentTopic = topicManager.getCurrentTopic();
            // When the topic manager has no topic for this realm id, a date range record with that
            // id in the content database is used to build one. The record's title becomes the
            // owner name.
            if (targetTopic == null) {
                Realm contentRealm = AppHolder.getService().getContentRealm();
                try {
                    DateRangeRecord dateRangeRecord = contentRealm.where(DateRangeRecord.class).equalTo("realmId", this.realmId).findFirst();
                    if (dateRangeRecord != null) {
                        importResult.ownerName = dateRangeRecord.title;
                        foundTopic = new Topic(this.realmId);
                    } else {
                        foundTopic = targetTopic;
                    }
                    if (contentRealm != null) {
                        contentRealm.close();
                    }
                    targetTopic = foundTopic;
                } catch (Throwable error) {
                    if (contentRealm != null) {
                        try {
                            contentRealm.close();
                        } catch (Throwable closeError) {
                            error.addSuppressed(closeError);
                        }
                    }
                    throw error;
                }
            }
            // Finding no topic at all is still reported as OK, so the success dialog shows a count
            // of 0 with no owner.
            if (targetTopic == null) {
                importResult.status = ImportStatus.OK;
                return importResult;
            }
            // The target topic is made current before the user database is opened and the import
            // runs. The finally block restores the previous topic whatever the outcome, including
            // errors that are not caught here.
            topicManager.setCurrentTopic(targetTopic, false);
            try {
                Realm userRealm = AppHolder.getService().getUserRealm();
                try {
                    // The download happens before the transaction starts, so a download failure
                    // leaves the database untouched.
                    downloadFavorites = FavoritesImporter.downloadFavorites(this.url);
                    // importFavorites runs inside one transaction, so its deletions and trigger
                    // updates commit together or are discarded if it throws.
                    userRealm.executeTransaction(transactionRealm -> {
                        importResult.importedCount = FavoritesImporter.importFavorites(transactionRealm, downloadFavorites);
                    });
                    importResult.status = ImportStatus.OK;
                    if (userRealm != null) {
                        userRealm.close();
                    }
                    return importResult;
                } catch (Throwable error) {
                    if (userRealm != null) {
                        try {
                            userRealm.close();
                        } catch (Throwable closeError) {
                            error.addSuppressed(closeError);
                        }
                    }
                    throw error;
                }
            } catch (IOException e) {
                // Any IOException, including a malformed URL or a timeout from the 20-second
                // limits, is reported as a connection error.
                Log.e("FavoritesImporter", "favorite import failed", e);
                importResult.status = ImportStatus.CONNECTION_TIMEOUT;
                return importResult;
            } catch (JSONException e) {
                Log.e("FavoritesImporter", "favorite import failed", e);
                importResult.status = ImportStatus.INTERNAL_ERROR;
                return importResult;
            } finally {
                topicManager.setCurrentTopic(currentTopic, false);
            }
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(ImportResult importResult) {
            // The progress dialog is dismissed even when the activity is gone. Otherwise the
            // result dialog is shown and the flag added in onPreExecute is cleared.
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            Activity activity = this.activityRef.get();
            if (activity != null) {
                switch (importResult.status) {
                    case OK:
                        // The owner variant of the success message takes the count and then the
                        // owner name as its format arguments.
                        FavoritesImporter.showMessageDialog(activity, AppUtils.resString2(StringIds.importSuccessTitle), importResult.ownerName != null ? String.format(AppUtils.resString2(StringIds.importSuccessWithOwnerMessage), Integer.valueOf(importResult.importedCount), importResult.ownerName) : String.format(AppUtils.resString2(StringIds.importSuccessMessage), Integer.valueOf(importResult.importedCount)), this.onComplete);
                        break;
                    case CONNECTION_TIMEOUT:
                        FavoritesImporter.showMessageDialog(activity, AppUtils.resString2(StringIds.connectionErrorTitle), AppUtils.resString2(StringIds.importFailedMessage), this.onComplete);
                        break;
                    case INTERNAL_ERROR:
                        FavoritesImporter.showMessageDialog(activity, AppUtils.resString2(StringIds.internalErrorTitle), AppUtils.resString2(StringIds.importFailedMessage), this.onComplete);
                        break;
                }
                activity.getWindow().clearFlags(128);
            }
        }
    }

    public static void importFromUrl(Activity activity, String str, String str2, Runnable runnable) {
        // Runs on the AsyncTask default executor and, as AsyncTask requires, must be called from
        // the UI thread.
        new ImportTask(activity, str, str2, runnable).execute(new Void[0]);
    }

    private static void removeUnmatchedFavorites(Realm realm) {
        // Deletes every schedule entry whose realmId does not contain a slash; this runs first in
        // the import transaction.
        realm.where(ScheduleEntry.class).not().contains("realmId", "/").findAll().deleteAllFromRealm();
    }

    private static Map<String, Set<String>> downloadFavorites(String str) throws IOException, JSONException {
        // Connect, write and read each time out after 20 seconds.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(20L, TimeUnit.SECONDS).writeTimeout(20L, TimeUnit.SECONDS).readTimeout(20L, TimeUnit.SECONDS).build();
        // A null or blank URL yields an empty map, so nothing is imported, but the deletion in
        // importFavorites still runs and the status is OK.
        if (AppUtils.isNullOrBlank(str)) {
            return Collections.EMPTY_MAP;
        }
        HttpUrl httpUrl = HttpUrl.parse(str);
        // HttpUrl.parse returns null for text it cannot parse, which becomes a
        // MalformedURLException and therefore a connection error status.
        if (httpUrl == null) {
            throw new MalformedURLException("favorites url: " + str);
        }
        Request.Builder requestBuilder = new Request.Builder().url(httpUrl);
        requestBuilder.get();
        // A response without a body yields an empty map.
        ResponseBody body = client.newCall(requestBuilder.build()).execute().body();
        if (body == null) {
            return Collections.EMPTY_MAP;
        }
        InputStream decodeStream = HttpStreams.decodeStream(body.byteStream());
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(decodeStream));
        StringBuilder sb = new StringBuilder();
        // Lines are joined without separators, which keeps valid JSON valid because raw line
        // breaks can only appear as whitespace between tokens.
        while (true) {
            String readLine = bufferedReader.readLine();
            if (readLine == null) {
                break;
            }
            sb.append(readLine);
        }
        decodeStream.close();
        bufferedReader.close();
        body.close();
        // Expects an object whose values are all arrays. For example,
        // {"events":["a","b"],"news":[7]} becomes events to {a, b} and news to {"7"}, because
        // elements are stringified and duplicates collapse in the set.
        JSONObject jSONObject = new JSONObject(sb.toString());
        HashMap hashMap = new HashMap();
        Iterator<String> keys = jSONObject.keys();
        while (keys.hasNext()) {
            String next = keys.next();
            // getJSONArray throws JSONException when a value is not an array, which fails the
            // whole import.
            JSONArray jSONArray = jSONObject.getJSONArray(next);
            Set set = (Set) hashMap.get(next);
            if (set == null) {
                set = new HashSet();
                hashMap.put(next, set);
            }
            for (int i = 0; i < jSONArray.length(); i++) {
                set.add(jSONArray.get(i).toString());
            }
        }
        return hashMap;
    }

    private static UserContentType favoriteKindOf(String str) {
        // Forces a NullPointerException for a null key before the string switch.
        str.getClass();
        // Maps the nine known JSON keys to content types; any other key returns null, and the
        // caller logs it and skips it.
        switch (str) {
            case "organizations":
                return UserContentType.EXHIBITOR;
            case "events":
                return UserContentType.EVENT;
            case "products":
                return UserContentType.PRODUCT;
            case "persons":
                return UserContentType.PERSON;
            case "news":
                return UserContentType.NEWS_ITEM;
            case "eventdates":
                return UserContentType.EVENT_DATE;
            case "promotions":
                return UserContentType.PROMOTION;
            case "trademarks":
                return UserContentType.TRADEMARK;
            case "joboffers":
                return UserContentType.JOB_OFFER;
            default:
                return null;
        }
    }

    private static int importFavorites(Realm realm, Map<String, Set<String>> map) {
        int i = 0;
        removeUnmatchedFavorites(realm);
        // One timestamp is shared by every trigger set in this import.
        long time = new Date().getTime();
        for (Map.Entry<String, Set<String>> entry : map.entrySet()) {
            String key = entry.getKey();
            Set<String> value = entry.getValue();
            UserContentType userContentType = favoriteKindOf(key);
            if (userContentType == null) {
                Log.w("FavoritesImporter", "unknown favorite kind: " + key);
            } else {
                for (String str : value) {
                    // Looks up an existing entry by content type name and related id, creating one
                    // only when none exists, so re-importing an id reuses its entry.
                    ScheduleEntry scheduleEntry = realm.where(ScheduleEntry.class).equalTo("typeString", userContentType.name()).equalTo("relatedEntityRealmId", str).findFirst();
                    if (scheduleEntry == null) {
                        scheduleEntry = RealmUtils.createEntity(realm, userContentType, str);
                    }
                    // Pending entries are left as they are and are not counted, so the result is
                    // the number of entries given a new trigger. For events {a, b} with a pending,
                    // it returns 1.
                    if (!scheduleEntry.isPending()) {
                        scheduleEntry.setTrigger(new SyncMarker(time, false));
                        i++;
                    }
                }
            }
        }
        return i;
    }

    private static void showMessageDialog(Activity activity, String str, String str2, Runnable runnable) {
        // The OK button runs the completion callback, and because the dialog cannot be cancelled,
        // that button is the only way the callback runs.
        AlertDialog create = new AlertDialog.Builder(activity).setTitle(str).setMessage(str2).setNeutralButton(android.R.string.ok, (dialogInterface, i) -> runnable.run()).setIconAttribute(android.R.attr.dialogIcon).create();
        create.setCancelable(false);
        create.setCanceledOnTouchOutside(false);
        create.show();
    }
}
