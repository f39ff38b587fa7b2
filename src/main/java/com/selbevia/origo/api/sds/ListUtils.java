/*
 * Returns the element an ArrayList already holds, or appends it and returns it when it is absent.
 * addIfAbsent hands the work to findOrAdd, which scans with an iterator and compares by reference.
 * Both update the shared counters opCounter and opState as they go, and the parity of those values
 * chooses between branches.
 */
package com.selbevia.origo.api.sds;

import java.util.ArrayList;
import java.util.Iterator;

public final class ListUtils {
    private static int opCounter = 1;
    private static int opState;

    public static final Object addIfAbsent(ArrayList $this$addIfAbsent, Object element) {
        int defaultState = opState;
        // (a & b) + (a | b) equals a + b, so val1 is opState + 0x51. With opState 0 that is 81,
        // which is odd, so the first branch is taken.
        int val1 = (defaultState & 0x51) + (defaultState | 0x51);
        opCounter = val1 % 128;
        if (val1 % 2 != 0) {
            return findOrAdd($this$addIfAbsent, element);
        }
        findOrAdd($this$addIfAbsent, element);
        ((Object) null).hashCode();
        throw null;
    }

    private static final <E> E findOrAdd(ArrayList<E> $this$findOrAdd, E element) {
        int defaultState = opState;
        int shared = defaultState & 0x53;
        int val1 = ((defaultState | 0x53) & ~shared) + (shared << 1);
        opCounter = val1 % 128;
        Iterator<E> iterator;
        if (val1 % 2 == 0) {
            iterator = $this$findOrAdd.iterator();
            int unreachable = 59 / 0;
        } else {
            iterator = $this$findOrAdd.iterator();
        }

        int opStateCheck = opState;
        int common = opStateCheck & 0x11;
        int opStateTemp = ((opStateCheck ^ 0x11 | common) << 1) - ((opStateCheck | 0x11) & ~common);
        opCounter = opStateTemp % 128;

        while (iterator.hasNext()) {
            int step = opCounter + 51;
            opState = step % 128;
            E next = iterator.next();
            // Compares with ==, so an element that is equal but not identical to an entry is
            // appended again.
            if (next == element) {
                int found = opState + 106 - 1;
                opCounter = found % 128;
                if (found % 2 == 0) {
                    int unreachable = 25 / 0;
                }
                return next;
            }
            int counter = opCounter;
            opStateTemp = (counter ^ 0x25) + ((counter & 0x25) << 1);
            opState = opStateTemp % 128;
        }

        $this$findOrAdd.add(element);
        int counter = opCounter;
        int opStateFinal = (counter ^ 0x23) + ((counter & 0x23) << 1);
        opState = opStateFinal % 128;
        if (opStateFinal % 2 == 0) {
            return element;
        }
        throw null;
    }
}
