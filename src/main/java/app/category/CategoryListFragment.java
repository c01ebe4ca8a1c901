/*
 * Shows categories read through a Realm-backed list manager, with favorites, search, root and hall
 * filters, section headers, tracking keys and sponsor banner keys. The builder fills the fields
 * through the package-private setters, several of which also pass the value on to the cell manager
 * that binds rows and handles clicks and actions. init() must create the list manager before
 * loadItems, applyCounts or close run; getRequestCode can create and close one on its own.
 * loadItems queries with createQueryBuilder and fetches asynchronously. It then prepends the
 * parent, applies the root and hall filters, and hands the list to the callback and to
 * onItemsLoaded.
 */
package app.category;

import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.catalog.Category;
import banner.BannerPlace;
import app.catalog.CategoryRepository;
import app.catalog.CategoryType;
import app.content.RealmUtils;
import app.content.UserContentType;
import app.exhibitor2.ExhibitorRealm;
import app.list3.ItemCounter;
import app.listing2.IndexedMergedList;
import app.listing2.ListUtils;
import app.listing2.SortSpec;
import app.pages.PageManager2;
import app.realm.list.ListQueryConfig;
import app.realm.list.RealmListBase;
import app.res.AppHolder;
import app.res.ResourceIds;
import app.res.ResourceIdsPrimary;
import app.res.StringIds;
import app.sponsor2.SponsorBannerProvider;
import de.elmenex.messeapp.core.legacy.list.cellmanager.CategoryListCell;
import de.elmenex.messeapp.core.legacy.listengine.recycler.RecyclerOptions;
import de.elmenex.messeapp.core.legacy.listengine.recycler.SectionedListAdapter;
import de.elmenex.messeapp.core.legacy.pageitem.list.BaseItemList;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker;
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams;

import io.realm.RealmQuery;
import io.realm.Sort;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import io.reactivex.Observable;

public class CategoryListFragment extends BaseItemList<Category> {

	protected CategoryType			categoryType;
	/**
	 * Set by setParentCategoryId; when non-null, the query keeps only categories bound to this
	 * entity id.
	 */
	private String					categoryId;
	/**
	 * Set by setParentCategoryIdValue; when non-null, the query keeps only direct children of this
	 * category, and the banner keys use its category path.
	 */
	private String					parentCategoryId;
	/**
	 * Built from the root category ids; a category is kept only if it or one of its ancestors is
	 * in this set.
	 */
	private Set<String>				categoryIdSet;
	protected String[]				categoryIds;

	private boolean					showAllSection;
	/**
	 * True while the first loaded item is the prepended parent; applyCounts then gives it the
	 * all-categories header.
	 */
	protected boolean				hasAllSection;

	/**
	 * Favorite mode replaces the query with the user's favorite categories and changes the title,
	 * empty text, tracking and banner keys.
	 */
	private boolean					favoriteMode;
	private CategoryListCell		cellManager;
	protected RealmListBase<Category, CategoryRepository, CategoryRepository.CategoryRepositoryBuilder> listManager;
	private String[]				hallIds;

	@Inject
	CategoryListFragment(PageManager2 pageManager2, SponsorBannerProvider sponsorBannerProvider) {
		super(pageManager2, sponsorBannerProvider);
		// The cell manager exists from construction, so the builder's setters can forward values
		// to it before init().
		cellManager = new CategoryListCell(pageManager2);
	}

	private void applyCategoryBinding(RealmQuery<Category> q) {
		String filterKeyPath = ListUtils.joinPath("categoryBindings", "entityRealmId");
		q.equalTo(filterKeyPath, this.categoryId);
	}

	private String buildTrackingCategory() {
		// The prefix is the capitalized stringRep of the type and is empty when no type is set;
		// the page kind is appended to it.
		String categoryPrefix = this.categoryType != null ? AppUtils.capitalize(this.categoryType.stringRep()) : "";
		if (this.favoriteMode) {
			return categoryPrefix + AnalyticsTracker.PageKind.FAVORITE_CATEGORY.toString();
		}
		return categoryPrefix + AnalyticsTracker.PageKind.CATEGORY.toString();
	}

