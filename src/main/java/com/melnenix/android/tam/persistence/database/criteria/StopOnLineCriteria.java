/*
 * Builds the WHERE clause, bound arguments and ORDER BY for stop-on-line queries. Each setter
 * except setLocation and orderByDisplayOrder records a filter and marks the criteria as filtered.
 * build() appends one condition per non-null filter and adds its arguments in placeholder order.
 * Rows are ordered by distance from a location when one is set, otherwise by display order and
 * stop name once orderByDisplayOrder was called. equals and hashCode cover every filter, the
 * location and the ordering flag.
 */
package com.melnenix.android.tam.persistence.database.criteria;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.melnenix.android.tam.model.StopOnLine;
import com.melnenix.android.tam.model.favorites.StopOnLineIdentifier;
import com.melnenix.android.tam.model.id.CitywayId;
import com.melnenix.android.tam.model.id.TamId;

import java.util.ArrayList;
import java.util.List;

public class StopOnLineCriteria extends Criteria<StopOnLine> {

    private Bounds bounds;

    /**
     * Boxed so that null can mean no stop-zone filter, even though setStopZoneId takes a
     * primitive.
     */
    private Long stopZoneId;

    private CitywayId lineId;

    private TamId stopId;

    private LatLng location;

    /**
     * Asks for display-order sorting, which build applies only when no location is set.
     */
    private boolean ordered = false;

    /**
     * Each entry becomes one OR-ed group of stop, line and direction conditions in build.
     */
    private List<StopOnLineIdentifier> identifiers;

    private boolean active;

    @Override
    public boolean isFiltered() {
        return active;
    }

    @Override
    public boolean hasOrderBy() {
        // True when either ordering source is present; build tries distance first.
        return location != null || ordered;
    }

    @Override
    protected void build() {
        StringBuilder where = new StringBuilder();
        List<String> arguments = new ArrayList<>();

        // Besides the zone match, rows whose STOPID equals their ARRIVALID are left out; that
        // extra condition takes no argument.
        if (stopZoneId != null) {
            appendEquals(where, "STOP_ON_LINE.STOPZONE_ID");
            arguments.add(String.valueOf(stopZoneId));

            where.append(" AND STOP_ON_LINE.STOPID != STOP_ON_LINE.ARRIVALID");
        }

        // Four arguments: south and north for latitude, then west and east for longitude.
        if (bounds != null) {
            appendBetween(where, "STOP_ON_LINE.STOPLATITUDE");
            arguments.add(String.valueOf(bounds.south));
            arguments.add(String.valueOf(bounds.north));
            appendBetween(where, "STOP_ON_LINE.STOPLONGITUDE");
            arguments.add(String.valueOf(bounds.west));
            arguments.add(String.valueOf(bounds.east));
        }

        if (lineId != null) {
            appendEquals(where, "STOP_ON_LINE.LINECITYWAYID");
            // Ids are bound through String.valueOf, so their string form is what the query
            // compares.
            arguments.add(String.valueOf(lineId));
        }

        if (stopId != null) {
            appendEquals(where, "STOP_ON_LINE.STOPID");
            arguments.add(String.valueOf(stopId));
        }

        // A null or empty list adds nothing. Two identifiers add one outer parenthesised condition
        // holding two groups joined by OR, and six arguments.
        if (identifiers != null && !identifiers.isEmpty()) {
            // Each identifier becomes a parenthesised group of three conditions, and the groups
            // are joined by OR inside one more condition of the clause. Each group adds three
            // arguments: stop id, line TAM id, then direction name.
            if (where.length() > 0) where.append(" AND ");
            where.append('(');
            for (int i = 0, length = identifiers.size(); i < length; i++) {
                // No OR before the first group.
                if (i > 0) {
                    where.append(" OR ");
                }

                where.append("( ");
                // A fresh builder per group keeps the group's three conditions apart from the
                // outer clause until it is wrapped in parentheses.
                StringBuilder and = new StringBuilder();

                appendEquals(and, "STOP_ON_LINE.STOPID");
                arguments.add(String.valueOf(identifiers.get(i).getStopId()));
                appendEquals(and, "STOP_ON_LINE.LINEID");
                arguments.add(String.valueOf(identifiers.get(i).getLineTamId()));
                appendLike(and, "STOP_ON_LINE.DIRECTIONFORTAM");
                // Direction is matched by its constant name.
                arguments.add(identifiers.get(i).getDirectionForTam().name());

                where.append(and).append(')');
            }
            where.append(')');
        }


        // set clauses
        setWhereClause(where.toString());
        setArguments(arguments.toArray(new String[arguments.size()]));

        // When both a location and display order are set, the location wins.
        if (location != null) {
            setOrderBy(distanceSql(location,
                    "STOP_ON_LINE.STOPLATITUDE",
                    "STOP_ON_LINE.STOPLONGITUDE"));
        } else if (ordered) {
            setOrderBy("STOP_ON_LINE.DISPLAYORDER, STOP_ON_LINE.STOPNAME");
        }
    }


    public StopOnLineCriteria setBounds(LatLngBounds bounds) {
        this.active = true;
        this.bounds = new Bounds(bounds);
        return this;
    }

    /**
     * The primitive is boxed into the field, so once set, the zone filter cannot be cleared
     * through this setter.
     */
    public StopOnLineCriteria setStopZoneId(long stopZoneId) {
        this.active = true;
        this.stopZoneId = stopZoneId;
        return this;
    }

    public StopOnLineCriteria setLineId(CitywayId lineId) {
        this.active = true;
        this.lineId = lineId;
        return this;
    }

    public StopOnLineCriteria setStopId(TamId stopId) {
        this.active = true;
        this.stopId = stopId;
        return this;
    }

    public StopOnLineCriteria setLocation(LatLng location) {
        this.location = location;
        return this;
    }

    /**
     * Only affects ordering and does not mark the criteria as filtered.
     */
    public StopOnLineCriteria orderByDisplayOrder() {
        ordered = true;
        return this;
    }

    /**
     * @param identifiers identifiers to filter
     * @return Criteria
     */
    public StopOnLineCriteria setIdentifiers(List<StopOnLineIdentifier> identifiers) {
        this.active = true;
        this.identifiers = identifiers;
        return this;
    }

    /**
     * Compares all filters, the location and the ordering flag; the active flag is not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StopOnLineCriteria that = (StopOnLineCriteria) o;

        if (ordered != that.ordered) return false;
        if (bounds != null ? !bounds.equals(that.bounds) : that.bounds != null) return false;
        if (lineId != null ? !lineId.equals(that.lineId) : that.lineId != null) return false;
        if (stopId != null ? !stopId.equals(that.stopId) : that.stopId != null) return false;
        if (stopZoneId != null ? !stopZoneId.equals(that.stopZoneId) : that.stopZoneId != null)
            return false;
        if (identifiers != null ? !identifiers.equals(that.identifiers) : that.identifiers != null)
            return false;
        return location != null ? location.equals(that.location) : that.location == null;

    }

    @Override
    public int hashCode() {
        int result = bounds != null ? bounds.hashCode() : 0;
        result = 31 * result + (location != null ? location.hashCode() : 0);
        result = 31 * result + (stopZoneId != null ? stopZoneId.hashCode() : 0);
        result = 31 * result + (ordered ? 1 : 0);
        result = 31 * result + (lineId != null ? lineId.hashCode() : 0);
        result = 31 * result + (stopId != null ? stopId.hashCode() : 0);
        result = 31 * result + (identifiers != null ? identifiers.hashCode() : 0);
        return result;
    }
}
