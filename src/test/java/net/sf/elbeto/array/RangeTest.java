/*
 * Checks Range, an inclusive span of non-negative integers with NIL as its empty value. The tests
 * cover parsing from "[a..b]" or "[a]" and back, growing, shifting, sizing and listing indexes,
 * and the factories that build ranges from collections or bounds.
 */
package net.sf.elbeto.array;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class RangeTest {

    @Test
    public void valueOfParsesSingleBoundsAndNil() {
        assertEquals(new Range(3), Range.valueOf("[3]"));
        assertEquals(new Range(2, 5), Range.valueOf("[2..5]"));
        assertEquals("[2..5]", Range.valueOf("[2..5]").toString());
        assertEquals("[3]", Range.valueOf("[3]").toString());
        // Blank text and "[]" both give the NIL instance itself, not just an equal range.
        assertSame(Range.NIL, Range.valueOf(" "));
        assertSame(Range.NIL, Range.valueOf("[]"));
        assertEquals("[]", Range.NIL.toString());
    }

    @Test
    public void valueOfRefusesBadText() {
        // Text needs brackets, bounds must not be negative, and the lower bound must not exceed
        // the upper.
        assertThrows(IllegalArgumentException.class, () -> Range.valueOf("2..5"));
        assertThrows(IllegalArgumentException.class, () -> Range.valueOf("[-1]"));
        assertThrows(IllegalArgumentException.class, () -> Range.valueOf("[5..2]"));
    }

    @Test
    public void rulesHoldForRangesAndNil() {
        final Range range = new Range(2, 4);
        assertTrue(range.contains(2) && range.contains(4));
        assertFalse(range.contains(5) || Range.NIL.contains(0));
        // Expanding to an index already inside returns the same instance; an index outside moves
        // only the nearer bound.
        assertSame(range, range.expand(3));
        assertEquals(new Range(2, 7), range.expand(7));
        assertEquals(new Range(0, 4), range.expand(0));
        // Expanding NIL yields a one-element range.
        assertEquals(new Range(7), Range.NIL.expand(7));
        assertEquals(new Range(5, 7), range.offset(3));
        assertSame(Range.NIL, Range.NIL.offset(3));
        // Both bounds count, so 2..4 has three indexes.
        assertEquals(3, range.size());
        assertEquals(0, Range.NIL.size());
        assertArrayEquals(new int[] {2, 3, 4}, range.toIndexes());
        assertArrayEquals(new int[0], Range.NIL.toIndexes());
    }

    @Test
    public void nilEqualsNilOnly() {
        assertEquals(Range.NIL, Range.nil());
        assertTrue(Arrays.asList(Range.NIL).contains(Range.valueOf("[]")));
        assertNotEquals(Range.NIL, new Range(0));
        // The check runs both ways, since NIL and [0] must be unequal from either side.
        assertNotEquals(new Range(0), Range.NIL);
    }

    @Test
    public void factoriesBuildFromCollectionsAndBounds() {
        // A collection of three spans 0..2, and an empty collection gives NIL.
        assertEquals(new Range(0, 2), Range.from(Arrays.asList("a", "b", "c")));
        assertSame(Range.NIL, Range.from(Collections.emptyList()));
        // With a start of 2, three elements cover 2..4.
        assertEquals(new Range(2, 4), Range.from(2, Arrays.asList("a", "b", "c")));
        assertArrayEquals(new int[] {0, 1}, Range.indexes(Arrays.asList("a", "b")));
        assertArrayEquals(new int[] {3, 4}, Range.indexes(3, Arrays.asList("a", "b")));
        assertEquals("[1, 2, 3]", Range.toArray(1, 3).toString());
        assertEquals("[]", Range.NIL.toArray().toString());
        assertEquals("[n1, n2]", Range.toArray(1, 2, i -> "n" + i).toString());
        assertEquals(Arrays.asList("n1", "n2"), Range.toList(1, 2, i -> "n" + i));
        // The elements n1 and n2 are keyed by their text after the first character, so key "2"
        // finds n2.
        assertEquals("n2", Range.toIndexedArray(1, 2, i -> "n" + i, s -> s.substring(1)).getByIndex("2"));
    }
}
