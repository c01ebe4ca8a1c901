package app.category;

import e8.e;

import javax.inject.Provider;

public final class CategoryListFragmentFactory implements e {
  /**
   * Returns a new provider wrapping the given Provider on every call.
   */
  public static CategoryListFragmentProvider newInstance(
      Provider<CategoryListFragment> categoryListFragmentProvider) {
    return new CategoryListFragmentProvider(categoryListFragmentProvider);
  }
}
