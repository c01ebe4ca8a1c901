/*
 * Static factory returning a new DetailPageFragment.
 */
package detail.page;

public final class DetailPageFragmentFactory implements e8.e {
    public static DetailPageFragment newInstance() {
        return new DetailPageFragment();
    }
}
