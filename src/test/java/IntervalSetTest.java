/*
 * Checks IntervalSet.removeRange on a set of 20 units that starts as a single interval. Before
 * each test the set is reallocated and reset and given an 8-entry output array. layout walks the
 * chain in which intervals[start] holds an interval's end, which is also the next interval's
 * start, and brackets the intervals whose flag marks them removed.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

public class IntervalSetTest {

    @Before
    public void resetSet() {
        IntervalSet.allocate(20);
        IntervalSet.reset();
        IntervalSet.outputIntervals = new int[8];
    }

    // The intervals in order, removed ones in brackets
    private static String layout() {
        StringBuffer s = new StringBuffer();
        // The walk stops at 20 because the last interval ends at the set's size.
        for (int start = 0; start < 20; start = IntervalSet.intervals[start]) {
            String piece = start + "-" + IntervalSet.intervals[start];
            s.append(IntervalSet.intervalFlags[start] ? "[" + piece + "]" : piece).append(' ');
        }
        return s.toString().trim();
    }

    private static void assertRemoved(int[] pieces, int from, int to) {
        // The count is the number of output entries written, two per removed piece: its start and
        // its end.
        assertEquals(pieces.length, IntervalSet.removeRange(from, to));
        for (int i = 0; i < pieces.length; i++) {
            assertEquals(pieces[i], IntervalSet.outputIntervals[i]);
        }
    }

    @Test
    public void removesInsideAtEitherEndAndAcrossSeveral() {
        assertRemoved(new int[]{3, 5}, 3, 5);
        assertEquals("0-3 [3-5] 5-20", layout());
        assertRemoved(new int[]{0, 1}, 0, 1);
        assertEquals("[0-1] 1-3 [3-5] 5-20", layout());
        // A range running past the end, 17 to 25, is cut at 20.
        assertRemoved(new int[]{17, 20}, 17, 25);
        assertEquals("[0-1] 1-3 [3-5] 5-17 [17-20]", layout());
        // Removing 2 to 8 splits 1-3 and 5-17 and skips the already removed 3-5, so only 2-3 and
        // 5-8 are reported.
        assertRemoved(new int[]{2, 3, 5, 8}, 2, 8);
        assertEquals("[0-1] 1-2 [2-3] [3-5] [5-8] 8-17 [17-20]", layout());
        assertRemoved(new int[]{1, 2}, 1, 2);
        assertEquals("[0-1] [1-2] [2-3] [3-5] [5-8] 8-17 [17-20]", layout());
    }

    @Test
    public void removedPartsAndEmptyRangesGiveNothing() {
        IntervalSet.removeRange(3, 9);
        assertRemoved(new int[0], 4, 8);
        // An empty range, 10 to 10, and a reversed one, 12 to 11, change nothing.
        assertRemoved(new int[0], 10, 10);
        assertRemoved(new int[0], 12, 11);
        assertEquals("0-3 [3-9] 9-20", layout());

        // Without an output array nothing is counted
        IntervalSet.outputIntervals = null;
        // Without an output array the range is still removed, as the layout shows, but the count
        // is 0.
        assertEquals(0, IntervalSet.removeRange(0, 20));
        assertEquals("[0-3] [3-9] [9-20]", layout());
    }
}
