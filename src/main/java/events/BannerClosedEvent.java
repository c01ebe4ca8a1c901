package events;

/**
 * Posted when the sponsor splash closes. resultCode is 1 when the user tapped the banner and 0
 * otherwise; placeId and bannerIndex name the banner that was shown.
 */
public class BannerClosedEvent {

    private final int resultCode;
    private final String placeId;
    private final int bannerIndex;

    public BannerClosedEvent(int resultCode, String placeId, int bannerIndex) {
        this.resultCode = resultCode;
        this.placeId = placeId;
        this.bannerIndex = bannerIndex;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getPlaceId() {
        return placeId;
    }

    public int getBannerIndex() {
        return bannerIndex;
    }
}
