package app.category;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Builds the plain category list (CategoryListFragment) with the options CategoryBuilder collects.
 */
public class CategoriesListPageBuilder extends CategoryBuilder<CategoriesListPageBuilder, CategoryListFragment> {

	@Inject
	public CategoriesListPageBuilder(Provider<CategoryListFragment> fragmentProvider) {
		super(fragmentProvider);
	}
}
