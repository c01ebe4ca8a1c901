/*
 * Single hook through which a GeneratedRoutingFragment receives its dependencies.
 */
package app.routing3;

public interface GeneratedRoutingInjector {
    void injectGenerated(GeneratedRoutingFragment fragment);
}
