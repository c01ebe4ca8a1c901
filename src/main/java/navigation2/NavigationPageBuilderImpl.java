/*
 * Builder whose pages are NavigationSectionPage instances, so a built page's title also shows the
 * summed counts of its linked pages.
 */
package navigation2;

import javax.inject.Inject;
import javax.inject.Provider;

public class NavigationPageBuilderImpl extends NavigationPageBuilder<NavigationPageBuilderImpl, NavigationSectionPage> {

    @Inject
    NavigationPageBuilderImpl(Provider<NavigationSectionPage> navigationPage) {
        super(navigationPage);
    }
}
