package app.userdata2;

import app.data.Identifiable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;

/**
 * One answer option of a profile question, stored as "UserAnswerOption" (see RealmSchemaMigration).
 * userDefined marks the option a user typed in. UserAnswerOptionRepository keeps the source flags in
 * dataSources and the import state in confirmed.
 */
public class AnswerOption extends RealmObject implements Identifiable {
    @PrimaryKey
    String realmId;
    int dataSources;
    boolean confirmed;
    public String value;
    public int orderNumber;
    public boolean userDefined;
    @RealmField("userQuestion")
    public UserQuestion question;

    @Override
    public String getId() {
        return realmId;
    }

    public void setId(String id) {
        this.realmId = id;
    }

    public String getRealmId() {
        return realmId;
    }

    public void setQuestion(UserQuestion question) {
        this.question = question;
    }

    public int getBitmask() {
        return dataSources;
    }

    public void setBitmask(int bitmask) {
        this.dataSources = bitmask;
    }

    public void setEnabled(boolean confirmed) {
        this.confirmed = confirmed;
    }
}
