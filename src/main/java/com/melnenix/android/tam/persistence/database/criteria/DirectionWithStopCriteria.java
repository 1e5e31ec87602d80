/*
 * Builds criteria for DIRECTION_WITH_STOP rows, filtered by line id and direction and optionally
 * ordered by TRIPID. The fluent setters only record values and return this. build turns the
 * recorded values into the where clause and arguments, so every setter must run before the first
 * getter call.
 */
package com.melnenix.android.tam.persistence.database.criteria;

import com.melnenix.android.tam.model.DirectionWithStop;
import com.melnenix.android.tam.model.remote.parameter.DirectionForTam;

import java.util.ArrayList;
import java.util.List;

public class DirectionWithStopCriteria extends Criteria<DirectionWithStop> {

    /**
     * Becomes true on any by-call and stays true; it takes no part in equals or hashCode.
     */
    private boolean filtered;

    /**
     * The value -1 marks no line filter, so a real line id of -1 cannot be filtered on.
     */
    private long lineId = -1L;
    private DirectionForTam direction = null;
    private String tripOrder;

    @Override
    public boolean isFiltered() {
        return filtered;
    }

    @Override
    public boolean hasOrderBy() {
        return tripOrder != null;
    }

    @Override
    protected void build() {
        final StringBuilder builder = new StringBuilder();
        final List<String> arguments = new ArrayList<>();

        if (lineId != -1) {
            appendEquals(builder, "DIRECTION_WITH_STOP.LINE_ID");
            arguments.add(String.valueOf(lineId));
        }

        if (direction != null) {
            appendEquals(builder, "DIRECTION_WITH_STOP.CITYWAY_DIRECTION");
            // The direction is compared through its integer value, the same number
            // DirectionForTamFieldConverter stores.
            arguments.add(String.valueOf(direction.getValue()));
        }

        if (hasOrderBy()) {
            // The order is set only when a trip order was chosen, leaving it null otherwise.
            setOrderBy(tripOrder);
        }

        setWhereClause(builder.toString());
        setArguments(arguments.toArray(new String[arguments.size()]));
    }

    public DirectionWithStopCriteria byLineId(long lineId) {
        this.filtered = true;

        this.lineId = lineId;

        return this;
    }

    public DirectionWithStopCriteria byDirection(DirectionForTam direction) {
        this.filtered = true;

        this.direction = direction;

        return this;
    }

    public DirectionWithStopCriteria orderByTripId() {
        this.tripOrder = "DIRECTION_WITH_STOP.TRIPID";

        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DirectionWithStopCriteria that = (DirectionWithStopCriteria) o;

        // Every filter and the order take part, since DataAccess caches results by criteria.
        if (lineId != that.lineId) return false;
        if (direction != that.direction) return false;
        return tripOrder != null ? tripOrder.equals(that.tripOrder) : that.tripOrder == null;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit lineId into an int by XOR of its high and low halves, as Long.hashCode
        // does.
        int result = (int) (lineId ^ (lineId >>> 32));
        result = 31 * result + (direction != null ? direction.hashCode() : 0);
        result = 31 * result + (tripOrder != null ? tripOrder.hashCode() : 0);
        return result;
    }

}
