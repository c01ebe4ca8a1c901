/*
 * Builder for MenuPage that adds nothing to the checks and setup in NavigationPageBuilder.
 */
package navigation2;

import javax.inject.Inject;
import javax.inject.Provider;

public class MenuPageBuilder extends NavigationPageBuilder<MenuPageBuilder, MenuPage> {
    @Inject
    protected MenuPageBuilder(Provider<MenuPage> menuPage) {
        super(menuPage);
    }
}
