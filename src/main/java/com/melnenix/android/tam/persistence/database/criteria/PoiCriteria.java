/*
 * Builds the WHERE clause, its bound arguments and an optional ORDER BY for querying points of
 * interest. Setters record each filter and mark the criteria as filtered. build() later turns
 * every non-null filter into one condition and appends its arguments in the same order as the
 * conditions, so placeholders and values line up. A location only drives distance ordering and is
 * not a filter. equals and hashCode compare the five filter fields and leave out the active flag.
 */
package com.melnenix.android.tam.persistence.database.criteria;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.melnenix.android.tam.model.Poi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PoiCriteria extends Criteria<Poi> {


    /**
     * Bounds object built when setBounds runs; null means no area filter.
     */
    private Bounds bounds;

    /**
     * Reference point for ordering by distance; it never enters the WHERE clause.
     */
    private LatLng location;

    private String type;

    private String searchName;

    private Collection<Long> poiIds;

    /**
     * Set by every setter except setLocation and never cleared, so a setter called with null still
     * leaves the criteria marked as filtered.
     */
    private boolean active;

    @Override
    public boolean isFiltered() {
        return active;
    }

    @Override
    public boolean hasOrderBy() {
        return location != null;
    }

    @Override
    protected void build() {
        StringBuilder where = new StringBuilder();
        List<String> arguments = new ArrayList<>();

        // Four arguments: south and north for latitude, then west and east for longitude, in the
        // order the two range conditions are appended.
        if (bounds != null) {
            appendBetween(where, "POI.LATITUDE");
            arguments.add(String.valueOf(bounds.south));
            arguments.add(String.valueOf(bounds.north));
            appendBetween(where, "POI.LONGITUDE");
            arguments.add(String.valueOf(bounds.west));
            arguments.add(String.valueOf(bounds.east));
        }

        if (type != null) {
            // TYPE_ID is matched against ids found by the subquery, so the single argument is the
            // type name, bound to the subquery's placeholder.
            appendInClause(where, "POI.TYPE_ID",
                    "SELECT POI_TYPE._id FROM POI_TYPE WHERE POI_TYPE.type = ?");
            arguments.add(type);
        }

        if (searchName != null) {
            appendLike(where, "POI.SEARCH_NAME");
            arguments.add(searchName);
        }

        if (poiIds != null) {
            // One placeholder per id, bound in the collection's iteration order. An empty
            // collection still produces an IN clause with one placeholder and no argument.
            appendInPlaceholders(where, "POI.POI_ID",
                    poiIds.size());

            for (Long id : poiIds) {
                arguments.add(String.valueOf(id.longValue()));
            }
        }

        // set clauses
        setWhereClause(where.toString());
        // With no filters set, the clause stays empty and the argument array has no elements.
        setArguments(arguments.toArray(new String[arguments.size()]));

        if (location != null) {
            setOrderBy(distanceSql(location,
                    "POI.LATITUDE",
                    "POI.LONGITUDE"));
        }
    }


    public PoiCriteria setBounds(LatLngBounds bounds) {
        this.active = true;
        this.bounds = new Bounds(bounds);
        return this;
    }

    public PoiCriteria setType(String type) {
        this.active = true;
        this.type = type;
        return this;
    }

    /**
     * Does not mark the criteria as filtered, so a location alone gives isFiltered false but
     * hasOrderBy true.
     */
    public PoiCriteria setLocation(LatLng location) {
        this.location = location;
        return this;
    }

    public PoiCriteria setSearchName(String searchName) {
        this.active = true;
        this.searchName = searchName;
        return this;
    }

    /**
     * The collection is stored as given, and its iteration order at build time fixes the argument
     * order.
     */
    public PoiCriteria setPoiIds(Collection<Long> ids) {
        this.active = true;
        this.poiIds = ids;
        return this;
    }

    /**
     * Equal when all five filters and the location match, with null matching only null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PoiCriteria that = (PoiCriteria) o;

        if (bounds != null ? !bounds.equals(that.bounds) : that.bounds != null) return false;
        if (searchName != null ? !searchName.equals(that.searchName) : that.searchName != null)
            return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        if (poiIds != null ? !poiIds.equals(that.poiIds) : that.poiIds != null) return false;
        return location != null ? location.equals(that.location) : that.location == null;

    }

    /**
     * Combines the same five fields with the usual 31 multiplier and counts null as 0, so equal
     * criteria give equal hashes.
     */
    @Override
    public int hashCode() {
        int result = bounds != null ? bounds.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (location != null ? location.hashCode() : 0);
        result = 31 * result + (searchName != null ? searchName.hashCode() : 0);
        result = 31 * result + (poiIds != null ? poiIds.hashCode() : 0);
        return result;
    }
}
