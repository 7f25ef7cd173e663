/*
 * Extends the immutable array with a lookup map from a key to its element, where an indexer
 * function computes the key from each element. Every instance rebuilds the map when constructed.
 * The overridden createNewArray passes the indexer along, so each derived array is again indexed
 * and its keys stay unique. Adding, inserting and updating check new keys against existing ones
 * before delegating to the base class, and the overrides cast its results back to this type.
 */
package net.sf.elbeto.array;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Maps;
import com.google.common.primitives.Ints;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class IndexedArray<T, K> extends Array<T> {

    private final Function<? super T, K> indexer;
    /**
     * Built by Maps.uniqueIndex in every constructor, so any duplicate key makes construction
     * throw IllegalArgumentException; its iteration order follows element order.
     */
    private final Map<K, T> index;

    public IndexedArray(final Function<? super T, K> indexer, final Array<T> elements) {
        super(elements.toList());
        this.indexer = indexer;
        this.index = Maps.uniqueIndex(this, indexer);
    }

    public IndexedArray(final Function<? super T, K> indexer, final Collection<T> elements) {
        super(elements);
        this.indexer = indexer;
        this.index = Maps.uniqueIndex(this, indexer);
    }

    public IndexedArray(final Function<? super T, K> indexer, final T... elements) {
        super(elements);
        this.indexer = indexer;
        this.index = Maps.uniqueIndex(this, indexer);
    }

    /**
     * Used by createNewArray and filterOnKeys to carry the change event into the new indexed
     * instance.
     */
    protected IndexedArray(final Collection<T> elements, final ArrayEvent<T> event,
                           final Function<? super T, K> indexer) {
        super(elements, event);
        this.indexer = indexer;
        this.index = Maps.uniqueIndex(this, indexer);
    }

    public Function<? super T, K> getIndexer() { return indexer; }

    public T getByIndex(final K key) {
        // Returns null when no element has the key.
        return index.get(key);
    }

    public Array<K> getKeyArray() {
        return new Array<>(index.keySet());
    }

    public Set<K> getKeys() { return index.keySet(); }

    /**
     * A fresh copy of the keys in element order, so position i holds the key of element i.
     */
    public List<K> getKeyList() { return new ArrayList<>(index.keySet()); }

    public IndexedArray<T, K> filterOnKeys(final Predicate<K> predicate)
    {
        final List<Integer> removedIndexes = new ArrayList<>();
        final List<K> keyList = getKeyList();
        final List<T> initialList = toList();
        final List<T> newList = new ArrayList<T>(initialList);
        int index = 0;
        // Walks elements and keys in step, relying on the key list sharing element order; as in
        // filter, the removed indexes are original positions.
        for (final Iterator<T> i = newList.iterator(); i.hasNext(); )
        {
            i.next();
            final K key = keyList.get(index);
            if (!predicate.apply(key))
            {
                i.remove();
                removedIndexes.add(index);
            }
            index++;
        }
        final ArrayEvent<T> event = ArrayEvent.from(initialList, ArrayEventType.DELETED, Ints.toArray(removedIndexes));
        return new IndexedArray<T, K>(newList, event, indexer);
    }

    public <V, L> IndexedArray<V, L> transform(final Function<? super T, V> valueTransform,
                                               final Function<? super V, L> newIndexer) {
        // Calls the inherited one-argument transform, which yields a plain Array; re-indexing it
        // under newIndexer throws if two new values share a key.
        final Array<V> newValues = transform(valueTransform);
        return new IndexedArray<V, L>(newIndexer, newValues);
    }

    @Override
    protected Array<T> createNewArray(final List<T> newList, final ArrayEvent<T> event) {
        // Keeps the indexer so that base-class operations return IndexedArray instances, which the
        // casts in the overrides below depend on.
        return new IndexedArray<T, K>(newList, event, indexer);
    }

    @Override
    public IndexedArray<T, K> add(final Array<T> elements) {
        checkKeys(elements.toList());
        return (IndexedArray<T, K>) super.add(elements);
    }

    @Override
    public IndexedArray<T, K> add(final Collection<T> elements) {
        // Checking up front reports the duplicate key before any copy is made.
        checkKeys(elements);
        return (IndexedArray<T, K>) super.add(elements);
    }

    @Override
    public IndexedArray<T, K> add(final T... elements) {
        checkKeys(Arrays.asList(elements));
        // super.add turns the varargs into a list and calls add(Collection), which dispatches back
        // to the override here, so the keys are checked again along the way.
        return (IndexedArray<T, K>) super.add(elements);
    }

    @Override
    public IndexedArray<T, K> delete(final int... indexes) {
        return (IndexedArray<T, K>) super.delete(indexes);
    }

    @Override
    public IndexedArray<T, K> filter(final Predicate<T> predicate) {
        return (IndexedArray<T, K>) super.filter(predicate);
    }

    @Override
    public IndexedArray<T, K> insert(final int position, final T... items) {
        checkKeys(Arrays.asList(items));
        return (IndexedArray<T, K>) super.insert(position, items);
    }

    @Override
    public IndexedArray<T, K> sub(final int startIndex, final int endIndex) {
        return (IndexedArray<T, K>) super.sub(startIndex, endIndex);
    }

    @Override
    public IndexedArray<T, K> update(final int index, final T newElement) {
        final K oldKey = indexer.apply(get(index));
        final K newKey = indexer.apply(newElement);
        // Keeping the same key at this position is allowed, and only a key held by another element
        // is rejected. With keys {a, b}, replacing a's element with one keyed a passes, while one
        // keyed b throws.
        if (!newKey.equals(oldKey) && this.index.containsKey(newKey)) {
            throw new IllegalArgumentException(String.format("An indexed array cannot contain duplicate keys: %s", newKey));
        }
        return (IndexedArray<T, K>) super.update(index, newElement);
    }

    @Override
    public IndexedArray<T, K> reverse() { return (IndexedArray<T, K>) super.reverse(); }

    @Override
    public IndexedArray<T, K> insert(final int position, final Collection<T> elements) {
        checkKeys(elements);
        return (IndexedArray<T, K>) super.insert(position, elements);
    }

    protected void checkKeys(final Collection<T> elements) {
        // Works on a copy of the current keys and adds each new key to it, so duplicates within
        // the batch are caught too: with existing {a}, a batch keyed [b, b] fails on the second b.
        final Set<K> keys = new HashSet<K>(this.index.keySet());
        for (final T element : elements) {
            final K key = indexer.apply(element);
            if (keys.contains(key)) {
                throw new IllegalArgumentException(String.format("An indexed array cannot contain duplicate keys: %s", key));
            }
            keys.add(key);
        }
    }

    @Override
    public String toString() { return index.toString(); }
}
