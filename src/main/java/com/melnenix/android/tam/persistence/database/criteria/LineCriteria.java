/*
 * Builds criteria on LINE rows, always ordered by LINE.DISPLAY_ORDER. Filters can restrict by one
 * Cityway id, a collection of Cityway ids, a collection of raw id strings, or a stop; each one
 * that is set adds its own condition, joined by AND. The stop filter uses a subquery over the
 * LINE_STOP join table, so a line matches when any of its links names the stop's row id.
 */
package com.melnenix.android.tam.persistence.database.criteria;

import com.melnenix.android.tam.model.Line;
import com.melnenix.android.tam.model.Stop;
import com.melnenix.android.tam.model.id.CitywayId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LineCriteria extends Criteria<Line> {

    private boolean filtered;

    private Collection<String> shortNames;
    private CitywayId citywayId;
    private Collection<CitywayId> citywayIds;
    private Collection<String> citywayIdValues;
    private Long stopId;

    @Override
    public boolean hasOrderBy() {
        return true;
    }

    /**
     * The order is returned directly rather than through the base class, so build never calls
     * setOrderBy and the base orderBy field stays null.
     */
    @Override
    public String getOrderBy() {
        return "LINE.DISPLAY_ORDER";
    }

    @Override
    public boolean isFiltered() {
        return filtered;
    }

    @Override
    protected void build() {
        final StringBuilder builder = new StringBuilder();
        final List<String> arguments = new ArrayList<>();

        // A null or empty collection adds no condition.
        if (shortNames != null && !shortNames.isEmpty()) {
            appendInPlaceholders(builder, "LINE.SHORT_NAME", shortNames.size());
            arguments.addAll(shortNames);
        }

        if (citywayId != null) {
            appendEquals(builder, "LINE.CITYWAY_ID");
            // The id becomes an argument through its toString form.
            arguments.add(String.valueOf(citywayId));
        }

        if (citywayIds != null) {
            appendInPlaceholders(builder, "LINE.CITYWAY_ID", citywayIds.size());

            for (CitywayId id : citywayIds) {
                arguments.add(String.valueOf(id));
            }
        }

        // Takes ids already in string form, passed to the placeholders as they are.
        if (citywayIdValues != null) {
            appendInPlaceholders(builder, "LINE.CITYWAY_ID", citywayIdValues.size());
            arguments.addAll(citywayIdValues);
        }

        if (stopId != null) {
            // The stop's row id is bound to the subquery's '?', so a line matches when LINE_STOP
            // has a row with that stop and the line's _ID.
            appendInClause(builder, "LINE._ID", "SELECT LINE_STOP.line FROM LINE_STOP WHERE LINE_STOP.stop = ?");
            arguments.add(String.valueOf(stopId));
        }

        setWhereClause(builder.toString());
        setArguments(arguments.toArray(new String[arguments.size()]));
    }

    public LineCriteria byCitywayId(CitywayId value) {
        this.filtered = true;

        this.citywayId = value;

        return this;
    }

    public LineCriteria byCitywayIdValues(Collection<String> values) {
        this.filtered = true;

        this.citywayIdValues = values;

        return this;
    }

    public LineCriteria byCitywayIds(Collection<CitywayId> values) {
        this.filtered = true;

        this.citywayIds = values;

        return this;
    }

    public LineCriteria byStop(Stop stop) {
        this.filtered = true;

        // Only the stop's row id is kept, read when this method is called; later changes to the
        // Stop do not affect the criteria.
        this.stopId = stop.getRowId();

        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LineCriteria that = (LineCriteria) o;

        // Every filter field takes part in equals and hashCode; the filtered flag does not.
        if (shortNames != null ? !shortNames.equals(that.shortNames) : that.shortNames != null) return false;
        if (citywayId != null ? !citywayId.equals(that.citywayId) : that.citywayId != null) return false;
        if (citywayIds != null ? !citywayIds.equals(that.citywayIds) : that.citywayIds != null) return false;
        if (citywayIdValues != null ? !citywayIdValues.equals(that.citywayIdValues) : that.citywayIdValues != null)
            return false;
        return stopId != null ? stopId.equals(that.stopId) : that.stopId == null;

    }

    @Override
    public int hashCode() {
        int result = shortNames != null ? shortNames.hashCode() : 0;
        result = 31 * result + (citywayId != null ? citywayId.hashCode() : 0);
        result = 31 * result + (citywayIds != null ? citywayIds.hashCode() : 0);
        result = 31 * result + (citywayIdValues != null ? citywayIdValues.hashCode() : 0);
        result = 31 * result + (stopId != null ? stopId.hashCode() : 0);
        return result;
    }

}
