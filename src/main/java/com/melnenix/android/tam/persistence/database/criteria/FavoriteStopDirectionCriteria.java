/*
 * Builds criteria on favorite stop-directions by stop id, line id and direction; each value that
 * is set adds an equality test on id_stop, id_line or direction. The three filter fields are
 * public and can be set directly, but only the by-methods mark the criteria as filtered. Values
 * must be in place before the first getter builds the clause.
 */
package com.melnenix.android.tam.persistence.database.criteria;

import com.melnenix.android.tam.model.favorites.FavoriteStopDirection;

import java.util.ArrayList;
import java.util.List;

public class FavoriteStopDirectionCriteria extends Criteria<FavoriteStopDirection> {

    private boolean filtered = false;

    /**
     * A null field adds no condition on its column.
     */
    public Long stopId;
    public String lineId;
    public Integer direction;

    @Override
    public boolean isFiltered() {
        return filtered;
    }

    @Override
    protected void build() {
        final StringBuilder builder = new StringBuilder();
        final List<String> arguments = new ArrayList<>();

        if (stopId != null) {
            appendEquals(builder, "id_stop");
            arguments.add(String.valueOf(stopId));
        }

        if (lineId != null) {
            appendEquals(builder, "id_line");
            // The line id is already a string and goes into the arguments unchanged, while the
            // numeric ids are turned into strings.
            arguments.add(lineId);
        }

        if (direction != null) {
            appendEquals(builder, "direction");
            arguments.add(direction.toString());
        }

        this.setWhereClause(builder.toString());
        // For byStopId(12).byDirection(1) this yields "id_stop = ? AND direction = ?" with
        // arguments ["12", "1"].
        this.setArguments(arguments.toArray(new String[arguments.size()]));
    }

    public FavoriteStopDirectionCriteria byStopId(long id) {
        filtered = true;

        this.stopId = id;

        return this;
    }

    public FavoriteStopDirectionCriteria byLineId(String id) {
        filtered = true;

        this.lineId = id;

        return this;
    }

    public FavoriteStopDirectionCriteria byDirection(int dir) {
        filtered = true;

        this.direction = dir;

        return this;
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FavoriteStopDirectionCriteria that = (FavoriteStopDirectionCriteria) o;

        // The filtered flag is not compared, so a criteria with fields set directly equals one
        // built through the by-methods.
        if (stopId != null ? !stopId.equals(that.stopId) : that.stopId != null) return false;
        if (lineId != null ? !lineId.equals(that.lineId) : that.lineId != null) return false;
        if (direction != null ? !direction.equals(that.direction) : that.direction != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = stopId != null ? stopId.hashCode() : 0;
        result = 31 * result + (lineId != null ? lineId.hashCode() : 0);
        result = 31 * result + (direction != null ? direction.hashCode() : 0);
        return result;
    }

}
