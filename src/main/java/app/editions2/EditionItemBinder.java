/*
 * Binds edition rows in a list and drives their PDF download state. bindView fills in the text
 * fields, a cover loaded with Picasso, the download-state icons and a read-progress bar.
 * onItemClicked starts a download, passes a click on a recorded download to the downloader, or
 * opens a downloaded edition. A process-wide synchronized set of realm ids records downloads in
 * progress: onItemClicked adds to it, and PdfDownloadListener removes from it on success, cancel
 * or failure. While the set is non-empty, clicking a downloaded edition opens nothing. Each
 * listener holds one row's views and updates them as callbacks arrive.
 */
package app.editions2;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;

import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import app.article.ArticleEdition;
import app.article.EditionRepository;
import app.magazine.download.MagazineDownloader;
import app.pages.PageManager2;
import app.res.AppHolder;
import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import app.res.StringIds;
import app.sync3.ScheduleEntry;

import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import de.elmenex.messeapp.core.legacy.tools.DateUtils2;

public class EditionItemBinder {
    /**
     * Static, so every binder instance and every listener (through getDownloadingIds) share one
     * set; the synchronized wrapper makes each single add, remove or contains atomic.
     */
    private static Set<String> downloadingIds = Collections.synchronizedSet(new HashSet<>());

    private PageManager2 editionOpener;
    private EditionRepository downloadTracker;
    private String pdfBaseUrl;

    public EditionItemBinder(final PageManager2 pageManager, final EditionRepository downloadTracker, final String pdfBaseUrl) {
        this.editionOpener = pageManager;
        this.downloadTracker = downloadTracker;
        this.pdfBaseUrl = pdfBaseUrl;
    }

    /**
     * Returns the live shared set, not a copy, so removals made by listeners are seen by
     * onItemClicked.
     */
    static Set getDownloadingIds() {
        return downloadingIds;
    }

    private void setTextIfPresent(final TextView view, final String value) {
        if (view == null) {
            return;
        }
        view.setText(value);
    }

    private void setSharedElementName(final ImageView previewImage) {
        previewImage.setTransitionName("previewImage");
    }

    /**
     * BOLD gets the default bold typeface and any other style gets the regular default, with the
     * style applied on top; a null view is skipped.
     */
    private void setBoldStyle(final TextView view, int style) {
        if (view == null) {
            return;
        }
        view.setTypeface(style == Typeface.BOLD ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT, style);
    }