	private String buildTrackingCategoryList() {
		String categoryPrefix = this.categoryType != null ? AppUtils.capitalize(this.categoryType.stringRep()) : "";
		if (this.favoriteMode) {
			return categoryPrefix + AnalyticsTracker.PageKind.FAVORITE_CATEGORY_LIST.toString();
		}
		return categoryPrefix + AnalyticsTracker.PageKind.CATEGORY_LIST.toString();
	}

	private String buildTrackingList() {
		return AnalyticsTracker.ScreenType.LIST.toString();
	}

	/**
	 * A category matches if its search text or lowercased name contains the filter, or if any
	 * descendant matches, so the parents of a hit stay in the result. The filter must already be
	 * lowercase, as loadItems passes it.
	 */
	private boolean matchesFilter(String filter, Category node) {
		if (node.getSearchText().contains(filter)
				|| node.getName().toLowerCase().contains(filter)) {
			return true;
		}

		boolean match = false;
		for (Category child : node.getChildCategories()) {
			match |= this.matchesFilter(filter, child);
		}
		return match;
	}

	@Override
	protected RealmListBase<Category, CategoryRepository, CategoryRepository.CategoryRepositoryBuilder> getRealmList() {
		return listManager;
	}

	@Override
	public int getEmptyTextRes() {
		if (favoriteMode) {
			return ResourceIdsPrimary.favorite_categories_empty;
		}
		return super.getEmptyTextRes();
	}

	@Override
	public String getTitle7() {
		if (favoriteMode) {
			return AppUtils.resString2(StringIds.favorite_categories);
		}
		return super.getTitle7();
	}

	@Override
	public int getRequestCode() {
		// Returns how many categories the current query matches. Without a list manager, one is
		// made just for the count and closed again, leaving listManager null as before.
		boolean mustClose = this.listManager == null;
		if (this.listManager == null) {
			this.init();
		}
		int count = this.listManager.countQuery(null, Collections.emptySet(), this.createQueryBuilder());
		if (mustClose) {
			this.close();
			this.listManager = null;
		}
		return count;
	}

	/**
	 * Empty hook, called after each load once the callback has the data.
	 */
	protected void onItemsLoaded(List<Category> data) {
	}

	@Override
	public BannerPlace getTabBarSponsor() {
		// The key is computed once and cached, so later changes to type or parent don't change it.
		// With no parent the key ends in "_cat_all_SponsorTabBar"; with a parent, the path from
		// RealmUtils.buildCategoryPath takes the place of "all". The sandwich and splash keys
		// follow the same scheme.
		if (this.tabBarSponsorKey == null) {
			if (this.favoriteMode) {
				tabBarSponsorKey = "favorite_category_list" + "_SponsorTabBar";
			} else {
				tabBarSponsorKey = "category_kind_"
						+ (this.categoryType != null ? this.categoryType.stringRep().toLowerCase() : "")
						+ "_cat_"
						+ (this.parentCategoryId == null ? "all"
								: RealmUtils.buildCategoryPath(
										this.getCurrentActivity().getRealm(),
										this.parentCategoryId,
										this.categoryType))
						+ "_SponsorTabBar";
			}
		}
		return super.getTabBarSponsor();
	}

	@Override
	public Set<Integer> getSelectedIds() {
		return Collections.singleton(ResourceIds.category_list);
	}

	@NonNull
	@Override
	public TrackingParams getTracking() {
		return new TrackingParams(this.buildTrackingCategoryList(), this.buildTrackingList(), this.buildTrackingCategory(), null, this.getTrackingStatus(), null);
	}

	@Override
	public void bindView(View view, Category category) {
		this.cellManager.bind(view, category);
	}

