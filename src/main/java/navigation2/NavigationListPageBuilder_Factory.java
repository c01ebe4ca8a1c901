/*
 * Creates a NavigationListPageBuilder from a provider of plain NavigationPage instances.
 */
package navigation2;

import javax.inject.Provider;

public final class NavigationListPageBuilder_Factory implements e8.e
{
    public static NavigationListPageBuilder newInstance(Provider<NavigationPage> provider0)
    {
        return new NavigationListPageBuilder(provider0);
    }
}
