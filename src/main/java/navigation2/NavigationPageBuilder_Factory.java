/*
 * Creates a NavigationPageBuilderImpl from a NavigationSectionPage provider.
 */
package navigation2;

import javax.inject.Provider;

public final class NavigationPageBuilder_Factory implements e8.e
{
    public static NavigationPageBuilderImpl newInstance(Provider<NavigationSectionPage> provider0)
    {
        return new NavigationPageBuilderImpl(provider0);
    }
}
