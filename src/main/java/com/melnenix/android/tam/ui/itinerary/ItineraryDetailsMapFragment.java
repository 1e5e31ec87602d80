/*
 * Draws one itinerary on a map: markers for departure, arrival, each segment end and each
 * intermediate stop, plus a polyline per leg. The itinerary comes from the fragment arguments in
 * onCreate, DataAccess is injected once the activity exists, and the map is requested once the
 * view is created, so drawing starts in onMapReady. Walking legs are drawn at once from their
 * traces; transit legs wait for stored segments loaded through DataAccess, which give their
 * colour, path points and a line icon marker. One bounds builder is shared by all these callbacks,
 * and the camera is refit each time it grows.
 */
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

    /**
     * Builds the bundle that onCreate reads back under ARGS_ITINERARY; set it as the fragment's
     * arguments before the fragment is created.
     */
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // getArguments is used without a null check, so the fragment must be given the bundle from
        // createArguments.
        itinerary = bundle.getParcelable(ARGS_ITINERARY);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = getActivity();
        // Only a BaseActivity host can supply the injector; any other host gets a log line and
        // dataAccess is left unset.
        if (activity instanceof BaseActivity) {
            // inject dependencies
            ((BaseActivity) activity).getInjector().inject(this);
        } else {
            Logger.d("This fragment cannot be injected");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The map arrives asynchronously, and onMapReady does all the drawing.
        getMapAsync(this);
    }

    @Override
    public void onPause() {
        // Cancels loads started by this fragment, which passes itself as the first argument to
        // every getEntities call, before the fragment pauses.
        dataAccess.cancelRequests(this);
        super.onPause();
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // Filter markers with no title
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning true consumes the click, so markers without a title, such as the line
                // icon markers, show no info window and do not move the camera; titled markers
                // keep the default behaviour.
                return TextUtils.isEmpty(marker.getTitle());
            }
        });

        drawItinerary(googleMap);
    }

    private void drawItinerary(final GoogleMap googleMap) {
        // Clearing first means a repeated onMapReady redraws the itinerary instead of stacking a
        // second copy.
        googleMap.clear();

        final Trip trip = itinerary.getTrip();

        final LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        final BitmapDescriptor walkIcon = BitmapDescriptorFactory.fromResource(2131231052);
        final BitmapDescriptor departureIcon = BitmapDescriptorFactory.fromResource(2131231050);
        final BitmapDescriptor arrivalIcon = BitmapDescriptorFactory.fromResource(2131231049);
        final BitmapDescriptor intermediateStopIcon = BitmapDescriptorFactory.fromResource(2131231051);

        LatLng start = new LatLng(trip.getDepartureLat(), trip.getDepartureLon());
        LatLng end = new LatLng(trip.getArrivalLat(), trip.getArrivalLon());
        // Trip departure and arrival always enter the bounds, so build never runs on an empty
        // builder.
        boundsBuilder.include(start);
        boundsBuilder.include(end);

        googleMap.addMarker(new MarkerOptions().title(trip.getDepartureName()).position(start).icon(departureIcon).anchor(0f, 1f));
        // The arrival marker prefers the arrival name from the itinerary's request parameters and
        // falls back to the trip's arrival name when that arrival is null.
        String destination = itinerary.getParams().getArrival() != null? itinerary.getParams().getArrival().getName() : trip.getArrivalName();
        googleMap.addMarker(new MarkerOptions().title(destination).position(end).icon(arrivalIcon).anchor(0f, 1f));

        // start tracks where the previous leg ended: the trip departure for the first segment,
        // then each segment's end, and its last value feeds the closing arrival trace.
        for (TripSegment tripSegment : itinerary.getSegments()) {
            final LatLng segmentStart = new LatLng(tripSegment.getDepartureLat(), tripSegment.getDepartureLon());
            final LatLng segmentEnd = new LatLng(tripSegment.getArrivalLat(), tripSegment.getArrivalLon());
            boundsBuilder.include(segmentStart);
            boundsBuilder.include(segmentEnd);

            // Every segment end gets a flat, centred walk marker, whatever the segment type.
            googleMap.addMarker(new MarkerOptions().title(tripSegment.getArrivalName()).position(segmentEnd).icon(walkIcon).anchor(0.5f, 0.5f).flat(true));

            final SegmentCriteria criteria = new SegmentCriteria();
            final CitywayId citywayId = tripSegment.getLineCitywayId();
            if (tripSegment.isPublicTransport()) {
                // Get stored segments for this trip segment
                final List<Pair<Long, Long>> pairs = new LinkedList<>();
                // Stop codes are chained into consecutive pairs: departure 10, intermediate stops
                // 11 and 12 and arrival 13 give pairs (10,11), (11,12) and (12,13), each also
                // added to the query criteria.
                long previousStopCode = tripSegment.getDepartureTamId().longValue();
                long currentStopCode;
                // go through intermediate stops
                if (tripSegment.getIntermediateStops() != null) {
                    for (IntermediateStop intermediateStop : tripSegment.getIntermediateStops()) {
                        currentStopCode = intermediateStop.getId();
                        criteria.addSegment(citywayId, previousStopCode, currentStopCode);
                        pairs.add(new Pair<>(previousStopCode, currentStopCode));
                        // add marker on each intermediate stop
                        LatLng markerPosition = new LatLng(intermediateStop.getLatitude(), intermediateStop.getLongitude());
                        googleMap.addMarker(new MarkerOptions().position(markerPosition).icon(intermediateStopIcon).title(intermediateStop.getName()).anchor(0.5f, 0.5f).flat(true));
                        previousStopCode = currentStopCode;
                    }
                }
                // The last pair joins the final intermediate stop, or the departure when there are
                // none, to the arrival stop.
                currentStopCode = tripSegment.getArrivalTamId().longValue();
                criteria.addSegment(citywayId, previousStopCode, currentStopCode);
                pairs.add(new Pair<>(previousStopCode, currentStopCode));

                // The result arrives later, after the loop has moved on, so the callback relies on
                // the final locals it captured for this segment and on the shared map and bounds
                // builder.
                dataAccess.getEntities(this, Segment.class, criteria, new TaskCompletionListener<List<Segment>>() {

                    @Override
                    public void onSuccess(List<Segment> segments) {
                        // The stored segments and the ordered stop pairs go to
                        // SegmentUtils.findSegments, whose result supplies both the colour and the
                        // path points.
                        List<Segment> loadedSegments = SegmentUtils.findSegments(segments, pairs);
                        String lineColor = null;
                        int color = Color.BLACK;
                        // The colour stays black when no segment was found (get(0) throws on an
                        // empty list) or when the stored colour string cannot be parsed.
                        try {
                            lineColor = loadedSegments.get(0).getLineColor();
                            color = Color.parseColor(lineColor);
                        } catch (IndexOutOfBoundsException e) {
                            Logger.d("No segments for criteria %s, unable to retrieve line color", criteria);
                        } catch (IllegalArgumentException e) {
                            Logger.e("Unable to parse Line color %s", lineColor, e);
                        }

                        final PolylineOptions polylineOptions = new PolylineOptions();
                        polylineOptions.color(color);

                        final List<LatLng> latLngList = new ArrayList<>();
                        // The path runs from the segment's start through every stored point to its
                        // end, and each stored point also widens the shared bounds.
                        latLngList.add(segmentStart);
                        for (Segment segment : loadedSegments) {
                            for (LatLng latLng : segment.getPolylinePoints()) {
                                latLngList.add(latLng);
                                boundsBuilder.include(latLng);
                            }
                        }
                        latLngList.add(segmentEnd);
                        polylineOptions.addAll(latLngList);
                        googleMap.addPolyline(polylineOptions);

                        // Add line icon on middle point
                        int indexMiddle = latLngList.size() / 2;
                        // With two stored points the list holds start, two points and end, so 4 /
                        // 2 = 2 picks the second stored point; with none it holds two entries and
                        // index 1 is segmentEnd.
                        addLineIconMarker(googleMap, latLngList.get(indexMiddle), citywayId);

                        // Zooming runs again after each transit segment loads, because the bounds
                        // only grow as stored points arrive.
                        zoomToBounds(googleMap, boundsBuilder);
                    }
                });
            } else {
                // Non-transit legs are drawn at once in the default colour, from the previous
                // leg's end to this leg's start and then along the segment's own trace.
                PolylineOptions polylineOptions = new PolylineOptions();
                polylineOptions.add(start);
                polylineOptions.add(segmentStart);
                polylineOptions.addAll(tripSegment.getTrace());
                googleMap.addPolyline(polylineOptions);
            }

            start = segmentEnd;
        }
        // Finally draw arrival trace
        PolylineOptions polylineOptions = new PolylineOptions();
        // Closes the path from the last segment end, or the departure when there are no segments,
        // to the trip arrival, then fits the camera to the points known so far.
        polylineOptions.add(start);
        polylineOptions.add(end);
        googleMap.addPolyline(polylineOptions);
        zoomToBounds(googleMap, boundsBuilder);
    }

    // Set zoom according to the itinerary bounds when the map is displayed
    private void zoomToBounds(final GoogleMap googleMap, final LatLngBounds.Builder boundsBuilder) {
        // Fitting bounds with padding needs a laid-out map view, so it waits until MapHelper
        // reports the map displayed; each call reads the builder at that moment.
        MapHelper.whenMapDisplayed(this, new OnMapDisplayedListener() {
            @Override
            public void onMapDisplayed() {
                Drawable drawable = getResources().getDrawable(2131231050);
                assert drawable != null;
                // Padding in pixels is the larger of the departure marker drawable's biggest
                // intrinsic side and a dimension resource, which keeps markers at the edge of the
                // bounds within view.
                int biggestDrawablePoint = Math.max(drawable.getIntrinsicHeight(), drawable.getIntrinsicWidth());
                int biggestSize = Math.max(biggestDrawablePoint, getResources().getDimensionPixelOffset(2131165260));
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), biggestSize));
            }
        });
    }

    // Add line icon marker
    private void addLineIconMarker(final GoogleMap googleMap, final LatLng latLng, final CitywayId citywayId) {
        // Looks up the line by the segment's line id; the icon marker is added only when at least
        // one line is found, and it uses the first.
        LineCriteria lineCriteria = new LineCriteria().byCitywayId(citywayId);
        dataAccess.getEntities(this, Line.class, lineCriteria, new TaskCompletionListener<List<Line>>() {
            @Override
            public void onSuccess(List<Line> lines) {
                if (lines.isEmpty()) {
                    return;
                }

                Line line = lines.get(0);
                LineIcon lineIcon = new LineIcon(getActivity(), null, 2130968920);
                LineIconHelper.bindLineIcon(lineIcon, line);
                IconGenerator iconGenerator = new IconGenerator(getActivity());
                iconGenerator.setContentView(lineIcon);
                // Clearing the generator background leaves only the bound line icon view in the
                // bitmap.
                iconGenerator.setBackground((Drawable) null);
                googleMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()))
                        .position(latLng)
                        .anchor(0.5f, 0.5f));
            }
        });
    }

}
