/*
 * Builds a TwitterPageItem from a single account-or-hashtag string, which is required.
 */
package app.pageitems;

import androidx.annotation.NonNull;

import app.pages.PageItemBuilder;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import javax.inject.Inject;
import javax.inject.Provider;

public class TwitterPageItemBuilder extends PageItemBuilder<TwitterPageItemBuilder, TwitterPageItem> {

    @Inject
    TwitterPageItemBuilder(Provider<TwitterPageItem> provider) {
        super(provider);
    }

    @NonNull
    @Override
    public TwitterPageItem build() {

        if (hashOrAccount == null) {
            throw new IllegalArgumentException("hashOrAccount must be set");
        }

        TwitterPageItem twitterPageItem = super.build();

        // Without a title on the builder, the raw string becomes the title, for example "@expo".
        if (AppUtils.isNullOrBlank(getTitle())) {
            twitterPageItem.setTitle(hashOrAccount);
        }

        twitterPageItem.setHashOrAccount(hashOrAccount);

        return twitterPageItem;
    }

    private String hashOrAccount;

}
