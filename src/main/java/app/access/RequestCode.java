/*
 * Maps integer request codes to named constants and back. Each constant carries its own code, and
 * the reverse lookup turns any unknown code into UNDEFINED.
 */
package app.access;

public enum RequestCode {

    UNDEFINED(0),
    CORE_MAIN_ACTIVITY_REQUEST_CODE(1),
    START_SPONSOR_SPLASH_ACTIVITY_REQUEST_CODE(2),
    CALENDAR_REQUEST_CODE(3),
    ADD_CONTACT_REQUEST_CODE(6),
    DEFAULT_PERMISSION_REQUEST_CODE(4),
    MATCH_PROFILE(5),
    DASHBOARD_ACTIVIY_REQUEST_CODE(7),
    ROUTING_GATE_PICKER_ACTIVIY(8),
    MATCH_CONNECTION(9),
    MATCH_PROFILE_PICTURE(10),
    MATCH_PROFILE_INTERESTS(11);

    public final int requestCode;

    RequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * Scans values() for the first constant with a matching code. All codes are unique, so 4 finds
     * DEFAULT_PERMISSION_REQUEST_CODE and 42 falls through to UNDEFINED.
     */
    public static RequestCode getEnumForRequestCode(int requestCodeId) {
        for (RequestCode requestCode : RequestCode.values()) {
            if (requestCode.requestCode == requestCodeId) {
                return requestCode;
            }
        }
        return UNDEFINED;
    }
}
