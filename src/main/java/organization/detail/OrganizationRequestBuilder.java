package organization.detail;

import androidx.annotation.NonNull;

import javax.inject.Inject;
import javax.inject.Provider;

import app.pages.PageItemBuilder;

/**
 * Each built item gets its entityId from the id set here. The id is kept between builds, so one
 * builder can produce several items for the same organization.
 */
public class OrganizationRequestBuilder extends PageItemBuilder<OrganizationRequestBuilder, OrganizationDetailPageItem> {
    private String organizationId;
    @Inject
    OrganizationRequestBuilder(Provider<OrganizationDetailPageItem> pageRequestProvider) {
        super(pageRequestProvider);
    }

    @NonNull
    @Override
    public OrganizationDetailPageItem build() {
        // This check runs before super.build(), so a missing id fails without obtaining an item.
        // An empty string passes the check.
        if (organizationId == null) {
            throw new IllegalArgumentException("organizationId must be set");
        }
        OrganizationDetailPageItem request = super.build();
        request.entityId = organizationId;
        return request;
    }

    public OrganizationRequestBuilder setOrganizationId(String id) {
        organizationId = id;
        return this;
    }
}
