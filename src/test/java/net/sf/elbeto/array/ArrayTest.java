/*
 * Checks that every Array operation returns a new Array whose event lists the changes leading from
 * its source, comparing the content and the event text together through assertArray. Most tests
 * call several operations on the one shared five-letter fixture and expect each result to start
 * from that fixture, so the operations must leave their source unchanged.
 */
package net.sf.elbeto.array;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class ArrayTest {

    /**
     * JUnit 4 builds a fresh test instance for each test method, so every test starts from these
     * five letters.
     */
    private final Array<String> letters = new Array<>("a", "b", "c", "d", "e");

    /**
     * The event text is the list of changes, each printed as type, index and element, so one
     * string checks both the order and the positions.
     */
    private static void assertArray(final String content, final String event, final Array<?> array) {
        assertEquals(content, array.toString());
        assertEquals(event, array.getArrayEvent().toString());
    }

    @Test
    public void newArrayRecordsEveryElementAsAdded() {
        assertArray("[a, b, c, d, e]", "[ADDED 0 a, ADDED 1 b, ADDED 2 c, ADDED 3 d, ADDED 4 e]", letters);
        assertArray("[x, y]", "[ADDED 0 x, ADDED 1 y]", new Array<>(Arrays.asList("x", "y")));
        // An empty array records no changes, so its event prints as an empty list.
        assertArray("[]", "[]", Array.empty());
    }

    @Test
    public void getAtRefusesNullAndGetOrNullGivesNullOutsideTheList() {
        assertEquals("c", letters.getAt(2));
        assertThrows(IllegalArgumentException.class, () -> letters.getAt(null));
        assertEquals("e", letters.getOrNull(4));
        // Index 5 is one past the last element and -1 is below the first; both give null rather
        // than an exception.
        assertNull(letters.getOrNull(5));
        assertNull(letters.getOrNull(-1));
    }

    @Test
    public void addAndInsertRecordAddedAtPositionsInTheNewList() {
        assertArray("[a, b, c, d, e, f]", "[ADDED 5 f]", letters.add("f"));
        // The recorded positions are those in the new list: x lands at 3 and y at 4, after which d
        // and e move up by two.
        assertArray("[a, b, c, x, y, d, e]", "[ADDED 3 x, ADDED 4 y]", letters.insert(3, "x", "y"));
        assertEquals("[a, b, c, d, e]", letters.toString());
    }

    @Test
    public void deleteRemovesHighestIndexFirstSkipsOutsideAndRepeats() {
        // d at 3 is recorded before b at 1, so removing the higher index first leaves the lower
        // index pointing at the same element.
        assertArray("[a, c, e]", "[DELETED 3 d, DELETED 1 b]", letters.delete(3, 1));
        // Both -1 and 5 fall outside 0..4 and are skipped, leaving the content unchanged and the
        // event empty.
        assertArray("[a, b, c, d, e]", "[]", letters.delete(-1, 5));
        // A repeated index removes and records its element once.
        assertArray("[a, c, d, e]", "[DELETED 1 b]", letters.delete(1, 1));
        assertArray("[a, b, c, d]", "[DELETED 4 e]", letters.delete(4, 4));
    }

    @Test
    public void removeDeletesTheElementOrReturnsTheSameArray() {
        assertArray("[a, b, d, e]", "[DELETED 2 c]", letters.remove("c"));
        // When the element is absent, the very same instance comes back rather than a copy.
        assertSame(letters, letters.remove("z"));
    }

    @Test
    public void filterRecordsDeletedAtSourcePositions() {
        // Unlike delete, filter records its deletions in ascending source order.
        assertArray("[a, c, e]", "[DELETED 1 b, DELETED 3 d]",
                letters.filter(s -> !s.equals("b") && !s.equals("d")));
    }

    @Test
    public void subClampsBoundsAndRecordsTrimmedPositions() {
        // The end bound is exclusive: sub(1, 3) keeps indexes 1 and 2 and records 0, 3 and 4 as
        // deleted.
        assertArray("[b, c]", "[DELETED 0 a, DELETED 3 d, DELETED 4 e]", letters.sub(1, 3));
        assertArray("[a, b, c, d, e]", "[]", letters.sub(-2, 9));
        // A start past the end, or an end clamped up to 0, keeps nothing, so every element is
        // recorded as deleted.
        assertArray("[]", "[DELETED 0 a, DELETED 1 b, DELETED 2 c, DELETED 3 d, DELETED 4 e]", letters.sub(4, 2));
        assertArray("[]", "[DELETED 0 a, DELETED 1 b, DELETED 2 c, DELETED 3 d, DELETED 4 e]", letters.sub(0, -1));
    }

    @Test
    public void updateRecordsTheNewElementAndReverseRecordsAllAdded() {
        assertArray("[a, b, z, d, e]", "[UPDATED 2 z]", letters.update(2, "z"));
        // Reverse records no moves; each element appears as ADDED at its new position.
        assertArray("[e, d, c, b, a]", "[ADDED 0 e, ADDED 1 d, ADDED 2 c, ADDED 3 b, ADDED 4 a]", letters.reverse());
    }

    @Test
    public void transformMapsAndIndexKeysUniquely() {
        assertArray("[1, 2, 3]", "[ADDED 0 1, ADDED 1 2, ADDED 2 3]",
                new Array<>("a", "bb", "ccc").transform(String::length));
        final Map<Integer, String> byLength = new Array<>("a", "bb").index(String::length);
        assertEquals("bb", byLength.get(2));
        // Both one-letter strings map to key 1, and index refuses the clash.
        assertThrows(IllegalArgumentException.class, () -> new Array<>("a", "b").index(String::length));
    }

    @Test
    public void serializedArrayReadsBackEqualWithItsEvent() throws Exception {
        // delete(1, 3) gives [a, c, e]; the check below shows that the event keeps its order
        // through serialization and that the second change is DELETED 1 b.
        final Array<String> deleted = letters.delete(1, 3);
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(deleted);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            final Array<?> read = (Array<?>) in.readObject();
            assertEquals(deleted, read);
            assertEquals("[DELETED 3 d, DELETED 1 b]", read.getArrayEvent().toString());
            assertEquals(ArrayEventType.DELETED, read.getArrayEvent().getChanges().get(1).getType());
        }
    }
}
