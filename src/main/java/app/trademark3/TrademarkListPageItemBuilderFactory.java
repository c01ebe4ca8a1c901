/*
 * Makes a new TrademarkListPageItemBuilder per call, handing it the item provider unchanged.
 */
package app.trademark3;

import e8.e;

import javax.inject.Provider;

public final class TrademarkListPageItemBuilderFactory implements e {
  public static TrademarkListPageItemBuilder provideBuilder(
      Provider<TrademarkListPageItem> itemProvider) {
    return new TrademarkListPageItemBuilder(itemProvider);
  }
}
