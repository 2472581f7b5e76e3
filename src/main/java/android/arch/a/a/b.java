package android.arch.a.a;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Linked list of key-value entries, iterable in both directions.
 * It is NOT thread safe.
 */
public class b<K, V> implements Iterable<Map.Entry<K, V>> {

    // eldest entry
    private Entry<K, V> start;
    // newest entry
    private Entry<K, V> end;
    // iterators handed out
    private WeakHashMap<Object, Boolean> iterators = new WeakHashMap<>();
    // number of entries
    private int size = 0;

    /**
     * Appends an entry, which becomes the newest
     *
     * @param key   the key
     * @param value the value
     * @return the new entry
     */
    public Map.Entry<K, V> put(K key, V value) {
        Entry<K, V> entry = new Entry<>();
        entry.key = key;
        entry.value = value;
        // The first entry is both the eldest and the newest; a later one links after the newest.
        if (this.end == null) {
            this.start = entry;
        } else {
            this.end.next = entry;
            entry.previous = this.end;
        }
        this.end = entry;
        this.size++;
        return entry;
    }

    /**
     * The number of entries
     *
     * @return the size
     */
    public int size() {
        return size;
    }

    /**
     * Iterator in descending order
     *
     * @return the descending iterator
     */
    public Iterator<Map.Entry<K, V>> descendingIterator() {
        // Runs from the newest entry back to the eldest. It is registered in a WeakHashMap, so an
        // iterator the caller drops is not kept alive by iterators.
        DescendingIterator<K, V> iterator = new DescendingIterator<>(this.end, this.start);
        this.iterators.put(iterator, false);
        return iterator;
    }

    /**
     * Iterator from the eldest entry, which also reaches entries appended during its life.
     *
     * @return the iterator
     */
    public b<K, V>.IteratorWithAdditions iteratorWithAdditions() {
        // Reads the eldest entry on its first next() call, and follows links until there is no
        // newer entry. Entries appended while it lives are therefore reached.
        IteratorWithAdditions iterator = new IteratorWithAdditions();
        this.iterators.put(iterator, false);
        return iterator;
    }

    /**
     * The eldest added element, or null, if collections is empty
     *
     * @return the eldest
     */
    public Map.Entry<K, V> eldest() {
        return this.start;
    }

    /**
     * The newest added element, or null, if collections is empty
     *
     * @return the newest
     */
    public Map.Entry<K, V> newest() {
        return this.end;
    }

    @Override
    public boolean equals(Object obj) {
        boolean returnValue = false;
        if (obj == this) {
            returnValue = true;
        } else if (obj instanceof b) {
            b other = (b) obj;
            // Lists of different sizes are never equal. Otherwise entries are compared pairwise,
            // from eldest to newest.
            if (size() == other.size()) {
                Iterator<Map.Entry<K, V>> iterator = iterator();
                Iterator otherIter = other.iterator();
                Map.Entry<K, V> current;
                Object otherEntry;
                do {
                    if (!iterator.hasNext() || !otherIter.hasNext()) {
                        // Equal only if both lists run out at the same time.
                        return !iterator.hasNext() && !otherIter.hasNext();
                    }
                    current = iterator.next();
                    otherEntry = otherIter.next();
                } while ((current != null || otherEntry == null) && (current == null || current.equals(otherEntry)));
            }
        }
        return returnValue;
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        // Stops at the entry that is newest at creation, so entries appended later are not
        // visited.
        AscendingIterator<K, V> iterator = new AscendingIterator<>(this.start, this.end);
        this.iterators.put(iterator, false);
        return iterator;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        Iterator<Map.Entry<K, V>> iterator = this.iterator();

        while (iterator.hasNext()) {
            sb.append(iterator.next().toString());
            if (iterator.hasNext()) {
                sb.append(", ");
            }
        }

        sb.append("]");
        return sb.toString();
    }

    /**
     * Entry of the list: key, value and links to the neighbouring entries.
     */
    static class Entry<K, V> implements Map.Entry<K, V> {
        // key
        K key;
        // value
        V value;
        // next (newer) entry
        Entry<K, V> next;
        // previous (older) entry
        Entry<K, V> previous;

        @Override
        public boolean equals(Object obj) {
            boolean returnValue = true;
            if (obj != this) {
                if (!(obj instanceof Entry)) {
                    returnValue = false;
                } else {
                    Entry entry = (Entry) obj;
                    // Keys and values must be non-null, since equals is called on them directly.
                    if (!this.key.equals(entry.key) || !this.value.equals(entry.value)) {
                        returnValue = false;
                    }
                }
            }
            return returnValue;
        }

        @Override
        public K getKey() {
            return this.key;
        }

        @Override
        public V getValue() {
            return this.value;
        }

        @Override
        public V setValue(V value) {
            // Entries are read-only through Map.Entry.
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            // Gives "key=value"; the list's toString joins these as in "[a=1, b=2]", or "[]" when
            // empty.
            return this.key + "=" + this.value;
        }
    }

    /**
     * Iterator that follows the next links from the eldest entry.
     */
    private class IteratorWithAdditions implements Iterator<Map.Entry<K, V>> {
        // current entry
        private Entry<K, V> current;
        // true until next() is first called
        private boolean beforeStart = true;

        @Override
        public boolean hasNext() {
            boolean returnValue = true;
            if (this.beforeStart) {
                if (b.this.start == null) {
                    returnValue = false;
                }
            } else if (this.current == null || this.current.next == null) {
                returnValue = false;
            }
            return returnValue;
        }

        @Override
        public Map.Entry<K, V> next() {
            if (this.beforeStart) {
                this.beforeStart = false;
                this.current = b.this.start;
            } else {
                this.current = this.current != null ? this.current.next : null;
            }

            // Past the end this returns null rather than throwing NoSuchElementException.
            return this.current;
        }
    }

    /**
     * Iterator in descending order.
     */
    private static class DescendingIterator<K, V> extends ListIterator<K, V> {
        DescendingIterator(Entry<K, V> start, Entry<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        Entry<K, V> forward(Entry<K, V> node) {
            return node.previous;
        }
    }

    /**
     * Iterator in ascending order.
     */
    static class AscendingIterator<K, V> extends ListIterator<K, V> {
        AscendingIterator(Entry<K, V> start, Entry<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        Entry<K, V> forward(Entry<K, V> node) {
            return node.next;
        }
    }

    /**
     * Iterator from a start entry up to an expected end entry.
     */
    private abstract static class ListIterator<K, V> implements Iterator<Map.Entry<K, V>> {
        // expected end
        Entry<K, V> expectedEnd;
        // next entry to return
        Entry<K, V> next;

        ListIterator(Entry<K, V> start, Entry<K, V> expectedEnd) {
            this.expectedEnd = expectedEnd;
            this.next = start;
        }

        private Entry<K, V> nextNode() {
            // Returns null once the expected end is reached or when there is none, which ends
            // iteration at the snapshot taken at creation.
            return next != expectedEnd && expectedEnd != null ? forward(next) : null;
        }

        abstract Entry<K, V> forward(Entry<K, V> node);

        @Override
        public boolean hasNext() {
            return this.next != null;
        }

        @Override
        public Map.Entry<K, V> next() {
            // Returns null when exhausted; nothing throws here.
            Entry<K, V> result = this.next;
            this.next = this.nextNode();
            return result;
        }
    }
}