    private void setViewHidden(final View view, final boolean hidden) {
        if (view != null) {
            view.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * For editions not yet on the device it shows the download icon, the overlay and a label with
     * the formatted edition date; for downloaded ones it hides them. The first image goes
     * INVISIBLE rather than GONE, so it keeps its layout space. It is used without a null check,
     * so the row must contain it, while the other three may be absent.
     */
    private void bindPreview(final View itemView, final ArticleEdition edition) {
        final ImageView previewImage = (ImageView) itemView.findViewById(ResourceIdsPrimary.downloadStateIcon);
        final ImageView statusIcon = (ImageView) itemView.findViewById(ResourceIdsPrimary.downloadProgressIcon);
        final TextView titleView = (TextView) itemView.findViewById(ResourceIdsPrimary.downloadStateLabel);
        final View lockIcon = itemView.findViewById(ResourceIdsPrimary.previewOverlay);

        if (AppHolder.getService().getMagazineDownloader().isDownloaded(edition)) {
            previewImage.setVisibility(View.INVISIBLE);
            setViewHidden(statusIcon, true);
            setViewHidden(titleView, true);
            setViewHidden(lockIcon,true);
        } else {
            previewImage.setVisibility(View.VISIBLE);
            previewImage.setImageResource(ResourceIds.downloadIcon);

            setViewHidden(lockIcon, false);
            setViewHidden(titleView, false);
            setTextIfPresent(titleView, DateUtils2.formatDate(new Date(edition.getTimestamp()), true));
        }
    }

    /**
     * The priority of the ScheduleEntry from downloadTracker.insert is used as a percentage. A
     * value of 0 or below hides the bar but keeps its space; 40, for example, fills 40 of 100. The
     * bar is used without a null check.
     */
    private void bindProgress(final ProgressBar progressBar, final ArticleEdition edition) {
        final ScheduleEntry item = downloadTracker.insert(edition);
        if (item.getPriority() <= 0) {
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setMax(100);
            progressBar.setProgress(item.getPriority());
        }
    }

    /**
     * Disabled editions return at once and leave the row's views as they were. Otherwise the cover
     * URL is pdfBaseUrl + "pdfs/" + file path, so pdfBaseUrl must end with its own separator. For
     * a base "B/" and path "x.pdf" this gives "B/pdfs/x.pdf".
     */
    public void bindView(View itemView, final ArticleEdition edition) {
        if (!edition.isEnabled()) {
            return;
        }

        final TextView titleView = (TextView) itemView.findViewById(ResourceIdsPrimary.editionTitle);
        final TextView subTitleView = (TextView) itemView.findViewById(ResourceIdsPrimary.editionSubtitle);
        final TextView dateView = (TextView) itemView.findViewById(ResourceIdsPrimary.editionDate);

        setTextIfPresent(titleView, edition.getName());
        setTextIfPresent(subTitleView, edition.getSubtitle());
        setTextIfPresent(dateView, DateUtils2.formatDate(new Date(edition.getTimestamp()), true));

        final ImageView previewImage = (ImageView) itemView.findViewById(ResourceIdsPrimary.previewImage);
        Picasso.with(AppHolder.getService().getContextProvider().getAppContext())
                .load(pdfBaseUrl+"pdfs/" + edition.getFilePath())
                .into(previewImage);

        bindPreview(itemView, edition);
        // This name must match the "previewImage" passed to makeSceneTransitionAnimation in
        // onItemClicked for the shared-element transition to pair the views.
        setSharedElementName(previewImage);

        // insert is called here and again in bindProgress. An entry whose isEnabled is true gets
        // normal text; otherwise title, subtitle and date turn bold.
        if (downloadTracker.insert(edition).isEnabled()) {
            setBoldStyle(titleView, Typeface.NORMAL);
            setBoldStyle(subTitleView, Typeface.NORMAL);
            setBoldStyle(dateView, Typeface.NORMAL);
        } else {
            setBoldStyle(titleView, Typeface.BOLD);
            setBoldStyle(subTitleView, Typeface.BOLD);
            setBoldStyle(dateView, Typeface.BOLD);
        }

        final ProgressBar progressBar = (ProgressBar) itemView.findViewById(ResourceIdsPrimary.readProgress);
        bindProgress(progressBar, edition);
    }

    /**
     * Bound to the row views found at construction, and constructing it already switches the row
     * to loading (label hidden, spinner shown). The spinner, state image and progress icon are
     * used directly, so the row must contain them; label and overlay go through hideView and may
     * be missing.
     */
    private class PdfDownloadListener implements MagazineDownloader.DownloadListener {
        private ProgressBar progressBar;
        private ImageView previewImage;
        private ImageView statusIcon;
        private TextView titleView;
        private ImageView lockIcon;

        PdfDownloadListener(final View itemView) {
            this.progressBar = (ProgressBar) itemView.findViewById(ResourceIdsPrimary.downloadSpinner);
            this.previewImage = (ImageView) itemView.findViewById(ResourceIdsPrimary.downloadStateIcon);
            this.statusIcon = (ImageView) itemView.findViewById(ResourceIdsPrimary.downloadProgressIcon);
            this.titleView = (TextView) itemView.findViewById(ResourceIdsPrimary.downloadStateLabel);
            this.lockIcon = (ImageView) itemView.findViewById(ResourceIdsPrimary.previewOverlay);

            hideView(titleView, true);
            showLoadingState();
        }

        /**
         * The in-progress image is set but kept invisible, so only the spinner shows until the
         * first progress update.
         */
        private void showLoadingState() {
            previewImage.setImageResource(ResourceIds.downloadingIcon);
            previewImage.setVisibility(View.INVISIBLE);
            hideView(statusIcon, true);
            progressBar.setVisibility(View.VISIBLE);
        }

        private void hideView(final View view, final boolean hidden) {
            if (view != null) {
                view.setVisibility(hidden ? View.GONE : View.VISIBLE);
            }
        }

        /**
         * The first update swaps the spinner for the two icons. The fraction picks one of nine
         * images in eighths using strict greater-than: 0.6 gives downloadProgress4, exactly 0.5
         * falls to downloadProgress3, and only values above 0.99 reach downloadProgress8. NaN
         * fails every comparison and lands on downloadProgress0.
         */
        private void showProgress(final double progress) {
            progressBar.setVisibility(View.GONE);
            previewImage.setVisibility(View.VISIBLE);
            hideView(statusIcon, false);

            if(progress > 0.99) {
                statusIcon.setImageResource(ResourceIds.downloadProgress8);
            } else if(progress > 0.875) {
                statusIcon.setImageResource(ResourceIds.downloadProgress7);
            } else if(progress > 0.75) {
                statusIcon.setImageResource(ResourceIds.downloadProgress6);
            } else if(progress > 0.625) {
                statusIcon.setImageResource(ResourceIds.downloadProgress5);
            } else if(progress > 0.5) {
                statusIcon.setImageResource(ResourceIds.downloadProgress4);
            } else if(progress > 0.375) {
                statusIcon.setImageResource(ResourceIds.downloadProgress3);
            } else if(progress > 0.25) {
                statusIcon.setImageResource(ResourceIds.downloadProgress2);
            } else if(progress > 0.125) {
                statusIcon.setImageResource(ResourceIds.downloadProgress1);
            } else {
                statusIcon.setImageResource(ResourceIds.downloadProgress0);
            }
        }

        /**
         * Dropping the id lets downloaded editions open again. The date label stays hidden, as the
         * constructor left it.
         */
        @Override
        public void onSuccess(final ArticleEdition edition) {
            EditionItemBinder.getDownloadingIds().remove(edition.getRealmId());

            previewImage.setVisibility(View.INVISIBLE);
            statusIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            hideView(lockIcon, true);
        }

        /**
         * Restores the not-downloaded look that bindPreview draws: the download icon, label and
         * overlay come back, while the spinner and progress icon go away.
         */
        @Override
        public void onCancelled(final ArticleEdition edition) {
            EditionItemBinder.getDownloadingIds().remove(edition.getRealmId());

            previewImage.setImageResource(ResourceIds.downloadIcon);
            statusIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            previewImage.setVisibility(View.VISIBLE);
            hideView(titleView, false);
            hideView(lockIcon, false);
        }

        @Override
        public void onFailure2(final ArticleEdition edition, final Exception e) {
            // Resets the row like onCancelled, then shows a long toast using the app context.
            EditionItemBinder.getDownloadingIds().remove(edition.getRealmId());

            previewImage.setImageResource(ResourceIds.downloadIcon);
            statusIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            previewImage.setVisibility(View.VISIBLE);
            hideView(titleView, false);
            hideView(lockIcon, false);

            Toast.makeText(
                    AppHolder.getService().getContextProvider().getAppContext(),
                    StringIds.downloadFailed,
                    Toast.LENGTH_LONG
            ).show();
        }

        /**
         * Bytes become a fraction; 300 of 1200 gives 0.25, which maps to downloadProgress1 because
         * 0.25 is not greater than 0.25. A total of 0 yields NaN or Infinity from double division,
         * not an exception. The update is posted to the current activity's UI thread and dropped
         * when no activity is current.
         */
        @Override
        public void onProgress(final String id, final long downloaded, final long total) {
            final EditionItemBinder.PdfDownloadListener listener = this;
            final double progress = (double)downloaded / (double)total;
            final Activity activity = AppHolder.getService().getContextProvider().getCurrentActivity();

            if (activity == null) {
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.showProgress(progress);
                }
            });
        }
    }

