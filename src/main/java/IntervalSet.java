// Keeps a set of contiguous integer intervals and marks ranges of them
// as removed.
public final class IntervalSet {

    /**
     * Linked list of intervals: intervals[start] holds the end of the
     * interval beginning at start, which is also the start of the next one.
     */
    public static int[] intervals;

    /**
     * True where the interval beginning at that index has been removed.
     */
    public static boolean[] intervalFlags;

    /**
     * If this is not null, each removed sub-range is recorded in it as a
     * start/end pair.
     */
    public static int[] outputIntervals;

    /**
     * Creates the arrays with the given size, once
     */
    public static void allocate(int size) {
        // Only the first size takes effect; later calls are ignored even with a different size.
        if (intervals != null) {
            return;
        }
        intervals = new int[size];
        intervalFlags = new boolean[size];
    }

    // Resets the set to a single interval covering the whole range
    public static void reset() {
        // After reset the list holds one interval, [0, length). Entries at other indices are stale
        // but unreachable, because traversal always follows links from 0.
        intervals[0] = intervals.length;
        intervalFlags[0] = false;
    }

    /**
     * Marks the range [from, to) as removed, splitting the intervals it
     * overlaps as needed.
     *
     * @return the number of entries written to outputIntervals
     */
    public static int removeRange(int from, int to) {
        // An empty or reversed range removes nothing and writes no output.
        if (from >= to) {
            return 0;
        }
        int outputIndex = 0;
        int intervalEnd;

        // Steps through all the intervals
        for (int cursor = 0; cursor < intervals.length; cursor = intervalEnd) {
            // Following the links visits only interval starts. The loop ends when an end equals
            // intervals.length.
            intervalEnd = intervals[cursor];
            // Only intervals not yet removed that overlap the range count
            if (!intervalFlags[cursor] && (to > cursor && from < intervalEnd)) {
                // Gets the part of this interval that is included in the given range
                int rangeStart = Math.max(from, cursor);
                int rangeEnd = Math.min(to, intervalEnd);
                // outputIntervals needs room for two entries per overlapping interval not yet
                // removed. Intervals that are already removed are never reported again.
                if (outputIntervals != null) {
                    outputIntervals[outputIndex++] = rangeStart;
                    outputIntervals[outputIndex++] = rangeEnd;
                }

                // For example, removing [3, 5) from [0, 10) leaves 0 -> 3, 3 -> 5 marked removed,
                // and 5 -> 10. Neighbouring removed intervals are not merged.
                if (rangeStart > cursor && rangeEnd < intervalEnd) {
                    // The range lies inside the interval: it is split in three
                    // and the middle part is removed
                    intervals[cursor] = rangeStart;
                    intervals[rangeStart] = rangeEnd;
                    intervalFlags[rangeStart] = true;
                    intervals[rangeEnd] = intervalEnd;
                    intervalFlags[rangeEnd] = false;
                } else if (rangeStart == cursor && rangeEnd == intervalEnd) {
                    // The range covers the whole interval
                    intervalFlags[cursor] = true;
                } else if (rangeStart == cursor) {
                    // The range covers the beginning of the interval
                    intervals[cursor] = rangeEnd;
                    intervalFlags[cursor] = true;
                    intervals[rangeEnd] = intervalEnd;
                    intervalFlags[rangeEnd] = false;
                } else {
                    // The range covers the end of the interval
                    intervals[cursor] = rangeStart;
                    intervals[rangeStart] = rangeEnd;
                    intervalFlags[rangeStart] = true;
                }
            }
        }
        // Twice the number of pieces removed, or 0 when outputIntervals is null.
        return outputIndex;
    }
}
