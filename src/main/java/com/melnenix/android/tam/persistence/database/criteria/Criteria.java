/*
 * Turns filters set by subclasses into an SQL where clause, positional arguments and an optional
 * order. Each getter calls the subclass's build the first time its value is still null. build
 * records its results through the protected setters, which throw once a value is set, so a
 * criteria cannot change after first use. The append helpers join conditions with AND and emit '?'
 * placeholders, whose values build must add to the argument list in the same order.
 */
package com.melnenix.android.tam.persistence.database.criteria;

import com.google.android.gms.maps.model.LatLng;

import java.util.Arrays;

public abstract class Criteria<T> {

    /**
     * Null means not built yet, while an empty string is a built criteria with no conditions.
     */
    private String whereClause = null;
    private String arguments[] = null;
    private String orderBy = null;

    public String getWhereClause() {
        return andWhere(null);
    }

    /**
     * A built "LINE_ID = ?" with value "X IS NULL" gives "LINE_ID = ? and X IS NULL"; with an
     * empty clause the value alone is returned, so no dangling "and" appears.
     */
    public String andWhere(String value) {
        if (whereClause == null) {
            this.build();
        }

        if (value != null) {
            if (whereClause.length() > 0) {
                return whereClause + " and " + value;
            } else {
                return value;
            }
        } else {
            return whereClause;
        }
    }

    protected void setWhereClause(String value) {
        if (whereClause != null) {
            throw new IllegalStateException("Criteria cannot be modified after use!");
        }

        this.whereClause = value;
    }

    public String[] getArguments() {
        if (arguments == null) {
            this.build();
        }

        return arguments;
    }

    protected void setArguments(String values[]) {
        if (arguments != null) {
            throw new IllegalStateException("Criteria cannot be modified after use!");
        }

        this.arguments = values;
    }

    public boolean hasOrderBy() {
        return false;
    }

    public String getOrderBy() {
        if (orderBy == null) {
            this.build();
        }

        return orderBy;
    }

    protected void setOrderBy(String orderBy) {
        if (this.orderBy != null) {
            throw new IllegalStateException("Criteria cannot be modified after use!");
        }
        this.orderBy = orderBy;
    }

    protected abstract void build();

    protected void appendEquals(StringBuilder builder, String column) {
        if (builder.length() > 0) builder.append(" AND ");
        builder.append(String.format("%s = ?", column));
    }

    protected void appendIsNull(StringBuilder builder, String column) {
        if (builder.length() > 0) builder.append(" AND ");
        builder.append(String.format("%s IS NULL", column));
    }

    protected void appendBetween(StringBuilder builder, String column) {
        if (builder.length() > 0) builder.append(" AND ");
        builder.append(String.format("%s BETWEEN ? AND ?", column));
    }

    /**
     * For count 3 this writes "col IN (?, ?, ?)": the loop adds count - 1 copies of "?, " and the
     * closing "?)" adds the last placeholder.
     */
    protected void appendInPlaceholders(StringBuilder builder, String column, int count) {
        if (builder.length() > 0) builder.append(" AND ");
        builder.append(String.format("%s IN (", column));
        for (int i = 0; i < count - 1; i++) builder.append("?, ");
        builder.append("?)");
    }

    /**
     * The subquery is inserted as text, so any '?' inside it takes its value from the argument
     * list at that position.
     */
    protected void appendInClause(StringBuilder builder, String column, String subquery) {
        if (builder.length() > 0) builder.append(" AND ");
        builder.append(String.format("%s IN (%s)", column, subquery));
    }

    protected void appendLike(StringBuilder builder, String column) {
        if (builder.length() > 0) builder.append(" AND ");
        builder.append(String.format("%s LIKE ?", column));
    }

    public abstract boolean isFiltered();

    // Squared planar distance, with the longitude difference scaled by cos²(latitude)
    protected static String distanceSql(LatLng center, String latColumn, String lngColumn) {
        // For a center latitude of 60°, cos is 0.5 and coef is 0.25, so a degree of longitude
        // weighs a quarter of a degree of latitude in the sum.
        double coef = Math.pow(Math.cos(Math.toRadians(center.latitude)), 2);
        return String.format("(%1$s - %3$s) * (%1$s - %3$s) + (%2$s - %4$s) * (%2$s - %4$s) * %5$s ", latColumn, lngColumn, center.latitude, center.longitude, coef);
    }

    @Override
    public String toString() {
        final StringBuilder buffer = new StringBuilder(getWhereClause());

        if (hasOrderBy()) buffer.append(" ORDER BY ").append(getOrderBy());

        buffer.append(" | arguments: ").append(Arrays.toString(getArguments()));

        return buffer.toString();
    }

}
