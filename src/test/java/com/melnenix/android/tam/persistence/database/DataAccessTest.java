/*
 * Robolectric tests of DataAccess against the TestNetwork rows. Typed criteria objects select
 * entities by bounds, names, ids, lines, sequences and stop-on-line identifiers. A raw SQL query
 * is read back through Cupboard, and the tests check that entities and lists stay cached until
 * clearCaches and that requests can be cancelled by tag. Each call returns a Future and can also
 * report to a TaskCompletionListener, and most tests block on get(). The last test checks that a
 * BackgroundTask submitted from a non-main thread still reports its result.
 */
package com.melnenix.android.tam.persistence.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.melnenix.android.base.async.BackgroundExecutor;
import com.melnenix.android.base.async.BackgroundTask;
import com.melnenix.android.base.async.TaskCompletionListener;
import com.melnenix.android.base.injection.ActivityInjector;
import com.melnenix.android.base.injection.Injector;
import com.melnenix.android.tam.AppTestCase;
import com.melnenix.android.tam.injection.module.ActivityScopedModule;
import com.melnenix.android.tam.logic.location.DistanceComparator;
import com.melnenix.android.tam.logic.location.DistanceHelper;
import com.melnenix.android.tam.model.DirectionWithStop;
import com.melnenix.android.tam.model.Line;
import com.melnenix.android.tam.model.Place;
import com.melnenix.android.tam.model.Poi;
import com.melnenix.android.tam.model.Stop;
import com.melnenix.android.tam.model.StopOnLine;
import com.melnenix.android.tam.model.StopSequence;
import com.melnenix.android.tam.model.Stopzone;
import com.melnenix.android.tam.model.favorites.StopOnLineIdentifier;
import com.melnenix.android.tam.model.id.CitywayId;
import com.melnenix.android.tam.model.id.LineTamId;
import com.melnenix.android.tam.model.id.TamId;
import com.melnenix.android.tam.model.remote.parameter.DirectionForTam;
import com.melnenix.android.tam.persistence.database.criteria.DirectionWithStopCriteria;
import com.melnenix.android.tam.persistence.database.criteria.LineCriteria;
import com.melnenix.android.tam.persistence.database.criteria.PoiCriteria;
import com.melnenix.android.tam.persistence.database.criteria.StopCriteria;
import com.melnenix.android.tam.persistence.database.criteria.StopOnLineCriteria;
import com.melnenix.android.tam.persistence.database.criteria.StopSequenceCriteria;
import com.melnenix.android.tam.persistence.database.criteria.StopzoneCriteria;
import com.melnenix.android.tam.ui.LineIndicatorActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import nl.qbusict.cupboard.Cupboard;

public class DataAccessTest extends AppTestCase {

    private DataAccess dataAccess;

    @Before
    public void setUp() throws Exception {
        TestNetwork.insert();
        // Every test reads through the application-wide DataAccess instance after the rows are
        // inserted.
        dataAccess = Injector.get().get(DataAccess.class);
    }

    @Test
    public void findsStopsInABoxAndByName() throws Exception {
        // The four platforms of Gare Centrale, nearest to the location first.
        LatLngBounds box = new LatLngBounds(new LatLng(43.6075, 3.8795), new LatLng(43.6085, 3.8805));
        List<Stop> stops = dataAccess.getEntities(null, Stop.class,
                new StopCriteria().setBounds(box).setLocation(new LatLng(43.6081, 3.8801)), null).get();
        List<String> found = new ArrayList<>();
        for (Stop stop : stops) {
            found.add(stop.getName() + " " + stop.getId());
        }
        assertEquals(Arrays.asList("Gare Centrale 10031", "Gare Centrale 10033", "Gare Centrale 10034",
                "Gare Centrale 10032"), found);

        // orderByDisplayOrder sorts by line only, which is why the pairs below are sorted within
        // each line.
        List<StopOnLine> onLines = dataAccess.getEntities(null, StopOnLine.class,
                new StopOnLineCriteria().setBounds(box).orderByDisplayOrder(), null).get();
        found.clear();
        for (StopOnLine stop : onLines) {
            found.add(stop.getLineShortName() + " " + stop.getStopTamId() + " " + stop.getDirectionForTam().name() + " " + stop.getArrivalName());
        }
        // Display order puts tram 1 before tram 2; the platforms of one line come in any order.
        Collections.sort(found.subList(0, 2));
        Collections.sort(found.subList(2, 4));
        assertEquals(Arrays.asList("1 10031 FORWARD Écoparc", "1 10032 BACKWARD Les Tilleuls",
                "2 10033 FORWARD Château d'Ô", "2 10034 BACKWARD Les Aubépines"), found);

        List<Stopzone> zones = dataAccess.getEntities(null, Stopzone.class,
                new StopzoneCriteria().setSearchName("%gare%"), null).get();
        assertEquals(1, zones.size());
        assertEquals("Gare Centrale", zones.get(0).getName());
        assertEquals(1003L, zones.get(0).getTamId().longValue());
        assertEquals(43.608, zones.get(0).getLatLng().latitude, 1e-9);

        // Car parks (POI type AUTO) in a box around the station: only the station's.
        List<Poi> parkings = dataAccess.getEntities(null, Poi.class, new PoiCriteria().setType("AUTO")
                .setBounds(new LatLngBounds(new LatLng(43.605, 3.875), new LatLng(43.610, 3.885))), null).get();
        assertEquals(1, parkings.size());
        assertEquals(4003L, parkings.get(0).getCitywayId().longValue());
        // Stops and places merged, nearest first, as the proximity list sorts them.
        List<Place> places = new ArrayList<Place>(stops);
        places.addAll(parkings);
        // Sorted from a point south-east of the station, the car park is nearer than every
        // platform, and platform 10032 is the nearest stop.
        Collections.sort(places, new DistanceComparator(new LatLng(43.6071, 3.8808), Injector.get().get(DistanceHelper.class)));
        assertSame(parkings.get(0), places.get(0));
        assertEquals(10032L, ((Stop) places.get(1)).getId().longValue());
        // A pattern that matches nothing gives an empty list.
        assertTrue(dataAccess.getEntities(null, Stopzone.class, new StopzoneCriteria().setSearchName("%nulle part%"), null).get().isEmpty());
    }

