/*
 * Passes the injected ProgressBarPageItem provider up to PageItemBuilder unchanged; the builder
 * adds no options of its own.
 */
package app.pageitems;

import app.pages.PageItemBuilder;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Builds the loading page (ProgressBarPageItem).
 */
public class ProgressBarItemProvider extends PageItemBuilder<ProgressBarItemProvider, ProgressBarPageItem> {

	@Inject
	ProgressBarItemProvider(Provider<ProgressBarPageItem> provider) {
		super(provider);
	}
}
