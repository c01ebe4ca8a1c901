package app.tickets;

import androidx.annotation.NonNull;

import javax.inject.Inject;
import javax.inject.Provider;

import app.pages.PageItemBuilder;

import ralberel.RalbeRelFragment;

public class ContentPresenter extends PageItemBuilder<ContentPresenter, RalbeRelFragment> {
    @Inject
    ContentPresenter(Provider<RalbeRelFragment> object) {
        super(object);
    }

    @Override
    @NonNull
    public RalbeRelFragment build() {
        return super.build();
    }
}