    @Test
    public void readsALineSequenceAndItsConnectingLinesAsLineIndicatorActivityDoes() throws Exception {
        LineIndicatorActivity screen = new LineIndicatorActivity();
        new ActivityInjector(new ActivityScopedModule(Robolectric.buildActivity(FragmentActivity.class).get())).inject(screen);
        // Reads the screen's injected fields by name to compare them with the application's
        // instances.
        DataAccess screenAccess = TestNetwork.injected(screen, "dataAccess");
        Cupboard cupboard = TestNetwork.injected(screen, "cupboard");
        // The activity-scoped graph hands out the same DataAccess as the application injector, so
        // the screen shares its caches.
        assertSame(dataAccess, screenAccess);

        // Cityway id 101 is tram 1 in the TestNetwork rows, as the name check confirms.
        Line line = dataAccess.getEntities(null, Line.class, new LineCriteria().byCitywayId(CitywayId.of(101)), null).get().get(0);
        assertEquals("Tramway 1", line.getName());

        List<DirectionWithStop> directions = dataAccess.getEntities(null, DirectionWithStop.class,
                new DirectionWithStopCriteria().byLineId(line.getId()).orderByTripId(), null).get();
        assertEquals(DirectionForTam.FORWARD, directions.get(0).getTamDirection());
        assertEquals(80061L, directions.get(0).getStopArrivalCityway().longValue());
        assertEquals(DirectionForTam.BACKWARD, directions.get(1).getTamDirection());

        List<StopSequence> sequence = dataAccess.getEntities(null, StopSequence.class,
                new StopSequenceCriteria().setDirection(DirectionForTam.BACKWARD).setLine(line), null).get();
        List<String> stopNames = new ArrayList<>();
        for (StopSequence stop : sequence) {
            stopNames.add(stop.getPositionInSequence() + " " + stop.getStopName());
        }
        assertEquals(Arrays.asList("1 Écoparc", "2 Université", "3 Pont Neuf", "4 Gare Centrale",
                "5 Hôtel de Ville", "6 Les Tilleuls"), stopNames);
        assertTrue(sequence.get(5).isArrival());
        assertFalse(sequence.get(0).isArrival());

        // The connecting lines query of LineIndicatorActivity.loadStopSequences, read the same way.
        Cursor cursor = dataAccess.rawQuery(null,
                "select seq.stop_id, l.* " +
                        "from stop_sequence seq " +
                        "join LINE_STOPZONE ls on ls.stopzone = seq.stopzone_id and ls.line != seq.line_id " +
                        "join LINE l on l._id = ls.line " +
                        "where seq.directionForTam = ? and seq.line_id = ? " +
                        "order by seq.stopSequence, l.display_order",
                Arrays.asList(new Serializable[]{DirectionForTam.FORWARD.name(), line.getId()}), null).get();
        // Each row pairs a stop of tram 1's forward sequence with another line serving the same
        // stop zone, ordered by position and then by display order; a stop that meets no other
        // line gives no row. The TreeMap sorts stop ids so the map's text is fixed.
        Map<Long, List<String>> linesByStop = new TreeMap<>();
        try {
            // Cupboard maps each row's l.* columns to a Line while the cursor stays on that row,
            // so column 0 still gives that row's stop id.
            Iterator iterator = cupboard.withCursor(cursor).iterate(Line.class).iterator();
            while (iterator.hasNext()) {
                Line connecting = (Line) iterator.next();
                long stopId = cursor.getLong(0);
                if (!linesByStop.containsKey(stopId)) {
                    linesByStop.put(stopId, new ArrayList<String>());
                }
                linesByStop.get(stopId).add(connecting.getShortName() + " " + connecting.getColor());
            }
        } finally {
            // The cursor is closed even when mapping or an assertion throws.
            cursor.close();
        }
        // Hôtel de Ville (stop 2) and Pont Neuf (4) meet bus 10, Gare Centrale (3) meets tram 2.
        assertEquals("{2=[10 #F7A600], 3=[2 #E3007A], 4=[10 #F7A600]}", linesByStop.toString());
    }

