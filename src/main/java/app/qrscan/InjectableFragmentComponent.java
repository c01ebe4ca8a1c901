/*
 * Injection entry point for TabbedViewPagerFragment; InjectableFragmentBase casts the holder's
 * component to this type.
 */
package app.qrscan;

public interface InjectableFragmentComponent {
    void inject(TabbedViewPagerFragment fragment);
}
