/*
 * Activity page item for ProfileSettingsActivity_ that requires authentication and sets its own
 * localized title in the constructor.
 */
package app.pageitems;

import de.elmenex.messeapp.core.legacy.activities.ProfileSettingsActivity_;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import app.res.StringIds;

import javax.inject.Inject;

public class ProfileSettingsPageItem extends ActivityPageItem {

	@Inject
	public ProfileSettingsPageItem() {

		setNeedsAuthentication(true);
		setActivityClass2(ProfileSettingsActivity_.class);
		setTitle(AppUtils.resString(StringIds.profileSettingsTitle));
	}
}
