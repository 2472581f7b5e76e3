/*
 * Checks catalog lookups with fixed expected values. It also checks that the last counted item of
 * the first three categories has a name, in both the short and the full list.
 */
package com.lanvotix;

import static org.junit.Assert.*;

import org.junit.Test;

public class CatalogTest {

    @Test
    public void freeFlavourLookups() {
        assertEquals("animals_", Catalog.getCategoryPrefix(1));
        assertEquals(7, Catalog.getCategoryCount());
        assertEquals(15, Catalog.getItemCount(0));
        assertEquals(5, Catalog.getItemCount(2));
        assertEquals(3, Catalog.getFullItemCount(1));
        assertEquals("Watermelon", Catalog.getItemName(2, 0));
        assertEquals("Cow", Catalog.getFullItemName(1, 2));
    }

    @Test
    public void everyCountedItemHasAName() {
        for (int category = 0; category < 3; category++) {
            // Count minus one is the last 0-based index. A count larger than its name list fails
            // here.
            assertNotNull(Catalog.getItemName(category, Catalog.getItemCount(category) - 1));
            assertNotNull(Catalog.getFullItemName(category, Catalog.getFullItemCount(category) - 1));
        }
    }
}
