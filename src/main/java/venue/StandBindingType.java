package venue;

/**
 * How an exhibitor is placed on a stand: its main stand, a further (secondary) one, or a special
 * placement. The exhibitor XML names it in the binding's "type" attribute.
 */
public enum StandBindingType {
    MAIN,
    SECONDARY,
    SPECIAL;

    /** The constant whose name matches the type attribute, ignoring case; any other value is SECONDARY. */
    public static StandBindingType forTypeName(String typeName) {
        for (StandBindingType type : values()) {
            if (type.name().equalsIgnoreCase(typeName)) {
                return type;
            }
        }
        return SECONDARY;
    }
}
