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
    private c<K, V> a;
    // newest entry
    private c<K, V> b_3;
    // iterators handed out
    private WeakHashMap<Object, Boolean> c = new WeakHashMap<>();
    // number of entries
    private int d = 0;

    /**
     * Appends an entry, which becomes the newest
     *
     * @param key   the key
     * @param value the value
     * @return the new entry
     */
    public Map.Entry<K, V> a(K key, V value) {
        c<K, V> entry = new c<>();
        entry.a = key;
        entry.b = value;
        // The first entry is both the eldest and the newest; a later one links after the newest.
        if (this.b_3 == null) {
            this.a = entry;
        } else {
            this.b_3.c = entry;
            entry.d = this.b_3;
        }
        this.b_3 = entry;
        this.d++;
        return entry;
    }

    /**
     * The number of entries
     *
     * @return the size
     */
    public int a() {
        return d;
    }

    /**
     * Iterator in descending order
     *
     * @return the descending iterator
     */
    public Iterator<Map.Entry<K, V>> b() {
        // Runs from the newest entry back to the eldest. It is registered in a WeakHashMap, so an
        // iterator the caller drops is not kept alive by c.
        b_2<K, V> iterator = new b_2<>(this.b_3, this.a);
        this.c.put(iterator, false);
        return iterator;
    }

    /**
     * Iterator from the eldest entry, which also reaches entries appended during its life.
     *
     * @return the iterator
     */
    public b<K, V>.d c() {
        // Reads the eldest entry on its first next() call, and follows links until there is no
        // newer entry. Entries appended while it lives are therefore reached.
        d iterator = new d();
        this.c.put(iterator, false);
        return iterator;
    }

    /**
     * The eldest added element, or null, if collections is empty
     *
     * @return the eldest
     */
    public Map.Entry<K, V> d() {
        return this.a;
    }

    /**
     * The newest added element, or null, if collections is empty
     *
     * @return the newest
     */
    public Map.Entry<K, V> e() {
        return this.b_3;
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
            if (a() == other.a()) {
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
        a_2<K, V> iterator = new a_2<>(this.a, this.b_3);
        this.c.put(iterator, false);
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
    static class c<K, V> implements Map.Entry<K, V> {
        // key
        K a;
        // value
        V b;
        // next (newer) entry
        c<K, V> c;
        // previous (older) entry
        c<K, V> d;

        @Override
        public boolean equals(Object obj) {
            boolean returnValue = true;
            if (obj != this) {
                if (!(obj instanceof c)) {
                    returnValue = false;
                } else {
                    c entry = (c) obj;
                    // Keys and values must be non-null, since equals is called on them directly.
                    if (!this.a.equals(entry.a) || !this.b.equals(entry.b)) {
                        returnValue = false;
                    }
                }
            }
            return returnValue;
        }

        @Override
        public K getKey() {
            return this.a;
        }

        @Override
        public V getValue() {
            return this.b;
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
            return this.a + "=" + this.b;
        }
    }

    /**
     * Iterator that follows the next links from the eldest entry.
     */
    private class d implements Iterator<Map.Entry<K, V>> {
        // current entry
        private c<K, V> b_3;
        // true until next() is first called
        private boolean c = true;

        @Override
        public boolean hasNext() {
            boolean returnValue = true;
            if (this.c) {
                if (b.this.a == null) {
                    returnValue = false;
                }
            } else if (this.b_3 == null || this.b_3.c == null) {
                returnValue = false;
            }
            return returnValue;
        }

        @Override
        public Map.Entry<K, V> next() {
            if (this.c) {
                this.c = false;
                this.b_3 = b.this.a;
            } else {
                this.b_3 = this.b_3 != null ? this.b_3.c : null;
            }

            // Past the end this returns null rather than throwing NoSuchElementException.
            return this.b_3;
        }
    }

    /**
     * Iterator in descending order.
     */
    private static class b_2<K, V> extends e<K, V> {
        b_2(c<K, V> start, c<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        c<K, V> a(c<K, V> node) {
            return node.d;
        }
    }

    /**
     * Iterator in ascending order.
     */
    static class a_2<K, V> extends e<K, V> {
        a_2(c<K, V> start, c<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        c<K, V> a(c<K, V> node) {
            return node.c;
        }
    }

    /**
     * Iterator from a start entry up to an expected end entry.
     */
    private abstract static class e<K, V> implements Iterator<Map.Entry<K, V>> {
        // expected end
        c<K, V> a;
        // next entry to return
        c<K, V> b;

        e(c<K, V> start, c<K, V> expectedEnd) {
            this.a = expectedEnd;
            this.b = start;
        }

        private c<K, V> a() {
            // Returns null once the expected end is reached or when there is none, which ends
            // iteration at the snapshot taken at creation.
            return b != a && a != null ? a(b) : null;
        }

        abstract c<K, V> a(c<K, V> node);

        @Override
        public boolean hasNext() {
            return this.b != null;
        }

        @Override
        public Map.Entry<K, V> next() {
            // Returns null when exhausted; nothing throws here.
            c<K, V> result = this.b;
            this.b = this.a();
            return result;
        }
    }
}
