/*
 * Immutable holder of two data characters and one finder pattern, plus an inverse flag set at
 * construction. Equality and hashing treat a null member as equal only to null and ignore the
 * flag. The getters and hasNoSecond let callers read the parts, and no setters exist.
 */
package app.pairs;

import com.google.zxing.oned.rss.DataCharacter;
import com.google.zxing.oned.rss.FinderPattern;

final class EdgePair {
    private final DataCharacter first;
    private final boolean inverse;
    private final DataCharacter second;
    private final FinderPattern third;

    EdgePair(DataCharacter mk1, DataCharacter mk2, FinderPattern md, boolean b) {
        this.first = mk1;
        this.second = mk2;
        this.third = md;
        this.inverse = b;
    }

    private static boolean equalsNullSafe(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    private static int hashOrZero(Object a) {
        return a == null ? 0 : a.hashCode();
    }

    FinderPattern getThird() {
        return this.third;
    }

    DataCharacter getFirst() {
        return this.first;
    }

    DataCharacter getSecond() {
        return this.second;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof EdgePair)) {
            return false;
        }
        EdgePair edgePair = (EdgePair) obj;
        // Two pairs are equal when first, second and third match pairwise, so pairs that differ
        // only in the inverse flag are equal.
        return equalsNullSafe(this.first, edgePair.first) && equalsNullSafe(this.second, edgePair.second) && equalsNullSafe(this.third, edgePair.third);
    }

    public boolean hasNoSecond() {
        return this.second == null;
    }

    public int hashCode() {
        // XORs the three member hashes, counting each null as 0, which keeps the hash consistent
        // with equals.
        return hashOrZero(this.first) ^ hashOrZero(this.second) ^ hashOrZero(this.third);
    }

    public String toString() {
        return "[ " + this.first + " , " + this.second + " : " + (this.third == null ? "null" : Integer.valueOf(this.third.getValue())) + " ]";
    }
}
