/*
 * Single hook through which a RoutingRouteFragment receives its dependencies.
 */
package app.routing3;

public interface RoutingFragmentInjector {
    void injectRouting(RoutingRouteFragment fragment);
}
