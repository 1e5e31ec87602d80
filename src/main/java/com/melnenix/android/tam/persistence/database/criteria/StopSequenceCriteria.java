/*
 * Builds a WHERE clause for stop sequences, filtered by line row id and by direction, with no
 * ordering. Each condition is added only when its value is set. equals and hashCode compare the
 * active flag as well as the line id and direction.
 */
package com.melnenix.android.tam.persistence.database.criteria;

import com.melnenix.android.tam.model.Line;
import com.melnenix.android.tam.model.StopSequence;
import com.melnenix.android.tam.model.remote.parameter.DirectionForTam;

import java.util.ArrayList;
import java.util.List;

public class StopSequenceCriteria extends Criteria<StopSequence> {

    private boolean active;

    /**
     * -1 means "no line". A line whose getRowId() returns -1 is treated as unset.
     */
    private long lineId = -1;

    private DirectionForTam direction = null;

    @Override
    public boolean isFiltered() {
        return active;
    }

    @Override
    public boolean hasOrderBy() {
        return false;
    }

    @Override
    protected void build() {
        StringBuilder where = new StringBuilder();
        List<String> arguments = new ArrayList<>();

        // -1 marks an unset line, so a line whose row id is -1 adds no condition even though
        // active is true.
        if (lineId != -1) {
            appendEquals(where, "STOP_SEQUENCE.LINE_ID");
            arguments.add(String.valueOf(lineId));
        }

        if (direction != null) {
            appendEquals(where, "STOP_SEQUENCE.directionForTam");
            // Direction is bound by its constant name.
            arguments.add(direction.name());
        }

        // set clauses
        setWhereClause(where.toString());
        setArguments(arguments.toArray(new String[arguments.size()]));
    }


    /**
     * Reads the row id once, at call time; the line must not be null.
     */
    public StopSequenceCriteria setLine(Line line) {
        this.active = true;
        this.lineId = line.getRowId();
        return this;
    }

    public StopSequenceCriteria setDirection(DirectionForTam direction) {
        this.active = true;
        this.direction = direction;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StopSequenceCriteria that = (StopSequenceCriteria) o;

        if (active != that.active) return false;
        if (lineId != that.lineId) return false;
        return direction == that.direction;

    }

    @Override
    public int hashCode() {
        int result = (active ? 1 : 0);
        // Folds the 64-bit line id into an int by XOR-ing its high and low halves.
        result = 31 * result + (int) (lineId ^ (lineId >>> 32));
        result = 31 * result + (direction != null ? direction.hashCode() : 0);
        return result;
    }
}
