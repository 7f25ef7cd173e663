/*
 * Models an inclusive span of integer indexes, or the shared NIL value for no indexes. It converts
 * a span to index arrays, Array instances and a bracketed text form. Static helpers derive the
 * span covering a collection's positions, which Array uses for its events. valueOf parses the
 * bracketed form that toString prints for non-negative ranges. Instances are immutable: expand and
 * offset return new ranges, or the receiver when nothing changes.
 */
package net.sf.elbeto.array;

import com.google.common.base.Function;
import com.google.common.primitives.Ints;

import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Range {

    /**
     * Accepts only unsigned decimal digits, as in "[4]" or "[2..7]"; spaces and signs do not
     * match.
     */
    public static final Pattern REGEX = Pattern.compile("^\\[(\\d+)(\\.\\.(\\d+))?\\]$");
    /**
     * Shared sentinel for an empty range: its from and to are both 0, but it contains nothing and
     * has size 0.
     */
    public static final Range NIL = new Range();

    public static Range from(final Collection<?> collection) {
        // A collection of n elements gives [0..n-1], and null or empty gives NIL. Three elements
        // give [0..2], and from(5, ...) shifts that to [5..7].
        return collection == null || collection.isEmpty()
            ? NIL
            : new Range(0, collection.size() - 1);
    }

    public static Range from(int offset, final Collection<?> collection) {
        return from(collection).offset(offset);
    }

    public static int[] indexes(final Collection<?> collection) {
        return from(collection).toIndexes();
    }

    public static int[] indexes(int offset, final Collection<?> collection) {
        return from(offset, collection).toIndexes();
    }

    public static Range nil() { return NIL; }

    public static Array<Integer> toArray(int from, int to) {
        return new Range(from, to).toArray();
    }

    public static <T> Array<T> toArray(int from, int to, final Function<Integer, T> creator) {
        return new Array<T>(toList(from, to, creator));
    }

    public static Range valueOf(final String value) {
        // Blank input and "[]" both give NIL, matching what toString prints for NIL.
        if (value == null || value.trim().length() == 0 || "[]".equals(value)) {
            return NIL;
        }
        final Matcher matcher = REGEX.matcher(value);
        if (matcher.matches()) {
            final String fromValue = matcher.group(1);
            // parseInt throws NumberFormatException when the digits exceed the int range.
            final int from = Integer.parseInt(fromValue, 10);
            final String toValue = matcher.group(3);
            if (toValue != null) {
                final int to = Integer.parseInt(toValue, 10);
                // A reversed pair such as "[5..2]" passes the pattern but is rejected by the
                // constructor.
                return new Range(from, to);
            } else {
                return new Range(from, from);
            }
        } else {
            throw new IllegalArgumentException("Wrong range expression: " + value);
        }
    }

    private final boolean nil;
    private final int from;
    private final int to;

    private Range() {
        this.nil = true;
        this.to = 0;
        this.from = 0;
    }

    public Range(int value) {
        this(value, value);
    }

    public Range(int from, int to) {
        // Both ends are inclusive, so from equal to to is a one-element range.
        if (from > to) {
            throw new IllegalArgumentException("From must be <= to");
        }
        this.nil = false;
        this.from = from;
        this.to = to;
    }

    public boolean contains(int index) {
        return !nil && index >= from && index <= to;
    }

    public boolean equals(final Object obj) {
        if (obj instanceof Range) {
            Range that = (Range) obj;
            // Two nil ranges are equal; a nil range never equals a non-nil one.
            if (isNil() || that.isNil()) {
                return isNil() && that.isNil();
            } else {
                return this.from == that.from && this.to == that.to;
            }
        }
        return false;
    }

    public Range expand(int target) {
        if (isNil()) {
            return new Range(target, target);
        }
        // A target already inside returns this same instance; otherwise the nearer end moves, so
        // [2..4] expanded by 7 gives [2..7].
        if (target >= from && target <= to) {
            return this;
        }
        int newFrom = Math.min(from, target);
        int newTo = Math.max(to, target);
        return new Range(newFrom, newTo);
    }

    public int getFrom() { return from; }

    public int getTo() { return to; }

    public int hashCode() {
        // Equal ranges have equal ends and so equal sums, which keeps this consistent with equals;
        // NIL hashes to 0.
        return from + to;
    }

    public boolean isNil() { return nil; }

    public boolean isSingleton() {
        return !nil && from == to;
    }

    public Range offset(int offset) {
        if (nil) {
            return this;
        } else {
            // Shifts both ends by the same amount, so the size is unchanged.
            return new Range(offset + from, offset + to);
        }
    }

    public int size() {
        if (isNil()) {
            return 0;
        } else {
            return to - from + 1;
        }
    }

    public Array<Integer> toArray() {
        if (isNil()) {
            return new Array<>(new Integer[0]);
        }
        return new Array<>(Ints.asList(toIndexes()));
    }

    public int[] toIndexes() {
        if (nil) {
            return new int[0];
        }
        // count matches size(): [3..5] yields {3, 4, 5}.
        int count = to - from + 1;
        int[] indexes = new int[count];
        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = from + i;
        }
        return indexes;
    }

    public String toString() {
        if (nil) { return "[]"; }
        if (from == to) { return "[" + from + "]"; } else { return "[" + from + ".." + to + "]"; }
    }

    public static <T, K> IndexedArray<T, K> toIndexedArray(int from, int to, final Function<Integer, T> creator, final Function<T, K> indexer) {
        // creator is applied to each integer from from to to inclusive, and the values are then
        // indexed, so duplicate keys throw and from greater than to is rejected by the Range
        // constructor.
        Array<Integer> range = toArray(from, to);
        Array<T> items = range.transform(creator);
        return new IndexedArray<T, K>(indexer, items);
    }

    public static <T> List<T> toList(int from, int to, final Function<Integer, T> creator) {
        Array<Integer> range = toArray(from, to);
        Array<T> items = range.transform(creator);
        // Returns the immutable list held by the built Array.
        return items.toList();
    }

}
