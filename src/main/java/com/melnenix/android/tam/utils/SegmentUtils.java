/*
 * Looks up segments by (from stop, to stop) id pairs, keeping the order of the pairs and skipping
 * pairs with no match; each pair scans the whole list, so the cost grows as pairs times segments.
 */
package com.melnenix.android.tam.utils;

import androidx.core.util.Pair;

import com.melnenix.android.tam.model.Segment;

import java.util.LinkedList;
import java.util.List;

public class SegmentUtils {
    public static List<Segment> findSegments(List<Segment> segments, List<Pair<Long, Long>> ids) {
        final List<Segment> ret = new LinkedList<>();
        for (Pair<Long, Long> id : ids) {
            Segment segment = findSegment(segments, id.first, id.second);
            if (segment != null) ret.add(segment);
        }
        return ret;
    }

    private static Segment findSegment(List<Segment> segments, long from, long to) {
        for (Segment segment : segments) {
            // The first segment matching both ends wins; a repeated pair adds that segment again.
            if (from == segment.getFromStopTamId().longValue() && to == segment.getToStopTamId().longValue()) return segment;
        }
        return null;
    }
}
