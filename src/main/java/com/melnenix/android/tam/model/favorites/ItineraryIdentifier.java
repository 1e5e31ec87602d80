package com.melnenix.android.tam.model.favorites;

/**
 * Représente ce qui permet d'identifier un itinéraire.
 */
public class ItineraryIdentifier {
    private Long shearchDepartureId;
    private Long shearchArrivalId;

    public ItineraryIdentifier(Long shearchDepartureId, Long shearchArrivalId) {
        this.shearchDepartureId = shearchDepartureId;
        this.shearchArrivalId = shearchArrivalId;
    }

    public Long getDepartureId() {
        return shearchDepartureId;
    }

    public Long getArrivalId() {
        return shearchArrivalId;
    }

    /**
     * Both ids may be null; two nulls count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ItineraryIdentifier that = (ItineraryIdentifier) o;

        if (shearchDepartureId != null ? !shearchDepartureId.equals(that.shearchDepartureId) : that.shearchDepartureId != null)
            return false;
        return shearchArrivalId != null ? shearchArrivalId.equals(that.shearchArrivalId) : that.shearchArrivalId == null;

    }

    /**
     * Same 31-based mix as equals uses, so null ids hash to 0.
     */
    @Override
    public int hashCode() {
        int result = shearchDepartureId != null ? shearchDepartureId.hashCode() : 0;
        result = 31 * result + (shearchArrivalId != null ? shearchArrivalId.hashCode() : 0);
        return result;
    }
}
