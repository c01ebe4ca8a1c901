/*
 * Creates a MenuPageBuilder from a MenuPage provider.
 */
package navigation2;

import javax.inject.Provider;

public final class MenuPageBuilder_Factory implements e8.e
{
    public static MenuPageBuilder newInstance(Provider<MenuPage> provider0)
    {
        return new MenuPageBuilder(provider0);
    }
}
