/*
 * Each call hands the HallPlanScreen provider to a new HallPlanScreenBuilder's constructor.
 */
package app.solrarix.provider;

import e8.e;

import javax.inject.Provider;

public final class HallPlanScreenBuilderFactory implements e {
  public static HallPlanScreenBuilder newInstance(Provider<HallPlanScreen> builderFactory) {
    return new HallPlanScreenBuilder(builderFactory);
  }
}
