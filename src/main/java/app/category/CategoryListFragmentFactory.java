package app.category;

import e8.e;

import javax.inject.Provider;

public final class CategoryListFragmentFactory implements e {
  /**
   * Returns a new category list builder around the given Provider on every call.
   */
  public static CategoriesListPageBuilder newInstance(
      Provider<CategoryListFragment> categoryListFragmentProvider) {
    return new CategoriesListPageBuilder(categoryListFragmentProvider);
  }
}
