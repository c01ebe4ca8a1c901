/*
 * Stores a Realm record with an identifier primary key, a display order, a confirmed flag, an
 * action type name, a parameter string and a description. The parameter string is parsed on
 * demand: getAttributeMap reads pipe-separated key=value pairs, and getFirstAttribute returns the
 * first segment.
 */
package app.event4;

import androidx.annotation.Nullable;

import de.elmenex.messeapp.core.legacy.tools.ActionType;

import app.data.Identifiable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;
import io.realm.internal.RealmObjectProxy;
import io.realm.x2_2;

import java.util.HashMap;
import java.util.Map;

public class SettingsRecord extends RealmObject implements Identifiable, x2_2 {
    /**
     * Stored in the realmId column as the primary key, so each record has a distinct identifier;
     * getId returns it too.
     */
    @PrimaryKey
    @RealmField("realmId")
    String identifier;
    int order;
    boolean confirmed;

    @Override
    public String getTypeName() {
        return typeName;
    }

    /**
     * Holds the name of an ActionType constant, or null; getCategory and setCategory convert
     * between the two.
     */
    @Nullable
    @RealmField("actionTypeName")
    String typeName;

    @RealmField("actionParams")
    public @Nullable
    String attributes;

    @Override
    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }

    /**
     * For "a=1|b=2|c|d=1=2" the map is {a=1, b=2}: segments that do not split into exactly two
     * parts on "=" are skipped, and a repeated key keeps its last value. Returns null, not an
     * empty map, when there are no attributes.
     */
    public Map<String, String> getAttributeMap() {
        if (getAttributes() == null) {
            return null;
        }

        final Map<String, String> map = new HashMap<>();

        final String[] attributes = getAttributes().split("\\|");

        for (String attribute : attributes) {
            final String[] content = attribute.split("=");
            if (content.length == 2) {
                map.put(content[0], content[1]);
            }
        }

        return map;
    }

    /**
     * Returns the text before the first pipe, such as "a=1" for "a=1|b=2", or the whole string
     * when it has no pipe.
     */
    public String getFirstAttribute() {
        if (getAttributes() == null) {
            return null;
        }

        return getAttributes().split("\\|")[0];
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    /**
     * valueOf throws IllegalArgumentException when the stored name matches no ActionType constant.
     */
    public ActionType getCategory() {
        if (getTypeName() == null) {
            return null;
        }

        return ActionType.valueOf(getTypeName());
    }

    @Override
    public boolean isConfirmed() {
        return confirmed;
    }

    @Override
    public
    @Nullable
    String getAttributes() {
        return attributes;
    }

    /**
     * Stores the constant's name, so category must not be null.
     */
    public void setCategory(ActionType category) {
        setTypeName(category.name());
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public void setOrder(final int order) {
        this.order = order;
    }

    public @Override
    String getId() {
        return getIdentifier();
    }

    public void applyAttributes(@Nullable String attributes) {
        setAttributes(attributes);
    }

    /**
     * Stored in the name column; getName and setName read and write this same field.
     */
    @RealmField("name")
    public String description;

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setConfirmed(final boolean confirmed) {
        this.confirmed = confirmed;
    }

    @Override
    public void setTypeName(String name) {
        this.typeName = name;
    }

    @Override
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * When the instance is a Realm proxy subclass, the object context is attached as it is
     * constructed.
     */
    public SettingsRecord() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }



    // A location under the names EventParser uses: its name is the description, its action the
    // category (ActionType) and its action parameters the attributes.
    public String getName() { return description; }
    public void setName(String name) { description = name; }
    public void setActionType(ActionType actionType) { setCategory(actionType); }
    public void setActionParams(String actionParams) { setAttributes(actionParams); }
}
