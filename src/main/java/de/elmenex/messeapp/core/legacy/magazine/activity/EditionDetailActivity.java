/*
 * Shows one magazine edition with its cover, titles and embedded article list, plus menu actions
 * to open its PDF, delete its local files or toggle its read state. Members are injected during
 * super.onCreate, after which onCreate builds the two read-state repositories and the page
 * embedder. Then setContentView in EditionDetailActivity_ triggers onViewsReady, which loads the
 * edition by editionId and embeds the list fragment, and onResume recomputes progress. Read state
 * lives in ScheduleEntry objects written in secondaryRealm transactions: enabled marks an item as
 * read, and the edition's priority holds its read percentage. Both repositories are closed in
 * onDestroy.
 */
package de.elmenex.messeapp.core.legacy.magazine.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.squareup.picasso.Picasso;

import de.elmenex.messeapp.core.legacy.activities.HomeAsUpActivity_;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import dh.ArticleListFragment;

import app.launcher.EditionDetailScreen;

import io.realm.RealmResults;

import java.io.File;
import java.io.IOException;

import files.FileTools;

import app.sync3.ScheduleEntry;

import app.res.DimenResourceIds;
import app.res.ResourceIdsPrimary;
import app.res.StringIds;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.listing2.PageItemEmbedder;

import app.article.Article;
import app.article.ArticleEdition;
import app.article.ArticleRepository;
import app.article.EditionRepository;

import app.value2.Label;
import app.value2.Note;

