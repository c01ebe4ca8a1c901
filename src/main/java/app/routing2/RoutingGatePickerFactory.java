package app.routing2;

import e8.e;

/**
 * Static factory that returns a new RoutingGatePicker from its constructor.
 */
public final class RoutingGatePickerFactory implements e {
  public static RoutingGatePicker newInstance() {
    return new RoutingGatePicker();
  }
}
