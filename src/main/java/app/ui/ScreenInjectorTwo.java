package app.ui;

/**
 * Declares the single entry point that injects dependencies into a PoiSectionsFragment.
 */
public interface ScreenInjectorTwo {
    void inject(PoiSectionsFragment poiSectionsFragment);
}
