/*
 * Builds criteria on favorite POIs by a single id, a collection of ids, or both, all against the
 * id_poi column. When both are set, the conditions are joined by AND. The by-methods only record
 * values; build emits one placeholder per id and adds the ids as strings in the collection's
 * iteration order.
 */
package com.melnenix.android.tam.persistence.database.criteria;

import com.melnenix.android.tam.model.favorites.FavoritePoi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FavoritePoiCriteria extends Criteria<FavoritePoi> {

    private boolean filtered = false;

    private Long poiId;
    /**
     * The collection is kept as given, so changing it before build changes the query and the
     * equals result.
     */
    private Collection<Long> poiIds;

    @Override
    public boolean isFiltered() {
        return filtered;
    }

    @Override
    protected void build() {
        final StringBuilder builder = new StringBuilder();
        final List<String> arguments = new ArrayList<>();

        if (poiId != null) {
            appendEquals(builder, "id_poi");
            arguments.add(String.valueOf(poiId));
        }

        if (poiIds != null) {
            // For ids {4, 9} this gives "id_poi IN (?, ?)" with arguments ["4", "9"].
            appendInPlaceholders(builder, "id_poi", poiIds.size());

            for (Long id : poiIds) {
                arguments.add(String.valueOf(id));
            }
        }

        setWhereClause(builder.toString());
        setArguments(arguments.toArray(new String[arguments.size()]));
    }

    public FavoritePoiCriteria byPoiIds(Collection<Long> ids) {
        this.filtered = true;
        this.poiIds = ids;

        return this;
    }

    public FavoritePoiCriteria byPoiId(long id) {
        filtered = true;

        this.poiId = id;

        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FavoritePoiCriteria that = (FavoritePoiCriteria) o;

        if (poiId != null ? !poiId.equals(that.poiId) : that.poiId != null) return false;
        // Collections compare by their own equals, so a List and a Set holding the same ids are
        // not equal.
        return poiIds != null ? poiIds.equals(that.poiIds) : that.poiIds == null;

    }

    @Override
    public int hashCode() {
        int result = poiId != null ? poiId.hashCode() : 0;
        result = 31 * result + (poiIds != null ? poiIds.hashCode() : 0);
        return result;
    }

}
