package app.routing2;

import javax.inject.Provider;

import e8.e;

/**
 * Static factory that wraps the given provider of ExhibitorScheduleListPage items in a new
 * ScheduleListBuilder.
 */
public final class ScheduleListBuilderFactory implements e {
  public static ScheduleListBuilder provideInstance(
      Provider<ExhibitorScheduleListPage> pageItemProvider) {
    return new ScheduleListBuilder(pageItemProvider);
  }
}
