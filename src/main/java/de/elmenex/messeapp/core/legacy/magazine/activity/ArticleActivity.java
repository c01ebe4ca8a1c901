/*
 * Shows magazine articles either as a swipeable list or, when the intent carries a data Uri, as a
 * single article fragment. onViewsReady chooses the path. With intent extras it first loads the
 * listed article ids from realm, sorts them with ArticleComparator and remembers the selected
 * position. A data Uri then goes to handleExternalLink, which finds the article by file name,
 * stores its read flag and places one fragment in the frame container. Otherwise the pager is
 * shown, and ArticlePagerAdapter builds one fragment per entry of the shared articles list, each
 * with a URL from buildFileUrl. ArticleActivity_ binds the views and calls onViewsReady.
 */
package de.elmenex.messeapp.core.legacy.magazine.activity;

import android.net.Uri;
import android.os.BaseBundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.article.Article;
import app.article.ArticleRepository;
import app.editions.ArticleFragment;
import app.editions.GeneratedArticleFragment;
import app.res.ResourceIdsPrimary;

import dh.ArticleComparator;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@SuppressWarnings("unused")
@EActivity(resName = "activity_article")
public class ArticleActivity
        extends ArticleActivityBase
{

    /**
     * Intent extra keys read in onViewsReady: the id of the article to open first, and the array
     * of ids that make up the pager list.
     */
    public static String selectedArticleIdExtra = "selectedArticleId";
    public static String articleIdsExtra = "articleIds";
    
    private static final String logTag = "b";

    @SuppressWarnings("NotNullFieldNotInitialized")
    @ViewById(resName = "frame_container")
    FrameLayout frameContainer;
    
    @SuppressWarnings("NotNullFieldNotInitialized")
    @ViewById(resName = "pager")
    ViewPager2 pager;
    /**
     * Position in the sorted articles list that the pager opens on; it keeps its default 0 when
     * the selected id is not among the loaded articles.
     */
    private int currentIndex;

    /**
     * Sorted copy of the realm query result; the adapter indexes into it by pager position, so its
     * size is the page count.
     */
    private List<Article> articles;

    /**
     * Erzeugt die File-URL für einen gegebenen Artikel
     */
    @NonNull
    private String buildFileUrl(Article article) {
        String folderPath = article.getEdition().getLocalPath();
        // A repository is opened for each call and closed by try-with-resources once the URL
        // string has been returned.
        try (ArticleRepository store = ArticleRepository.builder()
            .withRealm(realm)
            .withRealmDefault(secondaryRealm)
            .build()) {
            boolean favorite = store.insert(article).isPending();
            return "file://" + folderPath + "/" + article.getHtmlFile() + "?read=true&fav=" + favorite;
        }
    }

    /**
     * Sucht einen Artikel anhand des Dateinamens
     */
    private Article findArticleByFile(String htmlFile) {
        RealmResults<Article> result = realm
            .where(Article.class)
            .equalTo("htmlFile", htmlFile)
            .findAll();
        // Returns null when nothing matches; when several articles share the file name, the first
        // result is used.
        if (result == null || result.isEmpty()) {
            return null;
        }
        return result.first();
    }

    /**
     * Behandelt den Fall, dass die Activity über einen Deep-Link aufgerufen wurde
     */
    private void handleExternalLink(@NonNull Uri data) {
        List<String> pathSegments = data.getPathSegments();
        if (pathSegments == null || pathSegments.isEmpty()) {
            Log.w(logTag, "No path segments in deep link URI");
            return;
        }
        // The last path segment is taken as the article's HTML file name, so a path ending in
        // /edition/a.html gives a.html.
        String fileName = pathSegments.get(pathSegments.size() - 1);
        // Boolean.parseBoolean yields true only for "true" ignoring case, so a missing or
        // different parameter counts as false.
        boolean read = Boolean.parseBoolean(data.getQueryParameter("read"));
        boolean fav = Boolean.parseBoolean(data.getQueryParameter("fav"));

        Log.d(logTag, "Extern aufgerufen: file=" + fileName + " read=" + read + " fav=" + fav);

        try {
            Article article = findArticleByFile(fileName);
            // An unknown file name closes the activity instead of leaving an empty screen.
            if (article == null) {
                Log.w(logTag, "Article not found for file: " + fileName);
                finish();
                return;
            }

            try (ArticleRepository store = ArticleRepository.builder()
                .withRealm(realm)
                .withRealmDefault(secondaryRealm)
                .build()) {
                // The read flag from the link is written to the article's entry inside a
                // secondaryRealm transaction, and the repository is closed right after.
                secondaryRealm.executeTransaction(realm -> store.insert(article).setEnabled(read));
            }

            // Unlike buildFileUrl, this URL carries no read/fav query, and the fragment gets the
            // realm id rather than getId().
            String filePath = "file://" + article.getEdition().getLocalPath() + "/" + fileName;
            ArticleFragment fragment = GeneratedArticleFragment.newBuilder()
                .withArticleId(article.getRealmId())
                .withArticleUrl(filePath)
                .build();

            FragmentManager fm = getSupportFragmentManager();
            // The fragment goes into frame_container; the pager stays hidden because onViewsReady
            // returns before making it visible.
            fm.beginTransaction().replace(ResourceIdsPrimary.frame_container, fragment).commit();
        } catch (Exception e) {
            // Any failure while resolving or showing the article is only logged, and the activity
            // stays open.
            Log.e(logTag, "Failed to handle external call", e);
        }
    }

    /**
     * Lädt Artikel aus der Datenbank, sortiert sie und setzt den currentIndex
     */
    private void loadArticles(String selectedArticleId, String[] articleIds) {
        // Only articles whose realmId is in articleIds are fetched; the selected id is looked up
        // after sorting, so currentIndex matches the pager order.
        RealmResults<Article> result = this.realm
            .where(Article.class)
            .in("realmId", articleIds)
            .findAll();

        // The results are copied into an ArrayList first, because Collections.sort needs a
        // modifiable list.
        articles = new ArrayList<>(result);
        Collections.sort(articles, new ArticleComparator());

        for (int i = 0; i < articles.size(); i++) {
            if (articles.get(i).getRealmId().equals(selectedArticleId)) {
                currentIndex = i;
                break;
            }
        }
    }

    @Override
    public int getNavigationType() {
        return ResourceIdsPrimary.frame_container;
    }

    @Override
    public boolean usesDrawer() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();

        BaseBundle extras = getIntent().getExtras();
        // When extras are present, articles are loaded before the deep link check, so the list is
        // filled even when the link path shows a single fragment.
        if (extras != null) {
            loadArticles(extras.getString(selectedArticleIdExtra), extras.getStringArray(articleIdsExtra));
        }

        Uri data = getIntent().getData();
        if (data != null) {
            handleExternalLink(data);
            return;
        }

        // ViewPager für die Artikel-Liste
        pager.setVisibility(View.VISIBLE);
        // In list mode the pager takes the place of the frame container.
        frameContainer.setVisibility(View.GONE);

        ArticlePagerAdapter adapter = new ArticlePagerAdapter(getSupportFragmentManager(),getLifecycle());
        pager.setAdapter(adapter);
        // -1 is ViewPager2's default limit value, which leaves keeping off-screen pages to
        // RecyclerView's own caching.
        pager.setOffscreenPageLimit(-1);
        // Unregistering first keeps a single registration if onViewsReady runs again, as it does
        // after every setContentView call in ArticleActivity_.
        pager.unregisterOnPageChangeCallback(pageChangeCallback);
        pager.registerOnPageChangeCallback(pageChangeCallback);
        // Jumps to the selected article without a scroll animation.
        pager.setCurrentItem(currentIndex, false);
    }

    ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
        }
    };

    /**
     * PagerAdapter für ViewPager mit ArticleFragments
     */
    @SuppressWarnings("WeakerAccess")
    private class ArticlePagerAdapter
            extends FragmentStateAdapter
    {

        public ArticlePagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
            super(fragmentManager,lifecycle);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Fragments are created as pages are needed, for positions from 0 to getItemCount() -
            // 1.
            Log.d("getItem", "" + position);
            Article article = articles.get(position);
            // Each created page builds its own URL, so a repository is opened and closed per
            // fragment.
            String fileUrl = buildFileUrl(article);
            return GeneratedArticleFragment.newBuilder()
                .withArticleId(article.getId())
                .withArticleUrl(fileUrl)
                .build();
        }

        @Override
        public int getItemCount() {
            return articles.size();
        }
    }

}
