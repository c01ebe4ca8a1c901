/*
 * Builds ExhibitorStringList pages: it collects the field to list and the function that turns an
 * exhibitor into text, then build creates the list through the base ListBuilder and passes both,
 * together with the filters gathered by the base builder.
 */
package app.organization;

import androidx.annotation.NonNull;

import app.exhibitor2.ExhibitorRealm;
import app.res.R;
import app.rx.function.ThrowingFunction;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import javax.inject.Inject;
import javax.inject.Provider;

public class ExhibitorStringListBuilder extends ListBuilder<ExhibitorStringListBuilder, ExhibitorStringList, String> {

    private String attributeField;
    private ThrowingFunction<ExhibitorRealm, String> stringProvider;

    @Inject
    ExhibitorStringListBuilder(Provider<ExhibitorStringList> listFactory) {
        super(listFactory);
    }

    @NonNull
    @Override
    protected String defaultTitle() {
        return AppUtils.resString2(R.string.organization_list_title);
    }

    @NonNull
    @Override
    public ExhibitorStringList build() {
        // Both values are required; a missing one fails here with IllegalArgumentException rather
        // than later inside the list.
        if (attributeField == null || stringProvider == null) {
            throw new IllegalArgumentException("attributeField and stringAttributeProvider must be set");
        }
        ExhibitorStringList list = super.build();
        list.setAttributeField(attributeField);
        list.setStringProvider(stringProvider);
        // filters comes from the base builder, and the list keeps this same map object.
        list.setAttributeFilters(filters);
        return list;
    }

    public ExhibitorStringListBuilder setAttributeField(String attributeField) {
        this.attributeField = attributeField;
        return this;
    }

    public ExhibitorStringListBuilder setStringProvider(ThrowingFunction<ExhibitorRealm, String> stringProvider) {
        this.stringProvider = stringProvider;
        return this;
    }
}
