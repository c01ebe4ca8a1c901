/*
 * Builds an EntityListFragment through the base list builder and gives it the entity id and type
 * stored by the two chained setters. Both setters must be called before build, which creates the
 * fragment first and then throws IllegalArgumentException if either value is still null.
 */
package app.injection;

import androidx.annotation.NonNull;

import de.elmenex.messeapp.core.legacy.pageitem.list.BaseListBuilder;
import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import javax.inject.Inject;
import javax.inject.Provider;

import app.res.StringIds;

import links.JobOfferLink;

public class EntityListBuilder extends BaseListBuilder<EntityListBuilder, EntityListFragment, JobOfferLink> {

	private String entityId;
	private EntityListFragment.EntityType entityType;

	@Inject
	EntityListBuilder(Provider<EntityListFragment> provider) {
		super(provider);
	}

	@Override
	@NonNull
	protected String defaultTitle() {
		return AppUtils.resString2(StringIds.defaultListTitle);
	}

	@Override
	@NonNull
	public EntityListFragment build() {
		// super.build runs before the null check, so a missing id or type is reported only after
		// the base builder has produced a fragment.
		final EntityListFragment list = super.build();
		if (entityId == null || entityType == null) {
			throw new IllegalArgumentException("entityId and entityType must be set");
		}
		list.setEntityId(entityId);
		list.setEntityType(entityType);
		return list;
	}

	/**
	 * Setters only store the value; nulls are rejected later, in build.
	 */
	public EntityListBuilder setEntityId(String entityId) {
		this.entityId = entityId;
		return this;
	}

	public EntityListBuilder setEntityType(EntityListFragment.EntityType entityType) {
		this.entityType = entityType;
		return this;
	}
}
