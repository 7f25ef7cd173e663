package net.sf.elbeto.array;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Changes that lead from the source of an Array to the Array that carries this event, in
 * recording order.
 */
public class ArrayEvent<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Records type at each index, in the order given, with the element that list holds there.
     */
    public static <T> ArrayEvent<T> from(final List<T> list, final ArrayEventType type, final int... indexes) {
        // Indexes are recorded in the order given, not sorted. An index outside the list fails in
        // List.get before anything is recorded for it.
        final ArrayEvent<T> event = new ArrayEvent<>();
        for (final int index : indexes) {
            event.add(index, type, list.get(index));
        }
        return event;
    }

    private final List<Change<T>> changes = new ArrayList<>();

    /**
     * Records one change after those already recorded.
     */
    public ArrayEvent<T> add(final int index, final ArrayEventType type, final T element) {
        // Returns this so that several changes can be chained on one event.
        changes.add(new Change<>(index, type, element));
        return this;
    }

    /**
     * This is a read-only view, so changes added later show through it.
     */
    public List<Change<T>> getChanges() { return Collections.unmodifiableList(changes); }

    public String toString() { return changes.toString(); }

    /**
     * One recorded change: its kind, its index and the element concerned.
     */
    public static final class Change<T> implements Serializable {

        private static final long serialVersionUID = 1L;

        private final int index;
        private final ArrayEventType type;
        private final T element;

        private Change(final int index, final ArrayEventType type, final T element) {
            this.index = index;
            this.type = type;
            this.element = element;
        }

        public int getIndex() { return index; }

        public ArrayEventType getType() { return type; }

        public T getElement() { return element; }

        /**
         * The form "TYPE index element" is the form that tests compare the event text against.
         */
        public String toString() { return type + " " + index + " " + element; }
    }
}
