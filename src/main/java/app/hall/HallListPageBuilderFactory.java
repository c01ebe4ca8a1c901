/*
 * Static factory that returns a new HallListPageBuilder for the given page provider.
 */
package app.hall;

import javax.inject.Provider;

import e8.e;

public final class HallListPageBuilderFactory implements e {
   public static HallListPageBuilder createBuilder(Provider<HallListPage> provider) {
      return new HallListPageBuilder(provider);
   }
}
