package app.userdata2;

import app.data.Identifiable;

import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;

/**
 * A profile question of the matchmaking profile, stored as "UserQuestion" (see RealmSchemaMigration);
 * its answer options link back to it. UserQuestionRepository keeps the source flags in dataSources and
 * the import state in confirmed.
 */
public class UserQuestion extends RealmObject implements Identifiable {
    @PrimaryKey
    String realmId;
    int dataSources;
    boolean confirmed;
    public int orderNumber;
    public String text;
    public boolean allowUserDefinedAnswerOption;
    @RealmField("minAnswerCount")
    public int minAnswers;
    @RealmField("maxAnswerCount")
    public int maxAnswers;

    @LinkingObjects("question")
    public final RealmResults<AnswerOption> answerOptions = null;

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
