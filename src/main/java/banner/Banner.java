package banner;

/**
 * One banner of a place: its image (a URL, file:// for downloaded files) and the action a tap
 * starts (actionKind is an ActionType value, actionParam its parameter).
 */
public class Banner {

    private final String id;
    private final String url;
    private final BannerPlace content;
    private String actionKind;
    private String actionParam;

    public Banner(String id, String url, BannerPlace content) {
        this.id = id;
        this.url = url;
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The place this banner was loaded for.
     */
    public BannerPlace getContent() {
        return content;
    }

    public String getActionKind() {
        return actionKind;
    }

    public void setActionKind(String actionKind) {
        this.actionKind = actionKind;
    }

    public String getActionParam() {
        return actionParam;
    }

    public void setActionParam(String actionParam) {
        this.actionParam = actionParam;
    }
}