	/**
	 * Favorite mode keeps categories whose realmId is among the favorite names and returns null
	 * when there are none. Otherwise all conditions sit in one group: the type must match, then
	 * the direct parent, the listed ids, or, with neither and no binding id, root level only.
	 * Synthetic categories are dropped unless the config shows them, and a binding id adds
	 * applyCategoryBinding.
	 */
	protected io.reactivex.functions.Function<RealmQuery<Category>, RealmQuery<Category>> createQueryBuilder() {
		CategoryListFragment self = this;
		return q -> {
			if (self.favoriteMode) {
				String[] favoriteNames = RealmUtils.findFavoriteNamesArray(self.listManager.getFavoritesRealm(), UserContentType.CATEGORY);
				return favoriteNames.length > 0 ? q.in("realmId", favoriteNames) : null;
			}
			q.beginGroup();
			// categoryType must be non-null here; the builder allows null only with root-only,
			// which turns on favorite mode and returns above.
			q.equalTo("categoryTypeName", self.categoryType.name());
			if (self.parentCategoryId != null) {
				q.equalTo(ListUtils.joinPath("parentCategory", "categoryId"), self.parentCategoryId);
			} else {
				// With categoryIds null and a binding id set, no level restriction applies, so
				// bound categories match at any depth.
				if (self.categoryIds != null) {
					q.in("categoryId", self.categoryIds);
				} else if (self.categoryId == null) {
					// get root categories
					q.isNull("parentCategory");
				}
			}
			if (!AppHolder.getService().getConfig().isSyntheticContentShown()) {
				q.equalTo("synthetic", Boolean.FALSE);
			}
			if (self.categoryId != null) {
				self.applyCategoryBinding(q);
			}
			q.endGroup();
			return q;
		};
	}

	@Nullable
	public String getTrackingStatus() {
		if (this.parentCategoryId != null) {
			return this.parentCategoryId;
		}

		if (this.categoryIds != null) {
			// For example, categoryIds {"a"} gives "a", {"a","b"} gives MULTIPLE_CATEGORY_IDS, and
			// an empty array gives "".
			String entityId = this.categoryIds.length == 1 ? this.categoryIds[0] : "";
			if (this.categoryIds.length > 1) {
				entityId = AnalyticsTracker.SelectSource.MULTIPLE_CATEGORY_IDS.toString();
			}
			return entityId;
		}

		return AnalyticsTracker.SelectSource.ALL.toString();
	}

	@Override
	public void close() {
		// Requires init() first, since listManager is used without a check.
		this.listManager.close();
		this.listManager = null;
	}

	@Override
	public String getDisplayTitle() {
		if (!favoriteMode) {
			return super.getDisplayTitle();
		}
		long count = this.getRequestCode();
		// Favorite mode appends the count, giving "Title (3)" for three favorites; a count of 0
		// leaves the title plain.
		return count > 0 ? super.getDisplayTitle() + " (" + count + ")" : super.getDisplayTitle();
	}

	@Override
	public boolean isLoading() {
		return !this.favoriteMode;
	}

	@Override
	public int getViewId(final RecyclerOptions recyclerOptions, final Category element) {
		return this.cellManager.addContextOptions(recyclerOptions, element);
	}

	@Override
	public void onItemClick(View view, Category category) {
		String key = AnalyticsTracker.buildEventKey(this.getTracking(), null);
		this.cellManager.handleItemClick(view, category, key);
	}

	@Override
	public void handleAction(
			int actionId,
			Category category,
			SectionedListAdapter.ReloadCallback reloadCallback) {
		this.cellManager.onOptionSelected(actionId, category, reloadCallback);
	}

	@Override
	public void init() {
		this.listManager = new RealmListBase<>(this, Category.class, CategoryRepository.builder());
		// Hands the list manager's component to the cell manager as its persistence helper, so
		// init() has to run before rows are handled.
		this.cellManager.persistenceHelper = this.listManager.getComponent();
	}

