package app.pageitems;

import app.pages.PageItemBuilder;

import javax.inject.Inject;
import javax.inject.Provider;

@jp.a_2
public class MatchProfileInterestsPageItemBuilder extends PageItemBuilder<MatchProfileInterestsPageItemBuilder, MatchProfileInterestsPageItem> {

    @Inject
    MatchProfileInterestsPageItemBuilder(Provider<MatchProfileInterestsPageItem> provider) {
        super(provider);
    }
}
