/*
 * Maps each entity kind to one bit of an int, so a set of kinds can be stored as a single number;
 * getBitmask packs an EnumSet into that int and parseBitmask unpacks it again.
 */
package app.data;

import java.util.EnumSet;

public enum EntityFlag {
    FLEX_NAVI(0),
    SPONSOR(1),
    EXHIBITOR(2),
    EXHIBITOR_CATEGORY(3),
    NEWS_CATEGORY(4),
    EVENT(5),
    EVENT_CATEGORY(6),
    EVENT_DATE_CATEGORY(7),
    PERSON(8),
    PERSON_FUNCTION(9),
    CUSTOM_ENTITY(10),
    CUSTOM_ENTITY_CATEGORY(11),
    HALLS(12),
    MATCH(13),
    MATCH_CATEGORY(14),
    PRODUCT(15),
    PRODUCT_CATEGORY(16),
    TRADEMARK(17),
    TRADEMARK_CATEGORY(18),
    NEWS(19),
    NEWS_SOURCE(20),
    ROUTING(21),
    STAND_BINDING_CATEGORY(22),
    MAGAZINE(23),
    PERSON_CATEGORY(24),
    SOTUSER_CATEGORY(25),
    JOB_OFFER(26),
    PROMOTION(27),
    LOCAL_NOTIFICATION_CONFIG(28),
    GEOFENCE(29);

    private final int bitValue;

    /**
     * Positions are limited to 0 to 30 so 1 << position stays a positive int; e.g. EXHIBITOR at 2
     * gets bitValue 4.
     */
    EntityFlag(int bitPosition){
        if (bitPosition < 0 || bitPosition > 30) {
            throw new IllegalArgumentException("int can only be shifted between 0 and 30");
        }

        this.bitValue = 1 << bitPosition;
    }

    /**
     * ORs the bit of every member, e.g. {SPONSOR, EXHIBITOR} gives 2 | 4 = 6; an empty set gives
     * 0.
     */
    public static int getBitmask(EnumSet<EntityFlag> set) {
        int bitmask = 0;
        for (EntityFlag elem : set) {
            bitmask |= elem.getBitValue();
        }
        return bitmask;
    }

    /**
     * Adds each constant whose bit is set, so 6 yields {SPONSOR, EXHIBITOR}; bits that no constant
     * owns are dropped.
     */
    public static EnumSet<EntityFlag> parseBitmask(int bitmask) {
        EnumSet<EntityFlag> set = EnumSet.noneOf(EntityFlag.class);
        for (EntityFlag elem : EntityFlag.values()) {
            if ((elem.getBitValue() & bitmask) != 0) {
                set.add(elem);
            }
        }
        return set;
    }

    public int getBitValue() {
        return bitValue;
    }
}
