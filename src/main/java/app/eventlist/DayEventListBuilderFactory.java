/*
 * Creates a DayEventListBuilder directly from a page provider, without injection.
 */
package app.eventlist;

import javax.inject.Provider;

public final class DayEventListBuilderFactory implements e8.e {
  public static DayEventListBuilder create(Provider<DayEventListPage> provider) {
    return new DayEventListBuilder(provider);
  }
}
