/*
 * Collects options for a category list page through chained setters. In build() it copies them
 * onto the fragment supplied by the inherited builder, after checking two rules: a category type
 * is needed unless root-only mode is on, and root category ids need a categorized item id. Several
 * options land in fragment setters with other names. The root-only flag becomes favorite mode,
 * onlyFavorites becomes the show-all-section flag, categoryId becomes the fragment's parent
 * category id, and categorizedItemId becomes its binding filter id. The with* methods only forward
 * to the matching set* methods.
 */
package app.category;

import androidx.annotation.NonNull;

import app.catalog.Category;
import app.catalog.CategoryType;
import app.res.StringIds;
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseListBuilder;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import javax.inject.Provider;

public abstract class CategoryBuilder<B extends CategoryBuilder<B, P>, P extends CategoryListFragment>
		extends BaseListBuilder<B, P, Category> {

	private boolean isRootOnly;
	protected CategoryType categoryType;
	private String categoryId;
	private boolean onlyFavorites;
	private String categorizedItemId;
	private String[] categoryIds;
	private String[] rootCategoryIds;
	private String[] hallIds;

	protected CategoryBuilder(Provider<P> fragmentProvider) {
		super(fragmentProvider);
	}

	@NonNull
	@Override
	protected String defaultTitle() {
		return AppUtils.resString2(StringIds.categories);
	}

	@NonNull
	public P build() {
		// super.build() runs before the checks, so a fragment is already obtained when a check
		// then throws.
		P result = super.build();
		if (categoryType == null && !isRootOnly) {
			throw new IllegalArgumentException("category type must be set");
		}
		if (this.rootCategoryIds != null && this.categorizedItemId == null) {
			throw new IllegalArgumentException(
					"categorizedItemId must be set when using root categories");
		}
		result.setFavoriteMode(isRootOnly);
		result.setCategoryType(categoryType);
		result.setParentCategoryIdValue(categoryId);
		result.setCategoryIdSet(rootCategoryIds);
		result.setCategoryIds(this.categoryIds);
		result.setShowAllSection(onlyFavorites);
		result.setParentCategoryId(categorizedItemId);
		result.setHallIds(hallIds);
		return result;
	}

	public B setRootOnly() {
		this.isRootOnly = true;
		// The unchecked cast returns the concrete builder type, which holds as long as each
		// subclass names itself as B.
		return (B) this;
	}

	public B setOnlyFavorites(boolean onlyFavorites) {
		this.onlyFavorites = onlyFavorites;
		return (B) this;
	}

	public B setCategorizedItemId(String categorizedItemId) {
		this.categorizedItemId = categorizedItemId;
		return (B) this;
	}

	public B setCategoryIds(String... categoryIds) {
		// Null entries are dropped, so setCategoryIds("a", null) stores only "a"; the same holds
		// for hall and root category ids.
		this.categoryIds = AppUtils.removeNullsArray(String.class, categoryIds);
		return (B) this;
	}

	public B setCategoryType(CategoryType categoryType) {
		this.categoryType = categoryType;
		return (B) this;
	}

	public B setCategoryId(String categoryId) {
		this.categoryId = categoryId;
		return (B) this;
	}

	/** Lists only the (exhibitor) categories of exhibitors with a stand in these halls. */
	public B setHallIds(String... hallIds) {
		this.hallIds = AppUtils.removeNullsArray(String.class, hallIds);
		return (B) this;
	}

	public B setRootCategoryIds(String... rootCategoryIds) {
		this.rootCategoryIds = AppUtils.removeNullsArray(String.class, rootCategoryIds);
		return (B) this;
	}

	// The names the hall list's cells use: one hall, the title, the category filter, the type.

	public B withHallId(String hallId) {
		return setHallIds(hallId);
	}

	public B withTitle(String title) {
		return setTitle(title);
	}

	public B withFilterIds(String... filterIds) {
		return setCategoryIds(filterIds);
	}

	public B withCategoryType(CategoryType categoryType) {
		return setCategoryType(categoryType);
	}

	/**
	 * Same result and same checks as build().
	 */
	@NonNull
	public P buildPage() {
		return build();
	}
}
