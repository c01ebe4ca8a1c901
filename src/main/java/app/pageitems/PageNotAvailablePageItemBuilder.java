/*
 * Builder for PageNotAvailablePageItem whose only change is its default title.
 */
package app.pageitems;

import app.pages.PageItemBuilder;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import app.res.StringIds;

import javax.inject.Inject;
import javax.inject.Provider;

import org.jetbrains.annotations.NotNull;

public class PageNotAvailablePageItemBuilder extends PageItemBuilder<PageNotAvailablePageItemBuilder, PageNotAvailablePageItem> {

	@Inject
	PageNotAvailablePageItemBuilder(Provider<PageNotAvailablePageItem> provider) {
		super(provider);
	}

	@NotNull
	@Override
	protected String defaultTitle() {
		// Replaces the base default title with the localized page-not-available string resource.
		return AppUtils.resString(StringIds.pageNotAvailableTitle);
	}
}
