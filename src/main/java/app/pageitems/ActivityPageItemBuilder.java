/*
 * Collects activity-launch settings and copies them onto a fresh ActivityPageItem in build.
 */
package app.pageitems;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;

import app.pages.PageItemBuilder;

import de.elmenex.messeapp.core.legacy.activities.BaseActivity;

import javax.inject.Inject;
import javax.inject.Provider;

public class ActivityPageItemBuilder extends PageItemBuilder<ActivityPageItemBuilder, ActivityPageItem> {

    @Inject
    ActivityPageItemBuilder(Provider<ActivityPageItem> provider) {
        super(provider);
    }

    @NonNull
    @Override
    public ActivityPageItem build() {
        // At least one launch target is required. With an intent set, the activity class may stay
        // null, because startActivity prefers the intent.
        if (activityClass == null && intent == null) {
            throw new IllegalArgumentException("base activity class or intent must be set");
        }
        ActivityPageItem activityPageItem = super.build();
        activityPageItem.setActivityClass2(activityClass);
        // Copied even when null, in which case only the page id is added to the intent at launch.
        activityPageItem.setExtras(extras);
        activityPageItem.setActivityOptions(activityOptions);
        // Stays 0 unless setRequestCode is called, and 0 makes the item start without a result.
        activityPageItem.setRequestCode(requestCode);
        activityPageItem.setIntent(intent);
        return activityPageItem;
    }

    private Class<? extends BaseActivity> activityClass;
    private Intent intent;
    private Bundle extras;
    private ActivityOptionsCompat activityOptions;
    private int requestCode;

    public ActivityPageItemBuilder setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    public ActivityPageItemBuilder setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }
}
