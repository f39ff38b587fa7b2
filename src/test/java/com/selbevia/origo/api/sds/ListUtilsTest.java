/*
 * Checks that ListUtils.addIfAbsent compares by identity. Adding the same instance twice keeps one
 * entry and returns that instance. An equal but distinct string is added as a second entry.
 */
package com.selbevia.origo.api.sds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;

import org.junit.Test;

public class ListUtilsTest {

    @Test
    public void addIfAbsentKeepsOneEntryPerInstance() {
        ArrayList<Object> list = new ArrayList<>();
        String first = new String("reader");
        String equalCopy = new String("reader");

        assertSame(first, ListUtils.addIfAbsent(list, first));
        assertSame(first, ListUtils.addIfAbsent(list, first));
        assertSame(equalCopy, ListUtils.addIfAbsent(list, equalCopy));
        assertEquals(2, list.size());
    }
}
