/*
 * Binds article rows and opens articles on click. bindView fills the title, subtitle and color
 * strip, and uses the ArticleRepository's schedule entry to choose bold or normal text and to show
 * or hide the marker. setArticles stores the realm ids of the current list. onArticleClick first
 * tracks the open action, then sends those ids along with the clicked article's id when opening
 * the web resolver.
 */
package dh;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import app.article.Article;
import app.article.ArticleRepository;
import app.pages.PageManager2;
import app.res.MainResourceIds;
import app.res.ResourceIdsPrimary;
import app.sync3.ScheduleEntry;

import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import java.util.ArrayList;
import java.util.List;

import com.google.common.base.Strings;

import io.reactivex.Observable;

public class ArticleViewBinder {

    private PageManager2 actionHandler;
    private ArticleRepository stateSource;
    /**
     * Ids of the last list given to setArticles; null until it is called.
     */
    private String[] articleIds;

    public ArticleViewBinder(PageManager2 actionHandler, ArticleRepository stateSource) {
        this.actionHandler = actionHandler;
        this.stateSource = stateSource;
    }

    public void bindView(View view, Article article) {
        TextView titleView = (TextView) view.findViewById(ResourceIdsPrimary.article_title);
        TextView subtitleView = (TextView) view.findViewById(ResourceIdsPrimary.article_subtitle);
        View markerView = view.findViewById(ResourceIdsPrimary.article_marker);
        View colorView = view.findViewById(ResourceIdsPrimary.article_color);
        titleView.setText(article.getTitle());
        subtitleView.setText(article.getSubtitle());
        if(!Strings.isNullOrEmpty(article.getBackgroundColor())) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse; a
            // null or empty color leaves the strip transparent.
            colorView.setBackgroundColor(Color.parseColor(article.getBackgroundColor()));
        } else {
            colorView.setBackgroundColor(0);
        }

        ScheduleEntry entry = this.stateSource.insert(article);
        // Entries that are not enabled render in bold; enabled ones render in the normal style.
        if(entry.isEnabled()) {
            titleView.setTypeface(Typeface.DEFAULT, 0);
            subtitleView.setTypeface(Typeface.DEFAULT, 0);
        } else {
            titleView.setTypeface(Typeface.DEFAULT_BOLD, 1);
            subtitleView.setTypeface(Typeface.DEFAULT_BOLD, 1);
        }

        if(entry.isPending()) {
            // 0 is View.VISIBLE and 8 is View.GONE, so the marker shows only for pending entries
            // and takes no space otherwise.
            markerView.setVisibility(0);
        } else {
            markerView.setVisibility(8);
        }
    }

    public int getLayoutId() {
        return MainResourceIds.article_list_item;
    }

    public void onArticleClick(View view, Article article) {
        TrackingParams params = new TrackingParams(AnalyticsTracker.PageKind.ARTICLE_LIST.toString(), AnalyticsTracker.UserAction.ARTICLE_OPEN.toString(), AnalyticsTracker.ContentType.ARTICLE.toString(), null, article.getRealmId(), article.getTitle());
        AnalyticsTracker.getInstance().trackAction(params);
        // Passes the clicked id together with the full id array from setArticles; if setArticles
        // has not run yet, the array extra is null.
        this.actionHandler.getWebResolver().withStringExtra(article.getRealmId()).withStringArrayExtra(this.articleIds).build().open();
    }

    public void setArticles(List<Article> articles) {
        // Maps each article to its realmId in list order and blocks until RxJava finishes, which
        // is immediate for an in-memory iterable.
        this.articleIds = new ArrayList<>(Observable.fromIterable(articles).map(article -> article.getRealmId()).toList().blockingGet())
                .toArray(new String[articles.size()]);
    }
}