	@Override
	public BannerPlace getSandwichSponsor() {
		if (this.sandwichSponsorKey == null) {
			if (this.favoriteMode) {
				sandwichSponsorKey = "favorite_category_list" + "_SponsorSandwichBanner";
			} else {
				sandwichSponsorKey = "category_kind_"
						+ (this.categoryType != null ? this.categoryType.stringRep().toLowerCase() : "")
						+ "_cat_"
						+ (this.parentCategoryId == null ? "all"
								: RealmUtils.buildCategoryPath(
										this.getCurrentActivity().getRealm(),
										this.parentCategoryId,
										this.categoryType))
						+ "_SponsorSandwichBanner";
			}
		}
		return super.getSandwichSponsor();
	}

	void setParentCategoryId(String categorizedItemId) {
		// Stores the binding filter id in categoryId; the parent id is set through
		// setParentCategoryIdValue.
		this.categoryId = categorizedItemId;
	}

	void setCategoryIds(String[] categoryIds) {
		this.categoryIds = categoryIds;
	}

	void setCategoryType(CategoryType categoryType) {
		this.categoryType = categoryType;
		this.cellManager.listCategoryType = categoryType;
	}

	void setFavoriteMode(boolean favoriteMode) {
		this.favoriteMode = favoriteMode;
		this.cellManager.setForceMode(favoriteMode);
	}

	@Override
	public BannerPlace getSplashSponsor() {
		if (this.splashSponsorKey == null) {
			if (this.favoriteMode) {
				splashSponsorKey = "favorite_category_list_SponsorSplashscreen";
			} else {
				splashSponsorKey = "category_kind_"
						+ (this.categoryType != null ? this.categoryType.stringRep().toLowerCase() : "")
						+ "_cat_"
						+ (this.parentCategoryId == null ? "all"
								: RealmUtils.buildCategoryPath(
										this.getCurrentActivity().getRealm(),
										this.parentCategoryId,
										this.categoryType))
						+ "_SponsorSplashscreen";
			}
		}
		return super.getSplashSponsor();
	}

	void setHallIds(String[] hallIds) {
		this.hallIds = hallIds;
	}

	void setParentCategoryIdValue(String parentCategoryId) {
		this.parentCategoryId = parentCategoryId;
		this.cellManager.setLastItemId(parentCategoryId);
	}

	void setCategoryIdSet(String[] categoryIds) {
		// A null array is ignored, keeping any earlier set.
		if (categoryIds != null) {
			this.categoryIdSet = new HashSet<>(Arrays.asList(categoryIds));
			this.cellManager.setRootCategoryIds(this.categoryIdSet);
		}
	}

	void setShowAllSection(boolean showAllSection) {
		this.showAllSection = showAllSection;
	}

	@Override
	public int getLayoutRes(Class<? extends Category> clazz) {
		return this.cellManager.getLayoutId();
	}

	@Override
	public void applyCounts(ItemCounter itemCounter) {

		if (categoryIdSet != null) {
			// With a root filter, the base count is the number of loaded items.
			itemCounter.baseCount = this.getData().size();
		}

		// A one-element array lets the lambda clear the flag, so only the first item gets the all
		// label.
		final boolean[] first = { this.hasAllSection };
		this.listManager.appendSectionInfo(itemCounter, category -> {
			if (first[0]) {
				first[0] = false;
				return AppUtils.resString2(StringIds.category_all);
			}
			// Other items are grouped by the uppercased first character of orderKey, so
			// "beverages" goes under "B"; orderKey must be non-empty.
			char firstInitial = category.getOrderKey().charAt(0);
			return String.valueOf(firstInitial).toUpperCase();
		});

		// Fallback when no sections were appended: 5 items give "all" with 1 and categories with
		// 4.
		if (this.hasAllSection && !itemCounter.hasItems()) {
			itemCounter.addItem(AppUtils.resString2(StringIds.category_all), 1);
			itemCounter.addItem(AppUtils.resString2(StringIds.categories), this.getData().size() - 1);
		}
	}

