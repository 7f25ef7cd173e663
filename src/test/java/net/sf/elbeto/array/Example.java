/*
 * Prints an Array and its event, then the results of a delete and an insert, each event relative
 * to its immediate source, then a length-keyed IndexedArray and a parsed Range.
 */
package net.sf.elbeto.array;

/**
 * Short example of the library in use. Run it with: mvn -q test-compile exec:java
 */
public final class Example {

    public static void main(final String[] args) {
        final Array<String> letters = new Array<>("a", "b", "c", "d", "e");
        System.out.println(letters + " " + letters.getArrayEvent());
        final Array<String> deleted = letters.delete(1, 3);
        System.out.println(deleted + " " + deleted.getArrayEvent());
        // Following the rule in ArrayTest, inserting into [a, c, e] should record ADDED 1 x and
        // ADDED 2 y.
        final Array<String> inserted = deleted.insert(1, "x", "y");
        System.out.println(inserted + " " + inserted.getArrayEvent());

        final IndexedArray<String, Integer> byLength = new IndexedArray<>(String::length, "a", "bb", "ccc");
        System.out.println(byLength + " key 2 -> " + byLength.getByIndex(2));

        // The bounds are inclusive, so this range should have size 4.
        final Range range = Range.valueOf("[2..5]");
        System.out.println(range + " size " + range.size() + " -> " + range.toArray());
    }
}
