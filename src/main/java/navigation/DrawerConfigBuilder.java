/*
 * Collects the drawer header's settings on one MaterialDrawer AccountHeaderBuilder and wraps the
 * built header in a DrawerConfig, which NavigationBuilder.withConfig reads. Each setter passes its
 * value straight to that builder and returns this, so calls chain before build.
 */
package navigation;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;

/**
 * Builds the drawer's header: its background, the app icon, the compact style (with the back
 * arrow) and whether it draws under a translucent status bar.
 */
public class DrawerConfigBuilder {

	/**
	 * With a single profile, the header shows no profile selection list.
	 */
	private final AccountHeaderBuilder builder = new AccountHeaderBuilder().withSelectionListEnabledForSingleProfile(false);

	public DrawerConfigBuilder activity(Activity activity) {
		builder.withActivity(activity);
		return this;
	}

	public DrawerConfigBuilder withBackArrow(boolean backArrow) {
		// The back arrow has no flag of its own; it is expressed through the header's compact
		// style.
		builder.withCompactStyle(backArrow);
		return this;
	}

	public DrawerConfigBuilder withIconRes(int iconRes) {
		// The icon is carried by a profile item, and each call adds one more profile.
		builder.addProfiles(new ProfileDrawerItem().withIcon(iconRes));
		return this;
	}

	public DrawerConfigBuilder withHeader(Drawable background) {
		builder.withHeaderBackground(background);
		return this;
	}

	public DrawerConfigBuilder withSavedState(Bundle savedState) {
		builder.withSavedInstance(savedState);
		return this;
	}

	public DrawerConfigBuilder withStatusBar(boolean translucent) {
		builder.withTranslucentStatusBar(translucent);
		return this;
	}

	public DrawerConfig build() {
		return new DrawerConfig(builder.build());
	}
}
