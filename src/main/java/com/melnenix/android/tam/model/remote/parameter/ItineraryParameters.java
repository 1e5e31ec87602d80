/*
 * Collects the inputs of a route search: two places, an optional departure or arrival time, the
 * transport modes and an algorithm. Callers fill it through setters, check isIncomplete, then call
 * buildQueryParams, which reads the fields and fills in a default algorithm. It also passes
 * between Android components as a Parcelable, and writeToParcel and the private Parcel constructor
 * share one field order.
 */
package com.melnenix.android.tam.model.remote.parameter;

import android.os.Parcel;
import android.os.Parcelable;

import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.logic.search.SearchResult;
import com.melnenix.android.tam.model.remote.itinerary.ItineraryAlgorithm;
import com.melnenix.android.tam.model.remote.itinerary.ItineraryTransportMode;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

public class ItineraryParameters implements Parcelable {

    private SearchResult departure, arrival;
    private LocalDateTime departureTime;  // "date" and "departureTime"
    private LocalDateTime arrivalTime;  // "date" and "arrivalTime"

    private EnumSet<ItineraryTransportMode> modes;  // "car" and "vls"
    private ItineraryAlgorithm algorithm;

    public ItineraryParameters() {
    }

    /**
     * Copies field references only, so the copy and the source share the same EnumSet of modes and
     * the same place objects.
     */
    public ItineraryParameters(ItineraryParameters from) {
        departure = from.departure;
        arrival = from.arrival;
        departureTime = from.departureTime;
        arrivalTime = from.arrivalTime;
        modes = from.modes;
    }

    /**
     * A TreeMap keeps the keys sorted, so the query comes out in a stable order, for example
     * _format before algorithm and arrId before car.
     */
    public Map<String, Object> buildQueryParams() {
        Map<String, Object> params = new TreeMap<>();

        params.put("_format", "json");

        // Departure time wins: when both times are set only departureTime is sent, and with
        // neither set no date key is written.
        if (departureTime != null) {
            params.put("date", formatDate(departureTime));
            // formatTime joins hours and minutes with a dash, so 14:05 becomes "14-05".
            params.put("departureTime", formatTime(departureTime));
        } else if (arrivalTime != null) {
            params.put("date", formatDate(arrivalTime));
            params.put("arrivalTime", formatTime(arrivalTime));
        }

        // Both places must be non-null here because putSearchResult calls getType on them;
        // isIncomplete reports exactly that case.
        putSearchResult(params, "dep", departure);
        putSearchResult(params, "arr", arrival);

        // modes must be set before this call. DRIVE and BIKE become 1 or 0 flags, and no other
        // mode is sent.
        params.put("car", modes.contains(ItineraryTransportMode.DRIVE) ? 1 : 0);
        params.put("vls", modes.contains(ItineraryTransportMode.BIKE) ? 1 : 0);

        // A missing algorithm is written back into the field as FASTEST, so the object keeps that
        // value after the call.
        if (algorithm == null)
            algorithm = ItineraryAlgorithm.FASTEST;
        params.put("algorithm", algorithm.getValue());

        return params;
    }

    /**
     * True when either place is missing, which buildQueryParams needs.
     */
    public boolean isIncomplete() {
        return departure == null || arrival == null;
    }

    /**
     * Writes prefixed keys for one place: with type "dep" it adds depId and depType, plus depLat
     * and depLon for an address that has a position.
     */
    private static void putSearchResult(Map<String, Object> params, String type, SearchResult value) {
        String placeType;
        boolean physicalPlace = false;
        switch (value.getType()) {
            case STOP:
                placeType = "STOP_PLACE";
                params.put(type+"Id", value.getOriginalId());
                break;
            case POI:
                placeType = "POI";
                params.put(type+"Id", value.getOriginalId());
                break;
            // Any type other than STOP or POI is sent as ADDRESS; a type that is not ADDRESS is
            // only logged at debug level, not rejected.
            default:
                params.put(type+"Id", value.getOriginalId());
                if (!value.getType().equals(SearchResult.Type.ADDRESS))
                    Logger.d("Unexpected type %s", value.getType());
                placeType = "ADDRESS";
                physicalPlace = true;
        }
        params.put(type+"Type", placeType);
        // Coordinates go out only from the address branch, and only when the result has a
        // position; stops and POIs are sent by id alone.
        if (physicalPlace && value.hasPosition()) {
            params.put(type+"Lat", value.getLatLng().latitude);
            params.put(type+"Lon", value.getLatLng().longitude);
        }
    }