    /**
     * A click on an edition whose id is already recorded calls showMessage with that id and
     * removes it from the set. A click on an edition not on the device starts its download with a
     * listener for this row and records the id. A click on a downloaded edition opens it only when
     * the set is empty; otherwise nothing happens.
     */
    public void onItemClicked(View view, ArticleEdition article) {
        final MagazineDownloader downloader = AppHolder.getService().getMagazineDownloader();

        if (downloadingIds.contains(article.getRealmId())) {
            downloader.showMessage(article.getRealmId());
            downloadingIds.remove(article.getRealmId());
        } else {
            final ImageView previewView = (ImageView) view.findViewById(ResourceIdsPrimary.previewImage);

            if (!downloader.isDownloaded(article)) {
                downloader.download(article, new PdfDownloadListener(view));
                downloadingIds.add(article.getRealmId());
            } else if (downloadingIds.isEmpty()) {
                // The transition starts from the current activity and uses this row's cover with
                // the name set in setSharedElementName.
                final ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        AppHolder.getService().getContextProvider().getCurrentActivity(),
                        previewView,
                        "previewImage");
                // The edition-open action is logged with the edition's id and name before the page
                // is built and opened.
                final TrackingParams trackerParams = new TrackingParams(
                        AnalyticsTracker.PageKind.EDITION_LIST.toString(),
                        AnalyticsTracker.UserAction.EDITION_OPEN.toString(),
                        AnalyticsTracker.ContentType.EDITION.toString(),
                        null,
                        article.getRealmId(),
                        article.getName());
                AnalyticsTracker.getInstance().trackAction(trackerParams);

                editionOpener
                        .getDownloads()
                        .withEditionId(article.getRealmId())
                        .withOptions(options)
                        .build()
                        .open();
            }
        }
    }

}
