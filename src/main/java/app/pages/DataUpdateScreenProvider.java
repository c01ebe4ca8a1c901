package app.pages;

import javax.inject.Inject;
import javax.inject.Provider;

import org.jetbrains.annotations.NotNull;

public class DataUpdateScreenProvider extends PageItemBuilder<DataUpdateScreenProvider, DataUpdateScreen> {
    /**
     * Nothing in this class changes the value, so every screen from build() gets runUpdate set to
     * true.
     */
    private boolean runUpdateByDefault = true;

    @Inject
    DataUpdateScreenProvider(Provider<DataUpdateScreen> screenProvider) {
        super(screenProvider);
    }

    @NotNull
    @Override
    public DataUpdateScreen build() {
        // The flag is applied after super.build(), so it overrides the screen's own default of
        // false.
        DataUpdateScreen item = super.build();
        item.setRunUpdate(runUpdateByDefault);
        return item;
    }
}
