/*
 * Builds a WHERE clause that selects segments whose _ID is one of the keys added through
 * addSegment, with no ordering. Each key joins the cityway id, the start stop id and the end stop
 * id with hyphens.
 */
package com.melnenix.android.tam.persistence.database.criteria;

import com.melnenix.android.tam.model.Segment;
import com.melnenix.android.tam.model.id.CitywayId;

import java.util.ArrayList;
import java.util.List;

public class SegmentCriteria extends Criteria<Segment> {

    private List<String> segmentKeys = new ArrayList<>();

    private boolean active;

    @Override
    public boolean isFiltered() {
        return active;
    }

    @Override
    protected void build() {
        StringBuilder where = new StringBuilder();
        List<String> arguments = new ArrayList<>();

        // With no keys added, the clause and argument list stay empty.
        if (segmentKeys.size() != 0) {
            appendInPlaceholders(where, "SEGMENT._ID",
                    segmentKeys.size());

            arguments.addAll(segmentKeys);
        }

        // set clauses
        setWhereClause(where.toString());
        setArguments(arguments.toArray(new String[arguments.size()]));
    }

    public SegmentCriteria addSegment(CitywayId citywayId, long fromStopId, long toStopId) {
        this.active = true;

        // For example, cityway 12 with stops 4 and 9 gives the key "12-4-9".
        this.segmentKeys.add(String.format("%d-%d-%d", citywayId.intValue(), fromStopId, toStopId));

        return this;
    }

    @Override
    public boolean hasOrderBy() {
        return false;
    }
}
