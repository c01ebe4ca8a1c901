/*
 * Creates a LayoutPageBuilder from a LayoutPage provider.
 */
package navigation2;

import javax.inject.Provider;

public final class LayoutPageBuilder_Factory implements e8.e
{
    public static LayoutPageBuilder newInstance(Provider<LayoutPage> provider0)
    {
        return new LayoutPageBuilder(provider0);
    }
}