	@Override
	public void loadItems(DataCallback<Category> callback, @Nullable String searchString) {
		// Sorting by orderKey ascending keeps the letter sections from applyCounts in order.
		SortSpec sortOrder = new SortSpec(new String[] { "orderKey" }, new Sort[] { Sort.ASCENDING });
		ListQueryConfig<Category> config = new ListQueryConfig<>();
		config.searchText = searchString;
		config.queryModifier = this.createQueryBuilder();
		config.sortOrder = sortOrder;
		// When Strings.isNullOrEmpty(searchString) holds, no result filter is set. Otherwise each item goes
		// through matchesFilter with the lowercased search text.
		config.resultFilter = com.google.common.base.Strings.isNullOrEmpty(searchString) ? null : item -> {
			CategoryListFragment self = CategoryListFragment.this;
			return self.matchesFilter(searchString.toLowerCase(), item);
		};
		CategoryListFragment self = this;
		self.listManager.fetchAsync(items -> {
			List<Category> data = new IndexedMergedList<>(items);

			// add the parent category as first entry
			self.hasAllSection = false;
			// The parent is prepended only with showAllSection and a parent id, when
			// Strings.isNullOrEmpty(searchString) holds, and only if a category of the same type is found.
			if (self.showAllSection
					&& self.parentCategoryId != null && com.google.common.base.Strings.isNullOrEmpty(searchString)) {
				// The parent lookup is limited to the list's category type; without a match no all
				// section is added.
				Category parentCategory = self.listManager.getComponent()
						.findCategory(self.parentCategoryId, category -> {
							CategoryListFragment s = CategoryListFragment.this;
							return category.getCategoryType() == s.categoryType;
						});
				if (parentCategory != null) {
					data.add(0, parentCategory);
					self.hasAllSection = true;
				}
			}

			// filter by root categories
			if (self.categoryIdSet != null) {
				// Walks each category up through its parents until one is in the set or the chain
				// ends. If none is found, idInList is the category's own id, which is then not in
				// the set, so the category is dropped. With set {A}, C is kept when its parent B
				// has parent A, and a root D is dropped. The prepended parent goes through this
				// filter too.
				data = Observable.fromIterable(data).filter(category -> {
					Category current = category;
					do {
						if (current == null) {
							// category not found
							break;
						}
						if (self.categoryIdSet.contains(current.getCategoryId())) {
							break;
						}
						current = current.getParentCategory();
					} while (true);

					String idInList = current == null ? category.getCategoryId() : current.getCategoryId();
					return self.categoryIdSet.contains(idInList);
				}).toList().blockingGet();
			}

			// filter by hall
			if (self.hallIds != null && self.hallIds.length > 0) {
				// Hall filtering throws for any type other than EXHIBITOR; an empty hall array
				// skips the filter.
				if (self.categoryType != CategoryType.EXHIBITOR) {
					throw new IllegalArgumentException(
							"hall id filters require category type " + CategoryType.EXHIBITOR);
				}
				// Collects the realmIds of exhibitors with a stand in any of the halls;
				// blockingGet runs this synchronously inside the fetch callback.
				Set<String> categoryIds = Observable.fromIterable(self.listManager.getRealm()
								.where(ExhibitorRealm.class)
								.in(
										ListUtils.joinPath("standBindings", "stand", "hall", "realmId"),
										self.hallIds)
								.findAll())
						.map(ExhibitorRealm::getRealmId)
						.toList(HashSet::new)
						.blockingGet();
				// The cell manager receives the hall ids together with the matching exhibitor ids.
				self.cellManager.setFilter(Pair.create(self.hallIds, categoryIds));
				data = Observable.fromIterable(data).filter(category -> RealmUtils.hasMatchingName(category, categoryIds)).toList().blockingGet();
			}

			// A null callback is allowed; onItemsLoaded still runs.
			if (callback != null) {
				callback.onDataLoaded(data);
			}
			self.onItemsLoaded(data);
		}, config);
	}
}
