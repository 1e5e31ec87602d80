package com.melnenix.android.tam.ui.itinerary;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.ui.IconGenerator;
import com.melnenix.android.base.async.TaskCompletionListener;
import com.melnenix.android.base.utils.Logger;
import com.melnenix.android.tam.logic.map.MapHelper;
import com.melnenix.android.tam.logic.map.OnMapDisplayedListener;
import com.melnenix.android.tam.model.Line;
import com.melnenix.android.tam.model.Segment;
import com.melnenix.android.tam.model.id.CitywayId;
import com.melnenix.android.tam.model.remote.itinerary.IntermediateStop;
import com.melnenix.android.tam.model.remote.itinerary.Itinerary;
import com.melnenix.android.tam.model.remote.itinerary.Trip;
import com.melnenix.android.tam.model.remote.itinerary.TripSegment;
import com.melnenix.android.tam.persistence.database.DataAccess;
import com.melnenix.android.tam.persistence.database.criteria.LineCriteria;
import com.melnenix.android.tam.persistence.database.criteria.SegmentCriteria;
import com.melnenix.android.tam.ui.BaseActivity;
import com.melnenix.android.tam.ui.utility.LineIconHelper;
import com.melnenix.android.tam.ui.widget.LineIcon;
import com.melnenix.android.tam.utils.SegmentUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

/**
 * Fragment that displays an itinerary details map
 */
public class ItineraryDetailsMapFragment extends SupportMapFragment implements OnMapReadyCallback {

