/*
 * Exercises the string-to-integer type b only through the calls its tests make. The tests expect
 * entries to come back in the order they were put, in reverse from descendingIterator, and as a
 * bracketed string; a put made after iterators exist should reach only the one from
 * iteratorWithAdditions; and two instances should be equal only when all their entries match.
 */
package android.arch.a.a;

import static org.junit.Assert.*;

import java.util.Iterator;
import java.util.Map;

import org.junit.Test;

public class bTest {

    /**
     * Takes alternating key and value arguments and puts each pair in argument order. An odd count
     * throws ArrayIndexOutOfBoundsException on the last key, and a non-String key or a non-Integer
     * value throws ClassCastException.
     */
    private static b<String, Integer> list(Object... entries) {
        b<String, Integer> list = new b<>();
        for (int i = 0; i < entries.length; i += 2) list.put((String) entries[i], (Integer) entries[i + 1]);
        return list;
    }

    @Test
    public void appendedEntriesInOrder() {
        b<String, Integer> list = list("a", 1, "b", 2, "c", 3);
        assertEquals(3, list.size());
        assertEquals("a", list.eldest().getKey());
        assertEquals(3, (int) list.newest().getValue());
        assertEquals("[a=1, b=2, c=3]", list.toString());
        Iterator<Map.Entry<String, Integer>> back = list.descendingIterator();
        assertEquals("c", back.next().getKey());
        assertEquals("b", back.next().getKey());
        assertEquals("a", back.next().getKey());
        assertFalse(back.hasNext());
        assertEquals("[]", new b<String, Integer>().toString());
        assertNull(new b<String, Integer>().eldest());
    }

    @Test
    public void onlyTheLiveIteratorSeesLaterAppends() {
        b<String, Integer> list = list("a", 1);
        // Both iterators are made before the later put, and the live one has already returned "a".
        // Only the live one is expected to go on to "b"; the plain one ends after "a".
        Iterator<Map.Entry<String, Integer>> snapshot = list.iterator();
        Iterator<Map.Entry<String, Integer>> live = list.iteratorWithAdditions();
        assertEquals("a", live.next().getKey());
        list.put("b", 2);
        assertEquals("a", snapshot.next().getKey());
        assertFalse(snapshot.hasNext());
        assertTrue(live.hasNext());
        assertEquals("b", live.next().getKey());
    }

    @Test
    public void equalityByEntries() {
        assertEquals(list("a", 1, "b", 2), list("a", 1, "b", 2));
        assertNotEquals(list("a", 1, "b", 2), list("a", 1, "b", 3));
        // Equal leading entries are not enough: the shorter instance must still differ, so the
        // comparison covers the whole entry sequence.
        assertNotEquals(list("a", 1), list("a", 1, "b", 2));
    }
}
