package links;

import io.realm.RealmObject;
import io.realm.annotations.RealmClass;

/**
 * A link that an entity carries (exhibitor, event, product, trademark, news item, job offer): its
 * action kind, the URL or parameter it opens, and the label shown for it, as the parsers read them
 * from the link elements' type, url and text attributes.
 */
@RealmClass(name = "Link")
public class JobOfferLink extends RealmObject {
    private String type;
    private String url;
    private String text;
    private int dataSourceMask;
    private boolean confirmed;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getDataSourceMask() {
        return dataSourceMask;
    }

    public void setDataSourceMask(int dataSourceMask) {
        this.dataSourceMask = dataSourceMask;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }
}
