package app.routing2;

import javax.inject.Provider;

import e8.e;

/**
 * Static factory that wraps the given provider of RoutingGatePicker items in a new
 * RoutingGatePickerBuilder.
 */
public final class RoutingGatePickerBuilderFactory implements e {
  public static RoutingGatePickerBuilder provideInstance(
      Provider<RoutingGatePicker> pageItemProvider) {
    return new RoutingGatePickerBuilder(pageItemProvider);
  }
}
