/*
 * Orders articles so that those whose schedule entry is pending come first, breaking ties by id;
 * with no current activity it compares ids only. Each comparison builds an ArticleRepository from
 * the current activity's two realms.
 */
package dh;

import app.article.Article;
import app.article.ArticleRepository;
import app.res.AppHolder;
import app.sync3.ScheduleEntry;

import de.elmenex.messeapp.core.legacy.activities.BaseActivity;

import java.util.Comparator;

public class ArticleComparator implements Comparator<Article> {
    private boolean haveSameState(ArticleRepository articleRepository, Article a1, Article a2) {
        ScheduleEntry s1 = articleRepository.insert(a1);
        ScheduleEntry s2 = articleRepository.insert(a2);
        // True when both entries are pending or neither is.
        return !s1.isPending() && !s2.isPending() || s1.isPending() && s2.isPending();
    }

    @Override
    public int compare(Article first, Article second) {
        if(first == second) {
            return 0;
        } else {
            BaseActivity activity = AppHolder.getService().getActivityHolder().getCurrentActivity();
            if(activity == null) {
                return first.getId().compareTo(second.getId());
            } else {
                ArticleRepository articleRepository = ArticleRepository.builder().withRealm(activity.getRealm()).withRealmDefault(activity.getSecondaryRealm()).build();
                if(this.haveSameState(articleRepository, first, second)) {
                    return first.getId().compareTo(second.getId());
                } else {
                    // The states differ here, so the pending article sorts first: -1 when the
                    // first is pending, 1 when the second is.
                    return articleRepository.insert(first).isPending()?-1:1;
                }
            }
        }
    }
}