    private static String formatDate(LocalDateTime dateTime) {
        return dateTime.toString("yyyy-MM-dd", Locale.US);
    }

    private static String formatTime(LocalDateTime dateTime) {
        return dateTime.toString("HH-mm", Locale.US);
    }

    public void setDeparture(SearchResult departure) {
        this.departure = departure;
    }

    public void setArrival(SearchResult arrival) {
        this.arrival = arrival;
    }

    public void setDepartureTime(LocalDateTime departureTime) {
        this.departureTime = departureTime;
    }

    /**
     * Builds the value from the date parts plus the hour and minute only, so any seconds and
     * milliseconds in time end up as zero.
     */
    public void setDepartureDateTime(LocalDate date, LocalTime time) {
        this.departureTime = new LocalDateTime(
                date.getYear(), date.getMonthOfYear(), date.getDayOfMonth(),
                time.getHourOfDay(), time.getMinuteOfHour());
    }

    public void setArrivalTime(LocalDateTime arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public void setArrivalDateTime(LocalDate date, LocalTime time) {
        this.arrivalTime = new LocalDateTime(
                date.getYear(), date.getMonthOfYear(), date.getDayOfMonth(),
                time.getHourOfDay(), time.getMinuteOfHour());
    }

    public void setModes(EnumSet<ItineraryTransportMode> modes) {
        this.modes = modes;
    }

    public SearchResult getDeparture() {
        return departure;
    }

    public SearchResult getArrival() {
        return arrival;
    }

    public LocalDateTime getDepartureTime() {
        return departureTime;
    }

    public LocalDateTime getArrivalTime() {
        return arrivalTime;
    }

    public void setAlgorithm(ItineraryAlgorithm algorithm) {
        this.algorithm = algorithm;
    }


    //region Parcelable

    public static final Creator<ItineraryParameters> CREATOR = new Creator<ItineraryParameters>() {
        @Override
        public ItineraryParameters createFromParcel(Parcel in) {
            return new ItineraryParameters(in);
        }

        @Override
        public ItineraryParameters[] newArray(int size) {
            return new ItineraryParameters[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These six writes must stay in the same order as the reads in the Parcel constructor; a
        // null field is written as null and read back as null.
        dest.writeParcelable(departure, 0);
        dest.writeParcelable(arrival, 0);
        dest.writeSerializable(departureTime);
        dest.writeSerializable(arrivalTime);
        dest.writeSerializable(modes);
        dest.writeSerializable(algorithm);
    }

    private ItineraryParameters(Parcel parcel) {
        departure = parcel.readParcelable(SearchResult.class.getClassLoader());
        arrival = parcel.readParcelable(SearchResult.class.getClassLoader());
        departureTime = (LocalDateTime) parcel.readSerializable();
        arrivalTime = (LocalDateTime) parcel.readSerializable();
        // The cast is unchecked and relies on writeToParcel having stored the modes EnumSet in
        // this slot.
        modes = (EnumSet<ItineraryTransportMode>) parcel.readSerializable();
        algorithm = (ItineraryAlgorithm) parcel.readSerializable();
    }

    //endregion

    //region equals() and hashCode()

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ItineraryParameters that = (ItineraryParameters) o;

        // departure and arrival only count when both sides have them
        if (departure != null && that.departure != null) if (!departure.equals(that.departure))
            return false;
        if (arrival != null && that.arrival != null) if (!arrival.equals(that.arrival))
            return false;
        // Times, modes and algorithm must match exactly, with two nulls counting as equal.
        if (departureTime != null ? !departureTime.equals(that.departureTime) : that.departureTime != null)
            return false;
        if (arrivalTime != null ? !arrivalTime.equals(that.arrivalTime) : that.arrivalTime != null)
            return false;
        if (modes != null ? !modes.equals(that.modes) : that.modes != null) return false;
        return algorithm != null ? algorithm.equals(that.algorithm) : that.algorithm == null;
    }

    @Override
    public int hashCode() {
        // Departure and arrival are left out because equals may ignore them, so objects that are
        // equal still get equal hashes; each remaining field adds a 31-based step, with null
        // counting as 0.
        int result = 0;
        result = 31 * result + (departureTime != null ? departureTime.hashCode() : 0);
        result = 31 * result + (arrivalTime != null ? arrivalTime.hashCode() : 0);
        result = 31 * result + (modes != null ? modes.hashCode() : 0);
        result = 31 * result + (algorithm != null ? algorithm.hashCode() : 0);
        return result;
    }

    //endregion
}
