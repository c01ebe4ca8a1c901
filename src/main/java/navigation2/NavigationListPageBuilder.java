/*
 * Builds plain NavigationPage instances and relies fully on the checks and setup in
 * NavigationPageBuilder.
 */
package navigation2;

import javax.inject.Inject;
import javax.inject.Provider;

public class NavigationListPageBuilder extends NavigationPageBuilder<NavigationListPageBuilder, NavigationPage> {

    @Inject
    NavigationListPageBuilder(Provider<NavigationPage> page) {
        super(page);
    }
}
