/*
 * Injectable builder for RoutingInfoFragment items that adds nothing to PageItemBuilder beyond
 * handing it the item provider.
 */
package app.routing2;

import javax.inject.Inject;
import javax.inject.Provider;

import app.pages.PageItemBuilder;

public class RoutingInfoFragmentBuilder extends PageItemBuilder<RoutingInfoFragmentBuilder, RoutingInfoFragment> {
    @Inject
    RoutingInfoFragmentBuilder(Provider<RoutingInfoFragment> pageItemProvider) {
        super(pageItemProvider);
    }
}