@EActivity(resName = "activity_edition_detail")
public class EditionDetailActivity
        extends EditionDetailActivityBase
        implements View.OnClickListener
{

    /**
     * EditionDetailActivity_ fills this from the intent extra of the same name before
     * super.onCreate runs, so it is set when onViewsReady looks the edition up.
     */
    @SuppressWarnings("NotNullFieldNotInitialized")
    @Extra
    String editionId;

    @ViewById(resName = "pdf_image")
    ImageView coverImage;

    @ViewById(resName = "title")
    TextView titleView;

    @ViewById(resName = "subtitle")
    TextView subtitleView;

    @ViewById(resName = "maintopic")
    TextView mainTopicView;

    @ViewById(resName = "detail_content")
    RelativeLayout detailContainer;

    /**
     * Built in onCreate and closed in onDestroy; insert(...) returns the ScheduleEntry that serves
     * as an edition's read marker.
     */
    private EditionRepository editionReadStore;

    /**
     * Same lifetime as editionReadStore; insert(article) returns an article's read marker.
     */
    private ArticleRepository articleReadStore;

    /**
     * Loaded in onViewsReady; every handler below expects it to be set.
     */
    private ArticleEdition edition;

    private PageItemEmbedder tabsAdapter;

    /**
     * Kept so the embedder can refresh the article list after all articles are toggled.
     */
    private ArticleListFragment editionFragment;

    private static final String logTag = "j";

    /**
     * Berechnet den Anteil gelesener Artikel in Prozent.
     * Gibt es keine Artikel, zählt der Lesestatus der Ausgabe (gelesen -> 100, sonst 0).
     */
    private int calculateReadPercent() {
        RealmResults<Article> articles = edition.getArticles();
        int finished = 0;
        for (Article article : articles) {
            if (articleReadStore.insert(article).isEnabled()) {
                finished++;
            }
        }
        // With no articles the edition's own flag decides, so the result is 100 or 0 and no
        // division by zero happens.
        double percent = articles.isEmpty()
                ? (editionReadStore.insert(edition).isEnabled() ? 1.0 : 0.0)
                : (double)finished / articles.size();
        // The cast truncates: 3 of 4 read gives 0.75 and thus 75, while 2 of 3 gives 66.66 and
        // thus 66.
        return (int)(percent * 100.0);
    }

    /**
     * Löscht alle Artikel einer Ausgabe aus der Datenbank.
     */
    private void clearEdition() {
        // Removes the edition's article objects from the primary realm inside one transaction.
        realm.executeTransaction(realm -> edition.getArticles().deleteAllFromRealm());
    }

    /**
     * Befüllt die Views mit Ausgaben-Daten.
     */
    private void populateViews() {
        titleView.setText(edition.getTitle());
        subtitleView.setText(edition.getSubtitle());
        mainTopicView.setText(edition.getMainTopic());
        Picasso
            .with(this)
            .load("file://" + edition.getLocalPath() + "/" + edition.getCoverImage())
            .into(coverImage);
    }

    /**
     * Zeigt einen Löschen Dialog.
     */
    private void showDeleteConfirmation() {
        // An edition without a local path has no directory to delete, so the menu action does
        // nothing.
        if (edition.getLocalPath() == null) {
            return;
        }
        new AlertDialog.Builder(this)
            .setTitle(StringIds.edition_delete_title)
            .setMessage(StringIds.edition_delete_message)
            .setPositiveButton(
                    android.R.string.ok,
                    (dialog, which) -> {
                        // A failed directory delete is only logged; tracking, database cleanup and
                        // finish still run.
                        try {
                            FileTools.deleteDirectory(new File(edition.getLocalPath()));
                        } catch (IOException e) {
                            Log.e(logTag, "failed to delete edition " + edition, e);
                        }

                        // Tracking data is read from the current page before the activity
                        // finishes.
                        EditionDetailScreen pageItem = (EditionDetailScreen)getCurrentPage();
                        TrackingParams trackingParams = new TrackingParams(
                            pageItem.getTracking().getAnalyticsPageName(),
                            AnalyticsTracker.UserAction.EDITION_DELETE.toString(),
                            pageItem.getTracking().getAnalyticsPageContentType(),
                            pageItem.getTracking().getTrackingExhibitors(),
                            pageItem.getTracking().getTrackingItemId(),
                            pageItem.getTracking().getTrackingItemName()
                        );
                        AnalyticsTracker.getInstance().trackAction(trackingParams);

                        // Articles are removed first, then localPath is cleared in its own
                        // transaction, so the edition object itself stays in the realm.
                        clearEdition();
                        realm.executeTransaction(realm -> edition.setLocalPath(null));
                        // Stores 0 under this preference key, replacing any earlier value; apply
                        // writes it asynchronously.
                        AppUtils
                            .getPreferences()
                            .edit()
                            .putLong("magazine_lastEditionDescriptionsUpdate", 0)
                            .apply();
                        finish();
                    })
            .setNegativeButton(android.R.string.cancel, null)
            .show();
    }

    /**
     * Öffnet das PDF der Ausgabe und trackt das Öffnen.
     */
    private void openEditionPdf() {
        // Editions without a PDF file name are ignored; the open action is tracked only after the
        // page has been displayed.
        if (edition.getPdfFile() == null) {
            return;
        }
        // The PDF path joins the edition folder and the file name, and the page is shown in
        // HomeAsUpActivity_.
        pageStore
            .getPdfPage()
            .withLocalFile(edition.getLocalPath() + "/" + edition.getPdfFile())
            .setTitle(edition.getTitle())
            .build()
            .displayPage(HomeAsUpActivity_.class);

        EditionDetailScreen pageItem = (EditionDetailScreen)getCurrentPage();
        TrackingParams trackingParams = new TrackingParams(
            pageItem.getTracking().getAnalyticsPageName(),
            AnalyticsTracker.UserAction.EDITION_OPEN.toString(),
            pageItem.getTracking().getAnalyticsPageContentType(),
            pageItem.getTracking().getTrackingExhibitors(),
            pageItem.getTracking().getTrackingItemId(),
            pageItem.getTracking().getTrackingItemName()
        );
        AnalyticsTracker.getInstance().trackAction(trackingParams);
    }

    /**
     * Markiert die Ausgabe und alle ihre Artikel als gelesen/ungelesen
     */
    private void setAllArticlesRead(final boolean read) {
        // One secondaryRealm transaction sets the edition and every article to the same flag, so
        // all of them change together.
        secondaryRealm.executeTransaction(realm -> {
            editionReadStore.insert(edition).setEnabled(read);
            for (Article article : edition.getArticles()) {
                articleReadStore.insert(article).setEnabled(read);
            }
        });
    }

    /**
     * Berechnet den Lesefortschritt und setzt Prozent als priority
     */
    private void refreshReadProgress() {
        // The percentage is computed before the transaction opens. The transaction then stores it
        // as priority and sets enabled for any progress, so 1 of 4 read (25) counts as read and
        // only 0 counts as unread.
        int readPercent = calculateReadPercent();
        secondaryRealm.executeTransaction(realm -> {
            ScheduleEntry editionRead = editionReadStore.insert(edition);
            editionRead.setPriority(readPercent);
            editionRead.setEnabled(readPercent > 0);
        });
    }

    @Override
    public int getNavigationType() {
        return ResourceIdsPrimary.detail_header;
    }

    @Override
    public boolean usesDrawer() {
        return true;
    }

    @Override
    public void onClick(View view) {
        // Only the cover image reacts to clicks; other views are ignored.
        if (view.getId() == ResourceIdsPrimary.pdf_image) {
            openEditionPdf();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set; setContentView runs only in
        // EditionDetailActivity_ after this onCreate returns.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);

        // Inject Dependencies
        super.onCreate(savedInstanceState);

        // The repositories wrap realm and secondaryRealm, so they are built after super.onCreate
        // has injected the dependencies.
        editionReadStore = EditionRepository
            .builder()
            .withRealm(realm)
            .withRealmDefault(secondaryRealm)
            .build();

        articleReadStore = ArticleRepository
            .builder()
            .withRealm(realm)
            .withRealmDefault(secondaryRealm)
            .build();

        // Created here so it exists when onViewsReady embeds the article list.
        tabsAdapter = new PageItemEmbedder(this, getSupportFragmentManager());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(DimenResourceIds.edition_detail, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the two repositories built in onCreate, after the base teardown has run.
        editionReadStore.close();
        articleReadStore.close();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListSearchViewClosedEvent(Note event) {
        // EventBus delivers on the main thread, so the view can be changed directly: a closed list
        // search (Note) shows the detail area again, and an opened one (Label) hides it.
        detailContainer.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListSearchViewOpenedEvent(Label event) {
        detailContainer.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == ResourceIdsPrimary.delete) {
            showDeleteConfirmation();
            return true;
        } else if (itemId == ResourceIdsPrimary.mark_as_read) {
            // The current flag decides the direction: a read edition turns everything unread and
            // vice versa, and the embedded list is then redrawn.
            final ScheduleEntry read = editionReadStore.insert(edition);
            setAllArticlesRead(!read.isEnabled());
            tabsAdapter.refreshPageItem(editionFragment);

            // The tracked action is chosen from read.isEnabled() as checked after
            // setAllArticlesRead has run.
            String userAction = (read.isEnabled() ? AnalyticsTracker.UserAction.EDITION_READ : AnalyticsTracker.UserAction.EDITION_UNREAD).toString();
            EditionDetailScreen pageItem = (EditionDetailScreen)getCurrentPage();
            TrackingParams trackingParams = new TrackingParams(
                pageItem.getTracking().getAnalyticsPageName(),
                userAction,
                pageItem.getTracking().getAnalyticsPageContentType(),
                pageItem.getTracking().getTrackingExhibitors(),
                pageItem.getTracking().getTrackingItemId(),
                pageItem.getTracking().getTrackingItemName()
            );
            AnalyticsTracker.getInstance().trackAction(trackingParams);

            // Recomputes the percentage so that priority and the edition flag match the new
            // article states; marking all 4 of 4 read gives 100 and enabled.
            refreshReadProgress();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The title offers the opposite of the current state: a read edition shows mark_as_unread,
        // otherwise mark_as_read.
        ScheduleEntry read = editionReadStore.insert(edition);
        MenuItem item = menu.findItem(ResourceIdsPrimary.mark_as_read);
        if (read.isEnabled()) {
            item.setTitle(StringIds.mark_as_unread);
        } else {
            item.setTitle(StringIds.mark_as_read);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; edition has already been loaded by onViewsReady during onCreate.
        refreshReadProgress();
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        // The edition must be loaded before populateViews and before any menu or read-progress
        // call uses it.
        edition = editionReadStore.findAndConfirm(editionId);
        populateViews();

        // The list fragment is limited to this edition's id and embedded into
        // repository_columns_articles.
        editionFragment = pageStore
            .getCallbacks()
            .withEditionIds(editionId)
            .build();
        tabsAdapter.embedPage(editionFragment, ResourceIdsPrimary.repository_columns_articles);
    }

}
