/*
 * Plain builder for ProfileSettingsPageItem. The target, title and authentication come from the
 * item's constructor.
 */
package app.pageitems;

import app.pages.PageItemBuilder;

import javax.inject.Inject;
import javax.inject.Provider;

public class ProfileSettingsPageItemBuilder extends PageItemBuilder<ProfileSettingsPageItemBuilder, ProfileSettingsPageItem> {

	@Inject
	public ProfileSettingsPageItemBuilder(Provider<ProfileSettingsPageItem> provider) {
		super(provider);
	}
}
