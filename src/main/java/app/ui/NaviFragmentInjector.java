package app.ui;

/**
 * HiltFragmentPackage.injectFragment() casts its generated component to this type.
 */
public interface NaviFragmentInjector {
    void injectNaviFragment(NaviFragment naviFragment);
}