    public static Bundle createArguments(Itinerary itinerary) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARGS_ITINERARY, itinerary);
        return bundle;
    }

    private static final String ARGS_ITINERARY = "ARGS_ITINERARY";

    @Inject
    protected DataAccess dataAccess;

    private Itinerary itinerary;

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

        // Requires arguments built by createArguments; if the bundle is absent this throws.
        Bundle bundle = j();
        itinerary = bundle.getParcelable(ARGS_ITINERARY);
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);

        FragmentActivity activity = n();
        if (activity instanceof BaseActivity) {
            // inject dependencies
            ((BaseActivity) activity).getInjector().a(this);
        } else {
            Logger.d("This fragment cannot be injected");
        }
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        // Drawing is deferred until the map is ready; onMapReady does the actual work.
        a((OnMapReadyCallback) this);
    }

    @Override
    public void A() {
        // Pending segment and line queries are cancelled so their callbacks do not touch a
        // destroyed map.
        dataAccess.cancelRequests(this);
        super.A();
    }

    @Override
    public void a(final GoogleMap googleMap) {
        // Filter markers with no title
        googleMap.a(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean a(Marker marker) {
                // Returning true consumes the click, so markers without a title show no info
                // window.
                return TextUtils.isEmpty(marker.b());
            }
        });

        drawItinerary(googleMap);
    }

    private void drawItinerary(final GoogleMap googleMap) {
        // The map is cleared first so that redrawing does not duplicate markers and lines.
        googleMap.a();

        final Trip trip = itinerary.getTrip();

        final LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        final BitmapDescriptor walkIcon = BitmapDescriptorFactory.a(2131231052);
        final BitmapDescriptor departureIcon = BitmapDescriptorFactory.a(2131231050);
        final BitmapDescriptor arrivalIcon = BitmapDescriptorFactory.a(2131231049);
        final BitmapDescriptor intermediateStopIcon = BitmapDescriptorFactory.a(2131231051);

        LatLng start = new LatLng(trip.getDepartureLatitude(), trip.getDepartureLongitude());
        LatLng end = new LatLng(trip.getArrivalLatitude(), trip.getArrivalLongitude());
        boundsBuilder.a(start);
        boundsBuilder.a(end);

        googleMap.a(new MarkerOptions().a(trip.getDepartureName()).a(start).a(departureIcon).a(0f, 1f));
        // The destination name requested in the itinerary parameters is preferred; the trip's
        // arrival name is used only when none was given.
        String destination = itinerary.getParams().getArrival() != null? itinerary.getParams().getArrival().getName() : trip.getArrivalName();
        googleMap.a(new MarkerOptions().a(destination).a(end).a(arrivalIcon).a(0f, 1f));

        // start is advanced to each segment end, so walking lines join the previous segment's end
        // to the next segment's start.
        for (TripSegment tripSegment : itinerary.getSegments()) {
            final LatLng segmentStart = new LatLng(tripSegment.getDepartureLatitude(), tripSegment.getDepartureLongitude());
            final LatLng segmentEnd = new LatLng(tripSegment.getArrivalLatitude(), tripSegment.getArrivalLongitude());
            boundsBuilder.a(segmentStart);
            boundsBuilder.a(segmentEnd);

            // Each segment end gets a flat, centred marker titled with its arrival name.
            googleMap.a(new MarkerOptions().a(tripSegment.getArrivalName()).a(segmentEnd).a(walkIcon).a(0.5f, 0.5f).a(true));

            final SegmentCriteria criteria = new SegmentCriteria();
            final CitywayId citywayId = tripSegment.getLineCitywayId();
            if (tripSegment.isPublicTransport()) {
                // Get stored segments for this trip segment
                final List<Pair<Long, Long>> pairs = new LinkedList<>();
                // Consecutive stops are chained into pairs: departure, then each intermediate
                // stop, ending at the arrival. For example, with stops A, X, Y, B the pairs are
                // (A,X), (X,Y) and (Y,B).
                long previousStopCode = tripSegment.getDepartureStopId();
                long currentStopCode;
                // go through intermediate stops
                if (tripSegment.getIntermediateStops() != null) {
                    for (IntermediateStop intermediateStop : tripSegment.getIntermediateStops()) {
                        currentStopCode = intermediateStop.getId();
                        criteria.addSegment(citywayId, previousStopCode, currentStopCode);
                        pairs.add(new Pair<>(previousStopCode, currentStopCode));
                        // add marker on each intermediate stop
                        LatLng markerPosition = new LatLng(intermediateStop.getLatitude(), intermediateStop.getLongitude());
                        googleMap.a(new MarkerOptions().a(markerPosition).a(intermediateStopIcon).a(intermediateStop.getName()).a(0.5f, 0.5f).a(true));
                        previousStopCode = currentStopCode;
                    }
                }
                currentStopCode = tripSegment.getArrivalStopId();
                criteria.addSegment(citywayId, previousStopCode, currentStopCode);
                pairs.add(new Pair<>(previousStopCode, currentStopCode));

                // This is asynchronous, so polylines for transit segments can appear after the
                // walking lines and the final trace.
                dataAccess.find(this, Segment.class, criteria, new TaskCompletionListener<List<Segment>>() {

                    @Override
                    public void onSuccess(List<Segment> segments) {
                        // Only the stored segments matching the stop pairs are used; the line
                        // color comes from the first of these.
                        List<Segment> loadedSegments = SegmentUtils.findSegments(segments, pairs);
                        String lineColor = null;
                        // Black is used when no segment was found or the stored color cannot be
                        // parsed.
                        int color = Color.BLACK;
                        try {
                            lineColor = loadedSegments.get(0).getColor();
                            color = Color.parseColor(lineColor);
                        } catch (IndexOutOfBoundsException e) {
                            Logger.d("No segments for criteria %s, unable to retrieve line color", criteria);
                        } catch (IllegalArgumentException e) {
                            Logger.e("Unable to parse Line color %s", lineColor, e);
                        }

                        final PolylineOptions polylineOptions = new PolylineOptions();
                        polylineOptions.a(color);

                        // The segment's own endpoints frame the stored geometry, so the line
                        // touches the markers even if the stored points do not.
                        final List<LatLng> latLngList = new ArrayList<>();
                        latLngList.add(segmentStart);
                        for (Segment segment : loadedSegments) {
                            for (LatLng latLng : segment.getPoints()) {
                                latLngList.add(latLng);
                                boundsBuilder.a(latLng);
                            }
                        }
                        latLngList.add(segmentEnd);
                        polylineOptions.a(latLngList);
                        googleMap.a(polylineOptions);

                        // Add line icon on middle point
                        int indexMiddle = latLngList.size() / 2;
                        addLineIconMarker(googleMap, latLngList.get(indexMiddle), citywayId);

                        // Zooming runs after each transit segment loads, because the bounds only
                        // grow as stored points arrive.
                        zoomToBounds(googleMap, boundsBuilder);
                    }
                });
            } else {
                PolylineOptions polylineOptions = new PolylineOptions();
                // The walking line runs from the previous end through this segment's start and on
                // along its trace.
                polylineOptions.a(start);
                polylineOptions.a(segmentStart);
                polylineOptions.a(tripSegment.getTrace());
                googleMap.a(polylineOptions);
            }

            start = segmentEnd;
        }
        // Finally draw arrival trace
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.a(start);
        polylineOptions.a(end);
        googleMap.a(polylineOptions);
    }

    // Set zoom according to the itinerary bounds when the map is displayed
    private void zoomToBounds(final GoogleMap googleMap, final LatLngBounds.Builder boundsBuilder) {
        // Camera bounds with padding need the map to have a size, so zooming waits until it is
        // displayed.
        MapHelper.whenMapDisplayed(this, new OnMapDisplayedListener() {
            @Override
            public void onMapDisplayed() {
                Drawable drawable = o().getDrawable(2131231050);
                assert drawable != null;
                int biggestDrawablePoint = Math.max(drawable.getIntrinsicHeight(), drawable.getIntrinsicWidth());
                // Padding is the larger of the departure icon's size and a dimension, so edge
                // markers are not clipped.
                int biggestSize = Math.max(biggestDrawablePoint, o().getDimensionPixelOffset(2131165260));
                googleMap.a(CameraUpdateFactory.a(boundsBuilder.a(), biggestSize));
            }
        });
    }

    // Add line icon marker
    private void addLineIconMarker(final GoogleMap googleMap, final LatLng latLng, final CitywayId citywayId) {
        LineCriteria lineCriteria = new LineCriteria().byCitywayId(citywayId);
        dataAccess.find(this, Line.class, lineCriteria, new TaskCompletionListener<List<Line>>() {
            @Override
            public void onSuccess(List<Line> lines) {
                // When no stored line is found, the segment simply gets no icon.
                if (lines.isEmpty()) {
                    return;
                }

                Line line = lines.get(0);
                LineIcon lineIcon = new LineIcon(n(), null, 2130968920);
                LineIconHelper.bindLineIcon(lineIcon, line);
                IconGenerator iconGenerator = new IconGenerator(n());
                iconGenerator.a(lineIcon);
                // The background is removed so that only the line icon view is rendered into the
                // bitmap.
                iconGenerator.a((Drawable) null);
                googleMap.a(new MarkerOptions()
                        .a(BitmapDescriptorFactory.a(iconGenerator.a()))
                        .a(latLng)
                        .a(0.5f, 0.5f));
            }
        });
    }

}
