/*
 * Loads magazine edition metadata and edition packages from the server and stores them in Realm.
 * loadEditions first fetches the supported languages into supportedLanguages, and only then
 * requests edition descriptions under a language path, because buildRetrofit reads that list.
 * download fetches an edition's zip package on a background thread. DownloadCallback then passes
 * the file to onDownloaded, which records the package location, copies hyphenator.js into it and
 * reads the package JSON into the edition and its articles. Realm instances come from the activity
 * that the ActivityTracker reports as current.
 */
package app.magazine.download;

import android.util.Log;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.elmenex.messeapp.core.legacy.activities.BaseActivity;
import de.elmenex.messeapp.core.legacy.magazine.webloader.EditionDescriptionsResource;
import de.elmenex.messeapp.core.legacy.magazine.webloader.SupportedLanguagesResource;
import de.elmenex.messeapp.core.legacy.magazine.webloader.payload.ArticleJson;
import de.elmenex.messeapp.core.legacy.magazine.webloader.payload.EditionDescriptionsJson;
import de.elmenex.messeapp.core.legacy.magazine.webloader.payload.EditionJson;
import de.elmenex.messeapp.core.legacy.magazine.webloader.payload.SupportedLanguagesJson;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import app.article.Article;
import app.article.ArticleEdition;
import app.article.ArticleRepository;
import app.article.EditionRepository;
import app.content.RealmUtils;
import app.data.EntityFlag;
import app.download.FileDownloader;
import app.http.ProgressListener;
import app.model2.Subscription;
import app.model2.TagRepository;
import app.listing2.ListUtils;
import app.res.AppHolder;
import app.runtime.ActivityTracker;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import io.realm.Realm;
import io.realm.RealmList;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import com.google.common.base.Strings;

import files.FileTools;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

@Singleton
public class MagazineDownloader {
    /**
     * Package-private because DownloadCallback uses it to reach the current activity's UI thread.
     */
    ActivityTracker activityProvider;
    private OkHttpClient configuration;
    private Retrofit.Builder retrofitBuilder;
    private Provider<String> baseUrlProvider;
    /**
     * Null until fetchSupportedLanguages gets a response; it then holds the server's list or a
     * fallback list with just "en". buildRetrofit dereferences it, so edition descriptions are
     * requested only from that response handler.
     */
    private List<String> supportedLanguages;

    /**
     * Shared with DownloadCallback for its log lines.
     */
    static final String TAG = "d";

    @Inject
    MagazineDownloader(Retrofit.Builder retrofitBuilder,
                       OkHttpClient configuration,
                       Provider<String> baseUrlProvider,
                       ActivityTracker activityProvider) {
        this.retrofitBuilder = retrofitBuilder;
        this.configuration = configuration;
        this.baseUrlProvider = baseUrlProvider;
        this.activityProvider = activityProvider;
    }

    /**
     * Collects ASCII segments of the headline, then those of each subscription key. Each segment
     * is lowercased under the English locale, so the result does not vary with the device
     * language, and is followed by ";". If the segments were "Solar", "Expo" and "Energy", the
     * keywords would be "solar;expo;energy;". Called on the saved article inside readEditionJson's
     * transaction.
     */
    private void buildKeywords(Article article) {
        StringBuilder sb = new StringBuilder();

        List<String> toSplit = RealmUtils.extractAsciiSegments(article.getHeadline());
        for (Subscription tag : article.getSubscriptions()) {
            toSplit.addAll(RealmUtils.extractAsciiSegments(tag.getKey()));
        }

        for (String keyword : toSplit) {
            sb.append(keyword.toLowerCase(Locale.ENGLISH)).append(";");
        }

        article.setKeywords(sb.toString());
    }

