/*
 * Provides an immutable list of elements in which every change returns a new instance instead of
 * altering the receiver. Each editing method copies the internal list into an ArrayList and
 * applies the change. It then passes the result to createNewArray together with an ArrayEvent
 * describing the affected positions, and subclasses override createNewArray to keep their own
 * type. The event stored on an instance therefore tells what produced it, and a freshly built
 * array reports all of its positions as ADDED. Reads such as get, indexOf and iteration go
 * straight to the internal list.
 */
package net.sf.elbeto.array;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.google.common.primitives.Ints;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.elbeto.common.AnnotatedSupport;

public class Array<T> extends AnnotatedSupport implements Iterable<T>, Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Each call builds a new instance over an empty list, and its event is ADDED with no indexes.
     */
    public static <V> Array<V> empty() { return new Array<>(Collections.emptyList()); }

    /**
     * Held as a Guava ImmutableList, so it cannot change after construction, and null elements are
     * rejected when it is built.
     */
    private final List<T> list;
    /**
     * Describes the change that produced this instance from the list it was derived from.
     */
    private final ArrayEvent<T> arrayEvent;

    public Array(final Collection<T> elements) { this(elements, null); }

    protected Array(final Collection<T> elements, final ArrayEvent<T> event)
    {
        list = ImmutableList.copyOf(elements);
        // A null event stands for a fresh array, so every position from 0 to size-1 is reported as
        // ADDED; for three elements the indexes are 0, 1 and 2.
        this.arrayEvent = event == null ? ArrayEvent.from(list, ArrayEventType.ADDED, Range.indexes(list)) : event;
    }

    public Array(final T... elements) { this(Arrays.asList(elements), null); }

    public Array<T> add(final Array<T> elements) { return add(elements.toList()); }

    /**
     * Appending is inserting at the current length, so the resulting events carry indexes from the
     * old length onward.
     */
    public Array<T> add(final Collection<T> elements) { return insert(length(), elements); }

    public Array<T> add(final T... elements) { return add(Arrays.asList(elements)); }

    public Array<T> remove(T element)
    {
        // Only the first element equal to the argument is deleted; when none is found, the same
        // instance comes back and no new event is produced.
        final int position = indexOf(element);
        if (position < 0)
        {
            return this;
        }
        return delete(position);
    }

    public Array<T> delete(final int... indexes)
    {
        // Sorts the caller's array in place; ascending order lets the loop walk from the highest
        // index down, so removing one element never shifts an index still waiting to be removed.
        Arrays.sort(indexes); // sort the indexes
        final ArrayEvent<T> event = new ArrayEvent<>();
        final List<T> newList = new ArrayList<>(list);
        for (int i = indexes.length - 1; i >= 0; i--)
        {
            // Indexes below zero or at or beyond the original size are skipped silently. For
            // example, {3, 1, 3} sorts to {1, 3, 3}; index 3 goes once, its repeat is skipped,
            // then index 1 goes, and both are recorded as DELETED at their original positions.
            int index = indexes[i];
            // A duplicated index is removed once: after sorting, a repeat stands next to its twin.
            if (index >= 0 && index < list.size() && (i == indexes.length - 1 || index != indexes[i + 1]))
            {
                T removed = newList.remove(index); // delete in reverse order
                if (removed != null)
                {
                    event.add(index, ArrayEventType.DELETED, removed);
                }
            }
        }
        return createNewArray(newList, event);
    }

    public boolean equals(final Object o)
    {
        // Only the element lists are compared and the stored event plays no part, which keeps this
        // consistent with hashCode.
        if (o instanceof Array)
        {
            return list.equals(((Array) o).list);
        }
        return false;
    }

    public int indexOf(T element) { return list.indexOf(element); }

    public Array<T> filter(final Predicate<T> predicate)
    {
        final List<Integer> removedIndexes = new ArrayList<>();
        final List<T> newList = new ArrayList<>(list);
        // index counts every element, kept or not, so recorded indexes are positions in the
        // original list: filtering [a, b, c] to keep only b records 0 and 2.
        int index = 0;
        for (final Iterator<T> i = newList.iterator(); i.hasNext(); )
        {
            final T element = i.next();
            if (!predicate.apply(element))
            {
                i.remove();
                removedIndexes.add(index);
            }
            index++;
        }
        final ArrayEvent<T> event = ArrayEvent.from(list, ArrayEventType.DELETED, Ints.toArray(removedIndexes));
        return createNewArray(newList, event);
    }

    public T get(int index) { return list.get(index); }

    public ArrayEvent<T> getArrayEvent() { return arrayEvent; }

    public T getAt(Integer index)
    {
        // The null check comes before unboxing, which would otherwise fail with a
        // NullPointerException instead of this message.
        if (index == null)
        {
            throw new IllegalArgumentException("index must be not null");
        }
        return get(index);
    }

    public int getLength() { return list.size(); }

    public int size() { return getLength(); }

    /**
     * An index outside the list, below it or past its end, gives null.
     */
    public T getOrNull(int index)
    {
        if (index < 0 || index >= list.size())
        {
            return null;
        }
        return get(index);
    }

    public int hashCode() { return list.hashCode(); }

    /**
     * Maps.uniqueIndex throws IllegalArgumentException when two elements share a key, and the map
     * iterates in element order.
     */
    public <K> Map<K, T> index(final Function<T, K> indexer) { return Maps.uniqueIndex(this, indexer); }

    public Array<T> insert(final int position, final Collection<T> elements)
    {
        final List<T> newList = new ArrayList<>(list);
        // ArrayList.addAll throws IndexOutOfBoundsException for a position below zero or past the
        // length. Events use positions in the new list: inserting [x, y] at 2 records ADDED at 2
        // and 3.
        newList.addAll(position, elements);
        final ArrayEvent<T> event = new ArrayEvent<>();
        int index = 0;
        for (final T element : elements)
        {
            event.add(index + position, ArrayEventType.ADDED, element);
            index++;
        }
        return createNewArray(newList, event);
    }

    /**
     * Every derived operation except transform builds its result here, so a subclass overriding
     * this keeps its type and state across add, remove, delete, filter, insert, sub, update and
     * reverse.
     */
    protected Array<T> createNewArray(final List<T> newList, final ArrayEvent<T> event) {
        return new Array<>(newList, event);
    }

    public Array<T> insert(final int position, final T... items) { return insert(position, Arrays.asList(items)); }

    public boolean isEmpty() { return list.isEmpty(); }

    @Override
    public Iterator<T> iterator() { return list.iterator(); }

    public int length() { return getLength(); }

    public Array<T> sub(int startIndex, int endIndex)
    {
        // endIndex is exclusive, and both bounds are clamped into 0..length, so out-of-range
        // arguments shrink the result instead of throwing. On five elements, sub(1, 3) keeps
        // indexes 1 and 2 and records 0, 3 and 4 as DELETED against the original list.
        int len = list.size();
        if (startIndex < 0)
        {
            startIndex = 0;
        }
        if (endIndex > len)
        {
            endIndex = len;
        }
        if (endIndex < 0)
        {
            endIndex = 0;
        }
        if (startIndex > endIndex)
        {
            startIndex = endIndex; // will result in an empty array
        }
        List<T> newList = new ArrayList<>(list);
        // subList is a view of the copy; the constructor copies it again into an immutable list.
        newList = newList.subList(startIndex, endIndex);
        final List<Integer> removedIndexes = new ArrayList<>();
        if (startIndex > 0)
        {
            removedIndexes.addAll(Ints.asList(new Range(0, startIndex - 1).toIndexes()));
        }
        if (endIndex < len)
        {
            removedIndexes.addAll(Ints.asList(new Range(endIndex, len - 1).toIndexes()));
        }
        return createNewArray(newList, ArrayEvent.from(list, ArrayEventType.DELETED, Ints.toArray(removedIndexes)));
    }

    /**
     * Returns the internal immutable list itself, so mutating calls on it throw
     * UnsupportedOperationException.
     */
    public List<T> toList() { return list; }

    public String toString() { return list.toString(); }

    public <V> Array<V> transform(final Function<? super T, V> transform)
    {
        // Collections2.transform is a lazy view, but the constructor copies it, so the function
        // runs once per element right away; the result is a plain Array whose event marks every
        // position ADDED.
        return new Array<>(Collections2.transform(list, transform));
    }

    public Array<T> update(int index, T newElement)
    {
        final List<T> newList = new ArrayList<>(list);
        // set throws IndexOutOfBoundsException for an index outside the list, and the event
        // records only the new element.
        newList.set(index, newElement);
        return createNewArray(newList, new ArrayEvent<T>()
                .add(index, ArrayEventType.UPDATED, newElement));
    }

    public Array<T> reverse() {
        final List<T> reversedList = new ArrayList<>(list);
        Collections.reverse(reversedList);
        // A null event makes the constructor report every position as ADDED rather than describing
        // a move.
        return createNewArray(reversedList, null);
    }

}
