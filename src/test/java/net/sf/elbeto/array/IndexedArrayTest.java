/*
 * Checks IndexedArray, which keys its elements by a function and refuses duplicate keys. The tests
 * expect every operation, including add, insert, update, delete, reverse, sub, filter and
 * transform, to return a new IndexedArray with its keys rebuilt.
 */
package net.sf.elbeto.array;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;

import org.junit.Test;

public class IndexedArrayTest {

    /**
     * The keys are lengths 3, 1 and 2, kept in element order rather than sorted.
     */
    private final IndexedArray<String, Integer> byLength = new IndexedArray<>(String::length, "ccc", "a", "bb");

    @Test
    public void looksUpByKeyWithKeysInElementOrder() {
        assertEquals("bb", byLength.getByIndex(2));
        assertEquals(Arrays.asList(3, 1, 2), byLength.getKeyList());
    }

    @Test
    public void refusesDuplicateKeys() {
        assertThrows(IllegalArgumentException.class, () -> new IndexedArray<>(String::length, "a", "b"));
        // dd has length 2, which clashes with bb; the next case clashes only between the two new
        // elements.
        assertThrows(IllegalArgumentException.class, () -> byLength.add("dd"));
        assertThrows(IllegalArgumentException.class, () -> byLength.add("dddd", "eeee"));
        assertThrows(IllegalArgumentException.class, () -> byLength.insert(0, "dd"));
        assertThrows(IllegalArgumentException.class, () -> byLength.update(0, "dd"));
        // Replacing bb with zz keeps key 2, because the replaced element no longer holds that key.
        assertEquals("{3=ccc, 1=a, 2=zz}", byLength.update(2, "zz").toString());
    }

    @Test
    public void changesStayIndexedWithRebuiltKeys() {
        // Adding gives [ccc, a, bb, dddd], deleting index 0 gives [a, bb, dddd], and reversing
        // gives keys 4, 2 and 1.
        final IndexedArray<String, Integer> changed = byLength.add("dddd").delete(0).reverse();
        assertEquals("{4=dddd, 2=bb, 1=a}", changed.toString());
        assertEquals("a", changed.getByIndex(1));
        // sub(1, 3) keeps [a, bb], and the filter leaves only bb, whose key is 2.
        assertEquals(Arrays.asList(2), byLength.sub(1, 3).filter(s -> s.length() > 1).getKeyList());
    }

    @Test
    public void filterOnKeysRecordsDeleted() {
        final IndexedArray<String, Integer> filtered =
                new IndexedArray<>(String::length, "a", "bb", "ccc").filterOnKeys(k -> k > 1);
        assertEquals("{2=bb, 3=ccc}", filtered.toString());
        // Only a fails the key test, so the event records a single deletion at index 0.
        assertEquals("[DELETED 0 a]", filtered.getArrayEvent().toString());
    }

    @Test
    public void transformWithNewIndexerRekeys() {
        // The second function becomes the new indexer, so the keys are the upper-case first
        // letters.
        final IndexedArray<String, String> upper = byLength.transform(String::toUpperCase, s -> s.substring(0, 1));
        assertEquals("CCC", upper.getByIndex("C"));
        assertEquals(Arrays.asList("C", "A", "B"), upper.getKeyList());
    }
}
