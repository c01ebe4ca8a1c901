/*
 * Lists the category kinds, each paired with a lowercase string form that forStringRep maps back
 * to the constant.
 */
package app.catalog;

public enum CategoryType {
    EXHIBITOR("organization"), STAND_BINDING("standregistration"), EVENT("event"), EVENTDATE("eventdate"),
    NEWS("news"), PRODUCT("product"), TRADEMARK("trademark"), CUSTOM_ENTITY("customentity"), PERSON("person"),
    SOTUSER("sotuser"), MATCH("match"), JOBOFFER("joboffer");

    private String stringRep;

    CategoryType(String stringRepresentation) {
        stringRep = stringRepresentation;
    }

    /**
     * The search ignores case, so "Organization" gives EXHIBITOR. No match, including null, throws
     * IllegalArgumentException.
     */
    public static CategoryType forStringRep(String stringRepresentation) {
        for (CategoryType value : values()) {
            if (value.stringRep.equalsIgnoreCase(stringRepresentation))
                return value;
        }
        throw new IllegalArgumentException("no category type for string rep " + stringRepresentation);
    }

    public String stringRep() {
        return stringRep;
    }
}