    /**
     * Sends an asynchronous request on a Retrofit instance built for the chosen language. On HTTP
     * success the body is stored and onComplete fires. Any other status becomes an error naming
     * the URL and status, and a transport failure passes its throwable on. A null callback is
     * allowed.
     */
    private void fetchEditionDescriptions(EditionsCallback callback) {
        buildRetrofit().create(EditionDescriptionsResource.class).getEditionDescriptionsJson()
                .enqueue(new Callback<EditionDescriptionsJson>() {
                    @Override
                    public void onResponse(@NonNull final Call<EditionDescriptionsJson> call,
                                           @NonNull final Response<EditionDescriptionsJson> response) {
                        if (response.isSuccessful()) {
                            storeEditions(response.body());

                            if (callback != null) {
                                callback.onComplete();
                            }
                        } else {
                            // Taken from the raw request so that the message shows the exact
                            // language path that was called.
                            final HttpUrl httpUrl = response.raw().request().url();

                            if (callback != null) {
                                callback.onError(new Exception("failed to fetch editions from url " + httpUrl + ": HTTP " + response.code() + " - " + response.message()));
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull final Call<EditionDescriptionsJson> call,
                                          @NonNull final Throwable t) {
                        if (callback != null) {
                            callback.onError(t);
                        }
                    }
                });
    }

    /**
     * Copies each JSON field onto the article only when it is non-null, otherwise keeping the
     * current value. realmId is filled from the JSON id only if unset, and key is always set to
     * mirror realmId. Subscriptions are replaced through convertWords unless words is null.
     */
    private void mapArticle(final Article article, final ArticleJson articleJson) {
        if (article.getRealmId() == null) {
            article.setRealmId(articleJson.id);
        }

        article.setKey(article.getRealmId());

        String title = articleJson.title;
        article.setHeadline(title == null ? article.getHeadline() : title);
        String subtitle = articleJson.subtitle;
        article.setSummary((subtitle == null) ? article.getSummary() : subtitle);
        String textit = articleJson.maintopic;
        article.setTopic((textit == null) ? article.getTopic() : textit);
        String headlineThumbnailTextColor = articleJson.maintopiccolor;
        article.setTopicColor((headlineThumbnailTextColor == null) ? article.getTopicColor() : headlineThumbnailTextColor);
        String link = articleJson.link;
        article.setLink((link == null) ? article.getLink() : link);
        String html = articleJson.html;
        article.setHtml((html == null) ? article.getHtml() : html);

        article.setSubscriptions(convertWords(article, articleJson.words));
    }

    /**
     * Same keep-if-null pattern as mapArticle. Note the pairings: titlelong goes to title,
     * titleshort to shortTitle, subtitle to subtitle and maintopic to category. packagejson
     * becomes packageJson, which onDownloaded uses as the name of the JSON file inside the
     * edition's location.
     */
    private void mapEdition(final ArticleEdition articleEdition,
                            final EditionJson articleEditionJson) {
        if (articleEdition.getRealmId() == null) {
            articleEdition.setRealmId(articleEditionJson.id);
        }

        articleEdition.setKey(articleEdition.getRealmId());
        String titleshort = articleEditionJson.titlelong;
        articleEdition.setTitle((titleshort == null) ? articleEdition.getTitle() : titleshort);
        String description = articleEditionJson.titleshort;
        articleEdition.setShortTitle((description == null) ? articleEdition.getShortTitle() : description);
        String location = articleEditionJson.subtitle;
        articleEdition.setSubtitle((location == null) ? articleEdition.getSubtitle() : location);
        String size = articleEditionJson.maintopic;
        articleEdition.setCategory((size == null) ? articleEdition.getCategory() : size);
        String thumbnail = articleEditionJson.previewimage;
        articleEdition.setPreviewImage((thumbnail == null) ? articleEdition.getPreviewImage() : thumbnail);
        String cover = articleEditionJson.image;
        articleEdition.setImage((cover == null) ? articleEdition.getImage() : cover);
        String packageName = articleEditionJson.packagejson;
        articleEdition.setPackageJson((packageName == null) ? articleEdition.getPackageJson() : packageName);
        String zipPackage = articleEditionJson.zipPackage;
        articleEdition.setZipPackage((zipPackage == null) ? articleEdition.getZipPackage() : zipPackage);
        Long description2 = articleEditionJson.size;
        articleEdition.setSize((description2 == null) ? articleEdition.getSize() : description2);
        String pdf = articleEditionJson.pdf;
        articleEdition.setPdf((pdf == null) ? articleEdition.getPdf() : pdf);
    }

    private FileDownloader.DownloadListener<String> createDownloadCallback(final ArticleEdition articleEdition,
                                                                     final String url,
                                                                     final DownloadListener listener) {
        return new DownloadCallback(this, articleEdition, listener, url);
    }

    /**
     * Picks the device language if the server lists it, else "en" if listed, else the first entry.
     * For example, with ["de","fr"] and device "it" the base URL becomes "<base>pdfs/de/". baseUrl
     * is set on the shared builder, so it replaces whatever base URL an earlier call left there.
     */
    @NonNull
    private Retrofit buildRetrofit() {
        final String currentLanguage = Locale.getDefault().getLanguage();
        String defaultLanguage = supportedLanguages.contains("en") ? "en" : supportedLanguages.get(0);
        defaultLanguage = supportedLanguages.contains(currentLanguage) ? currentLanguage : defaultLanguage;
        final String baseUrl = Strings.lenientFormat("%spdfs/%s/", this.baseUrlProvider.get(), defaultLanguage);
        return retrofitBuilder.baseUrl(baseUrl).build();
    }

    /**
     * Requests "<base>pdfs/" for the language list. Any HTTP response, successful or not,
     * continues to fetchEditionDescriptions, with a failed status or empty body falling back to
     * just "en". Only a transport failure ends the chain, through callback.onError.
     */
    private void fetchSupportedLanguages(final EditionsCallback callback) {
        final String baseUrl = Strings.lenientFormat("%spdfs/", baseUrlProvider.get());
        final Retrofit.Builder builder = retrofitBuilder.baseUrl(baseUrl);
        final Retrofit retrofit = builder.build();
        retrofit.create(SupportedLanguagesResource.class).getSupportedLanguages()
                .enqueue(new Callback<SupportedLanguagesJson>() {
                    @Override
                    public void onResponse(@NonNull Call<SupportedLanguagesJson> call,
                                           @NonNull Response<SupportedLanguagesJson> response) {
                        final SupportedLanguagesJson supportedLanguagesJson = response.body();

                        if (response.isSuccessful() && supportedLanguagesJson != null) {
                            supportedLanguages = supportedLanguagesJson.supportedLanguages;

                        } else {
                            Log.e(TAG, "could not load supportedLanguages.json: HTTP " + response.code() + " - " + response.message());
                            supportedLanguages = new ArrayList<>();
                            supportedLanguages.add("en");
                        }

                        fetchEditionDescriptions(callback);
                    }

                    @Override
                    public void onFailure(@NonNull Call<SupportedLanguagesJson> call, @NonNull Throwable t) {
                        Log.e(TAG, "could not load supportedLanguages.json", t);
                        if (callback != null) {
                            callback.onError(t);
                        }
                    }
                });
    }

    /**
     * Writes into the current activity's Realm. If that Realm is closed, nothing is stored, yet
     * the caller still reports onComplete.
     */
    private void storeEditions(EditionDescriptionsJson result) {
        final BaseActivity currentActivity = activityProvider.getCurrentActivity();
        final Realm realm = currentActivity.getRealm();

        if (!realm.isClosed()) {
            try (final EditionRepository editionRepository = EditionRepository.builder()
                    .withRealm(realm)
                    .withRealmDefault(currentActivity.getSecondaryRealm())
                    .withFlag(EntityFlag.MAGAZINE)
                    .build()) {
                // All magazine editions are marked disabled before the server's list is applied.
                editionRepository.setEnabledForAll(false);

                EditionJson[] pdfDescriptions = result.pdfDescriptions;
                int length2 = pdfDescriptions.length;
                // Each description gets a new ArticleEdition, so mapEdition always takes its
                // realmId from the JSON id.
                for (int i = 0; i < length2; i++) {
                    EditionJson editionDescription = pdfDescriptions[i];
                    final ArticleEdition articleEdition = new ArticleEdition();
                    mapEdition(articleEdition, editionDescription);
                    editionRepository.insertOrConfirmOne(articleEdition);
                }

                editionRepository.getUnconfirmed();
            }
        }
    }

    /**
     * Only zipped editions are processed; for any other edition the listener gets no call at all.
     * Runs on the UI thread, as posted by DownloadCallback.
     */
    final void onDownloaded(final ArticleEdition articleEdition,
                      final File downloadedFile,
                      final DownloadListener dowmloadListener) {
        if (articleEdition.isZipped()) {
            final File cacheDir = AppHolder.application.getCacheDir();

            FileTools.copyFile(downloadedFile, cacheDir);

            final String zipPackageName = articleEdition.getZipPackage();
            // Joins the cache directory with the part of the package name from its last "/" up to
            // its first ".". For example, cache "/data/cache" and package "de/expo2.zip" give
            // "/data/cache/expo2".
            final String locationPath = cacheDir.getPath()
                    + zipPackageName
                    .substring(zipPackageName.lastIndexOf("/"), zipPackageName.indexOf("."));

            final Realm realm = activityProvider.getCurrentActivity().getRealm();
            // Once this location is stored and its directory exists, isDownloaded reports the
            // edition as loaded.
            realm.executeTransaction(r -> articleEdition.setLocation(locationPath));

            // The downloaded file is deleted after copying, and the result of the delete is
            // ignored.
            downloadedFile.delete();

            // A failed copy of hyphenator.js is only logged, and reading the JSON still goes
            // ahead.
            try {
                FileTools.copyAssetFile(
                        "hyphenator.js",
                        new File(locationPath, "hyphenator.js"),
                        activityProvider.getCurrentActivity().getAssets());
            } catch (IOException e) {
                Log.e(TAG, "copy of hyphenator.js failed", e);
            }

            // The package JSON is expected directly inside the stored location, under the
            // packageJson name.
            File jsonFile = new File(articleEdition.getLocation(), articleEdition.getPackageJson());
            try {
                readEditionJson(realm, articleEdition, jsonFile);

                if (dowmloadListener != null) {
                    dowmloadListener.onSuccess(articleEdition);
                }
            } catch (IOException e) {
                Log.e(TAG, "failed reading json file for edition " + articleEdition, e);

                // The rollback happens only when a listener was given. It removes the package
                // directory and clears the location, so isDownloaded returns false and a later
                // download call fetches the package again. Without a listener, the failure is only
                // logged.
                if (dowmloadListener != null) {
                    try {
                        FileTools.deleteDirectory(jsonFile.getParentFile());
                    } catch (IOException e2) {
                        Log.e(TAG, "cannot delete directory", e2);
                    }

                    realm.executeTransaction(r -> articleEdition.setLocation(null));

                    dowmloadListener.onFailure2(articleEdition, e);
                }
            }

        }
    }

    /**
     * Returns the article's current subscriptions unchanged when words is null. Otherwise it marks
     * all magazine tags disabled, then saves one Subscription per word and collects the instances
     * returned by saveOne. Called from mapArticle inside readEditionJson's transaction.
     */
    private RealmList<Subscription> convertWords(final Article article, final String[] words) {
        if (words == null) {
            return article.getSubscriptions();
        }

        final RealmList<Subscription> tags = new RealmList<>();
        final Realm realm = activityProvider.getCurrentActivity().getRealm();

        try (final TagRepository tagRepository = TagRepository.builder()
                .withRealm(realm)
                .withFlag(EntityFlag.MAGAZINE)
                .build()) {
            tagRepository.setEnabledForAll(false);

            for (String word : words) {
                final Subscription tag = new Subscription();
                tag.setKey(word);
                tags.add(tagRepository.saveOne(tag));
            }

            tagRepository.getUnconfirmed();
        }

        return tags;
    }

    /**
     * A missing file raises FileNotFoundException, an IOException, so onDownloaded's rollback
     * branch handles it like a parse error. The Jackson parse happens before the transaction, so a
     * malformed file changes nothing in Realm.
     */
    private void readEditionJson(final Realm realm, final ArticleEdition edition, final File jsonFile) throws IOException {
        if (!jsonFile.exists()) {
            throw new FileNotFoundException("no json file for edition " + edition + " found");
        }

        final ObjectMapper mapper = new ObjectMapper();
        final EditionJson json = mapper.readValue(jsonFile, EditionJson.class);

        // Edition fields and all articles are written in one transaction. If the JSON has no
        // articles, only the edition fields change.
        realm.executeTransaction(r -> {
            mapEdition(edition, json);

            if (json.articles == null) {
                Log.w(TAG, "no articles found for edition " + edition);
            } else {
                final Realm secondaryRealm = activityProvider.getCurrentActivity().getSecondaryRealm();

                try (final ArticleRepository articleRepository = ArticleRepository.builder()
                        .withRealm(realm)
                        .withRealmDefault(secondaryRealm)
                        .withFlag(EntityFlag.MAGAZINE)
                        .build()) {
                    // disable previous articles of this edition
                    articleRepository.setConfirmedForQuery(false, realm.where(Article.class)
                            .equalTo(ListUtils.joinPath("edition", "realmId"), edition.getRealmId()));

                    // add/update articles of this edition
                    for (ArticleJson articleJson : json.articles) {
                        final Article article = new Article();
                        // The edition is set before mapping so that the upserted article is linked
                        // to it.
                        article.setEdition(edition);
                        mapArticle(article, articleJson);
                        final Article savedArticle = articleRepository.upsertArticle(article);
                        // Keywords are built on the instance returned by upsertArticle, so they
                        // land on the stored article.
                        buildKeywords(savedArticle);
                    }

                    articleRepository.getUnconfirmed();
                }
            }
        });
    }

    /**
     * Passes the message and the shared OkHttpClient to AppUtils.cancelPendingRequests; this
     * method displays nothing itself.
     */
    public void showMessage(String message) {
        AppUtils.cancelPendingRequests(configuration, message);
    }

    /**
     * A stored location whose directory no longer exists counts as not downloaded.
     */
    public boolean isDownloaded(ArticleEdition articleEdition) {
        String location = articleEdition.getLocation();

        return location != null && new File(location).exists();
    }

    /**
     * If the edition is already downloaded, only a log line is written and the listener gets no
     * call.
     */
    public void download(final ArticleEdition articleEdition, final DownloadListener listener) {
        if (isDownloaded(articleEdition)) {
            Log.i(TAG, "Edition '" + articleEdition + "' has already been loaded");
        } else {
            // For example, a zipPackage of "de/expo2.zip" gives "<base>pdfs/de/expo2.zip".
            final String url = baseUrlProvider.get()
                    + "pdfs/"
                    + articleEdition.getZipPackage();
            // The listener also serves as the progress listener.
            final FileDownloader<String> downloader = new FileDownloader<>(createDownloadCallback(articleEdition, url, listener), listener);
            downloader.setDownloadId(articleEdition.getRealmId());
            downloader.setClient(configuration);
            downloader.setUrl(url);
            downloader.setMode(FileDownloader.DownloadMode.TO_FILE);
            // Uses the cache directory plus the URL's last segment, for example cacheDir +
            // "/expo2.zip".
            downloader.setTargetPath(AppHolder.application.getCacheDir() + url.substring(url.lastIndexOf("/")));
            // A new single-thread executor is made for each download. shutdown lets the submitted
            // task finish and then lets the thread end.
            final ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(downloader);
            executor.shutdown();
        }
    }

    /**
     * Every edition refresh goes through the language fetch first, since buildRetrofit needs
     * supportedLanguages.
     */
    public void loadEditions(final EditionsCallback callback) {
        fetchSupportedLanguages(callback);
    }

    /**
     * onSuccess follows a successful JSON read. onFailure2 covers both download errors and JSON
     * read failures. These calls arrive on the UI thread.
     */
    public interface DownloadListener extends ProgressListener<String> {
        void onCancelled(ArticleEdition articleEdition);

        void onSuccess(ArticleEdition articleEdition);

        void onFailure2(ArticleEdition articleEdition, Exception e);
    }

    /**
     * Each loadEditions call ends in one of these two methods, unless an exception escapes
     * storeEditions.
     */
    public interface EditionsCallback {
        void onComplete();

        void onError(Throwable t);
    }
}
