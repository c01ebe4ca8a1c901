/*
 * Page item that launches an Activity instead of hosting a Fragment. A builder fills in the
 * intent, activity class, extras, options and request code first. showOnScreen then runs
 * ensureAccess, and if it passes, startActivity reuses or builds the Intent and adds the extras
 * and the page id. It starts the activity for a result when the request code is positive.
 * createFragment is never a valid path for this type.
 */
package app.pageitems;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.pages.PageItem;

import de.elmenex.messeapp.core.legacy.activities.BaseActivity;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import javax.inject.Inject;

public class ActivityPageItem extends PageItem {

	@Inject
	protected ActivityPageItem() {}

	@Override
	protected final void showOnScreen(Class<? extends BaseActivity> activityClass) {

		if (ensureAccess(null)) {
			startActivity();
		}
	}

	@Override
    protected void openInActivity(Class<? extends BaseActivity> activityClass) {
        // Passes null up instead of the given activity class, so the argument has no effect here.
        super.openInActivity(null);
    }

    @Override
	protected final Fragment createFragment() {

		throw new UnsupportedOperationException("activity page items cannot be fragments");
	}

	public void setIntent(Intent intent) {

		this.intent = intent;
	}

	@NonNull
	@Override
	public TrackingParams getTracking() {

		return new TrackingParams();
	}

	protected final void setActivityClass2(Class<? extends BaseActivity> activityClass) {

		// Kept here for startActivity, and also handed to PageItem's setActivityClass.
		activityClass4 = activityClass;
		setActivityClass(activityClass);

	}

	public void setActivityOptions(ActivityOptionsCompat activityOptions) {

		this.activityOptions = activityOptions;
	}

	public final void setRequestCode(int requestCode) {

		this.requestCode = requestCode;
	}

	protected void startActivity() {

		// A preset intent wins, and activityClass4 is used only when no intent was set.
		Intent intent = this.intent != null ? this.intent : new Intent(getCurrentActivity(), activityClass4);
		if (extras != null)  {

			intent.putExtras(extras);
		}

		// Put after the extras, so it overwrites any PageItem.pageId key the extras carry.
		intent.putExtra("PageItem.pageId", getPageId());

		Bundle activityOptionsBundle = activityOptions == null ? null : activityOptions.toBundle();

		// The default requestCode of 0, or any negative value, starts the activity without
		// expecting a result.
		if (requestCode > 0) {
			ActivityCompat.startActivityForResult(getCurrentActivity(), intent, requestCode, activityOptionsBundle);
		} else {
			ContextCompat.startActivity(getCurrentActivity(), intent, activityOptionsBundle);
		}
	}

	protected Class<? extends BaseActivity> activityClass4;
	protected Intent intent;
	protected Bundle extras;
	protected ActivityOptionsCompat activityOptions;
	protected int requestCode;

	public Bundle getExtras() {
		if (extras == null) {
			extras = new Bundle();
		}
		return extras;
	}

	public void setExtras(Bundle extras) {
		this.extras = extras;
	}
}
