/*
 * Realm model of a detail page tied to one entity: the two-argument constructor stores that
 * entity's id as the realmId primary key and the page type as its DetailPageType name. getEntity
 * turns that pair back into a record by looking up the CustomEntity with the same realmId and
 * returning a detached copy, or null. The short-named methods are plain field accessors that
 * DetailPageRealmRepository uses for the generated id, the data-source bitmask and the confirmed
 * flag; getId returns that generated id, not realmId.
 */
package app.section;

import android.util.Log;

import androidx.annotation.Nullable;

import app.customentity.CustomEntity;
import app.data.Identifiable;
import app.res.AppHolder;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.n2_2;

public class DetailPage extends RealmObject implements Identifiable, n2_2 {
    /**
     * Generated id returned by getId; it is separate from realmId and stays null until the
     * repository's generateId fills it.
     */
    String id;
    /**
     * Data sources packed as EntityFlag bits; the repository reads them through c() and writes
     * them through d().
     */
    int bitmask;
    boolean confirmed;
    @Nullable
    public String customEntityId;
    /**
     * Primary key holding the id of the entity this page describes, which getEntity matches
     * against CustomEntity.realmId.
     */
    @PrimaryKey
    public String realmId;
    public RealmList<Section> sections;
    /**
     * Name of a DetailPageType constant; getTypeEnum fails if it holds null or any other string.
     */
    String type;
    public String parentDetailPageId;

    public DetailPage() {
        // When Realm builds this as a managed proxy, its context is injected before the object is
        // used.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public DetailPage(Identifiable entity, DetailPageType type) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }

        // The entity's id becomes the primary key; type must be non-null because setTypeEnum calls
        // name() on it.
        O0(entity.getId());
        setTypeEnum(type);
    }

    public RealmObject getEntity() {
        // try-with-resources closes this Realm on return, which is why a found entity is copied
        // out before returning.
        try (Realm realm = AppHolder.getService().openRealm()) {
            RealmObject entity = null;
            // getTypeEnum throws for a null or unknown type string, and the catch below turns that
            // into a logged null result.
            switch (getTypeEnum()) {
                case CUSTOM_ENTITY:
                    entity = (RealmObject) realm.where(CustomEntity.class).equalTo("realmId", f1()).findFirst();
                    break;
                default:
            }
            if (entity != null) {
                entity = realm.copyFromRealm(entity);
            }
            Log.d("DetailPage", "entity: " + entity);
            return entity;
        } catch (Exception e) {
            Log.e("DetailPage", "failed to get entity for id " + f1());
            return null;
        }
    }

    public DetailPageType getTypeEnum() {
        return DetailPageType.valueOf(R4());
    }

    @Override
    public String a() {
        return this.id;
    }

    public void setTypeEnum(DetailPageType typeEnum) {
        C6(typeEnum.name());
    }

    @Override
    public boolean b() {
        return confirmed;
    }

    @Override
    public int c() {
        return this.bitmask;
    }

    @Override
    public void d(int bitmask) {
        this.bitmask = bitmask;
    }

    @Override
    public void e(boolean confirmed) {
        this.confirmed = confirmed;
    }

    @Override
    public void f(String id) {
        this.id = id;
    }

    public enum DetailPageType {
        CUSTOM_ENTITY
    }

    @Override
    public String f1() {
        return realmId;
    }

    @Override
    public void O0(String realmId) {
        this.realmId = realmId;
    }

    @Override
    public void C6(String type) {
        this.type = type;
    }

    @Override
    public String R4() {
        return type;
    }

    @Override
    public void n(String parentDetailPageId) {
        this.parentDetailPageId = parentDetailPageId;
    }

    @Override
    public String o() {
        return parentDetailPageId;
    }

    @Override
    public void vc(RealmList<Section> sections) {
        this.sections = sections;
    }

    @Override
    public RealmList<Section> wc() {
        return sections;
    }

    @Override
    public void z(@Nullable String customEntityId) {
        this.customEntityId = customEntityId;
    }

    @Override
    @Nullable
    public String B() {
        return customEntityId;
    }

    /**
     * Gets the unique ID representing this Entity.
     *
     * @return ID for this Entity.
     */
    @Override
    public String getId() {
        return a();
    }



    // The names CustomEntityParser writes.
    public void setSections(RealmList<Section> sections) { vc(sections); }
    public void setCustomEntityId(@Nullable String customEntityId) { z(customEntityId); }
    public void setParentDetailPageId(String parentDetailPageId) { n(parentDetailPageId); }
}
