/*
 * Builds a StandListFragment with a default title from string resources and copies its four
 * optional id filters onto the fragment at build time. Category, product and promotion ids are set
 * through the fluent methods here.
 */
package stand.list;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.elmenex.messeapp.core.legacy.pageitem.list.BaseListBuilder;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Provider;

import app.res.StringIds;

import venue.Stand;

public class StandListFragmentBuilder extends BaseListBuilder<StandListFragmentBuilder, StandListFragment, Stand> {

  private @Nullable
  String[] standBindingIds;
  private @Nullable
  String[] categoryIds;
  private @Nullable
  String[] productIds;
  private @Nullable
  String[] promotionIds;

  @Inject
  StandListFragmentBuilder(Provider<StandListFragment> pageItemProvider) {
    super(pageItemProvider);
  }

  @NonNull
  @Override
  protected String defaultTitle() {
    return AppUtils.resString2(StringIds.standListTitle);
  }

  @NonNull
  @Override
  public StandListFragment build() {
    StandListFragment fragment = super.build();
    fragment.setStandBindingIds(standBindingIds);
    fragment.setCategoryIds(categoryIds);
    fragment.setProductIds(productIds);
    fragment.setPromotionIds(promotionIds);
    return fragment;
  }

  public StandListFragmentBuilder categoryIds(String... categoryIds) {
    // Unlike productIds and promotionIds, a null or empty result keeps any earlier value; a kept
    // array is sorted in place, so {"b","a"} is stored as {"a","b"}.
    String[] nonNullIds = AppUtils.removeNullsArray(String.class, categoryIds);
    if (nonNullIds != null && nonNullIds.length > 0) {
      Arrays.sort(nonNullIds);
      this.categoryIds = nonNullIds;
    }
    return this;
  }

  public StandListFragmentBuilder productIds(String... productIds) {
    // Stored as returned, even when null or empty, which replaces any earlier value; the
    // fragment's filter skips both cases.
    this.productIds = AppUtils.removeNullsArray(String.class, productIds);
    return this;
  }

  public StandListFragmentBuilder promotionIds(String... promotionIds) {
    this.promotionIds = AppUtils.removeNullsArray(String.class, promotionIds);
    return this;
  }
}