    @Test
    public void cachesResultsUntilClearedAndCancelsByTag() throws Exception {
        Stopzone zone = dataAccess.getEntity(null, Stopzone.class, 3, null).get();
        assertEquals("Gare Centrale", zone.getName());
        // A second read of row 3 returns the very object cached by the first.
        assertSame(zone, dataAccess.getEntity(null, Stopzone.class, 3, null).get());
        StopzoneCriteria criteria = new StopzoneCriteria().setSearchName("%pont%");
        List<Stopzone> zones = dataAccess.getEntities(null, Stopzone.class, criteria, null).get();
        // A new criteria object with the same pattern hits the cached list, so the cache matches
        // criteria by content, not identity.
        assertSame(zones, dataAccess.getEntities(null, Stopzone.class, new StopzoneCriteria().setSearchName("%pont%"), null).get());

        dataAccess.clearCaches();
        Stopzone reread = dataAccess.getEntity(null, Stopzone.class, 3, null).get();
        // After clearCaches the row is read again into a new object with the same row id.
        assertNotSame(zone, reread);
        assertEquals(zone.getRowId(), reread.getRowId());
        assertNotSame(zones, dataAccess.getEntities(null, Stopzone.class, criteria, null).get());

        // A cancelled request never reaches its listener, whether or not its query already ran.
        final AtomicBoolean delivered = new AtomicBoolean();
        Object tag = new Object();
        // The tag groups requests so cancelRequests can drop every request made with it.
        final Future<List<Line>> future = dataAccess.getEntities(tag, Line.class, new LineCriteria(), new TaskCompletionListener<List<Line>>() {
            @Override
            public void onSuccess(List<Line> result) {
                delivered.set(true);
            }
        });
        dataAccess.cancelRequests(tag);
        // Waiting for the future to finish gives the listener every chance to run before the
        // check.
        waitFor(future::isDone);
        assertFalse(delivered.get());
        // A request made with the same tag after the cancel still runs, so cancelling affects only
        // earlier requests.
        dataAccess.getEntities(tag, Line.class, new LineCriteria(), new TaskCompletionListener<List<Line>>() {
            @Override
            public void onSuccess(List<Line> result) {
                // Only a list holding all three lines of the TestNetwork rows sets the flag.
                delivered.set(result.size() == 3);
            }
        });
        waitFor(delivered::get);
    }

    @Test
    public void stopsOnLinesByIdentifiersAloneOrWithAnotherFilter() throws Exception {
        StopOnLineIdentifier tram1 = new StopOnLineIdentifier(TamId.intern(10031), LineTamId.intern("1"), DirectionForTam.FORWARD);
        StopOnLineIdentifier tram2 = new StopOnLineIdentifier(TamId.intern(10033), LineTamId.intern("2"), DirectionForTam.FORWARD);
        assertEquals("[10031]", stopIds(new StopOnLineCriteria().setIdentifiers(Collections.singletonList(tram1))));
        // Other identifiers are another query, not the cached answer of the first.
        assertEquals("[10033]", stopIds(new StopOnLineCriteria().setIdentifiers(Collections.singletonList(tram2))));
        // A stop id given as well narrows the two identifiers down to the one stop, so both
        // filters apply together.
        assertEquals("[10031]", stopIds(new StopOnLineCriteria().setStopId(TamId.intern(10031)).setIdentifiers(Arrays.asList(tram1, tram2))));
    }

    /**
     * Returns the stop ids as List.toString, for example "[10031]" for a single match.
     */
    private String stopIds(StopOnLineCriteria criteria) throws Exception {
        List<TamId> ids = new ArrayList<>();
        for (StopOnLine stop : dataAccess.getEntities(null, StopOnLine.class, criteria, null).get()) {
            ids.add(stop.getStopTamId());
        }
        return ids.toString();
    }

    @Test
    public void aTaskSubmittedFromAnotherThreadReportsItsResult() throws Exception {
        // The submitting thread is still in submit when the task has run and posted its finish.
        ThreadPoolExecutor slowToReturn = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()) {
            @Override
            public <T> Future<T> submit(Callable<T> task) {
                Future<T> future = super.submit(task);
                try {
                    future.get();
                    Thread.sleep(300);
                } catch (Exception e) {
                    // Any failure from the task or the sleep is rethrown unchecked on the
                    // submitting thread.
                    throw new IllegalStateException(e);
                }
                return future;
            }
        };
        final BackgroundTask<String> task = new BackgroundTask<String>() {
            @Override
            public String call() {
                return "done";
            }
        };
        final List<String> results = new ArrayList<>();
        // Submitting from a fresh thread instead of the test's thread is the case under test; the
        // listener's value lands in results.
        new Thread(() -> task.submit(new BackgroundExecutor(slowToReturn), new TaskCompletionListener<String>() {
            @Override
            public void onSuccess(String result) {
                results.add(result);
            }
        })).start();
        waitFor(() -> !results.isEmpty());
        assertEquals(Collections.singletonList("done"), results);
    }
}
