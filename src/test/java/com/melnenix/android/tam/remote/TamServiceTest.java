/*
 * Exercises the app's remote service as a screen would receive it. Before each test, the stub
 * server's clock is fixed to a weekday morning. A bare ScheduleActivity is then injected through
 * the activity-scoped graph, and the service and connectivity checker are pulled from it by
 * reflection. Each request passes an Answer callback whose await blocks until Retrofit reports
 * success or failure, so tests can read results in sequence. The tests cover real-time rows, dated
 * schedules, itineraries, HTTP and offline failures, and a PeriodicUpdater loop that skips polls
 * while offline, sees server changes on later polls and stops once it has no target.
 */
package com.melnenix.android.tam.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Parcel;
import android.util.SparseArray;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.melnenix.android.base.injection.ActivityInjector;
import com.melnenix.android.tam.AppTestCase;
import com.melnenix.android.tam.injection.module.ActivityScopedModule;
import com.melnenix.android.tam.logic.ConnectivityChecker;
import com.melnenix.android.tam.logic.periodic.PeriodicUpdater;
import com.melnenix.android.tam.logic.search.SearchResult;
import com.melnenix.android.tam.model.id.CitywayId;
import com.melnenix.android.tam.model.id.LineTamId;
import com.melnenix.android.tam.model.id.TamId;
import com.melnenix.android.tam.model.remote.DisruptionResult;
import com.melnenix.android.tam.model.remote.NextPassingTime;
import com.melnenix.android.tam.model.remote.RealTime;
import com.melnenix.android.tam.model.remote.Schedule;
import com.melnenix.android.tam.model.remote.itinerary.Itinerary;
import com.melnenix.android.tam.model.remote.itinerary.ItineraryTransportMode;
import com.melnenix.android.tam.model.remote.itinerary.TripSegment;
import com.melnenix.android.tam.model.remote.parameter.DirectionForTam;
import com.melnenix.android.tam.model.remote.parameter.ItineraryParameters;
import com.melnenix.android.tam.model.remote.parameter.RealTimeParameter;
import com.melnenix.android.tam.model.remote.parameter.ScheduleParameter;
import com.melnenix.android.tam.model.remote.parameter.StopForRealTime;
import com.melnenix.android.tam.remote.periodic.RemotePeriodicCallback;
import com.melnenix.android.tam.remote.periodic.RemoteUpdateProvider;
import com.melnenix.android.tam.remote.retrofit.NoConnectivityException;
import com.melnenix.android.tam.ui.ScheduleActivity;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Clock;
import java.time.Duration;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import server.StubApiServer;

/**
 * The app's remote layer (TamService from the app's graph, its Gson, interceptor and client, and
 * the periodic updates) against the stub server. Ids are the stub network's
 * (stubs/server/network.sql): a direction is named by the cityway id of its arrival stop.
 */
public class TamServiceTest extends AppTestCase {

    /** Gare Centrale on tram 1 towards Écoparc (arrival stop 80061). */
    private static final StopForRealTime GARE_TRAM_1 = new StopForRealTime(CitywayId.of(80031), TamId.intern(10031),
            CitywayId.of(101), LineTamId.intern("1"), true,
            Collections.singletonList(CitywayId.of(80061)), DirectionForTam.FORWARD);
    /** Gare Centrale on tram 2 towards Château d'Ô (arrival stop 80103). */
    private static final StopForRealTime GARE_TRAM_2 = new StopForRealTime(CitywayId.of(80033), TamId.intern(10033),
            CitywayId.of(102), LineTamId.intern("2"), true,
            Collections.singletonList(CitywayId.of(80103)), DirectionForTam.FORWARD);

    private TamService tamService;
    /**
     * Used only by the periodic test's provider, to decide whether a poll may ask the server.
     */
    private ConnectivityChecker connectivityChecker;

    /**
     * The clock is fixed before injection so all waiting times and schedule rows are computed
     * against the same instant. The ScheduleActivity is never created or shown; it only serves as
     * the injection target whose fields hold the graph's objects.
     */
    @Before
    public void injectLikeAScreen() throws Exception {
        // Wednesday 12 March 2025, 07:58 in the network's time zone
        server.setClock(Clock.fixed(ZonedDateTime.of(2025, 3, 12, 7, 58, 0, 0, StubApiServer.ZONE).toInstant(), StubApiServer.ZONE));
        // TamService comes through the activity-scoped graph, as BaseActivity injects a screen
        ScheduleActivity screen = new ScheduleActivity();
        // The module needs an activity, so a plain FragmentActivity is built with Robolectric; it
        // is never moved through its lifecycle.
        new ActivityInjector(new ActivityScopedModule(Robolectric.buildActivity(FragmentActivity.class).get())).inject(screen);
        tamService = field(screen, "tamService");
        connectivityChecker = field(screen, "connectivityChecker");
    }

    /**
     * The field is looked up on ScheduleActivity itself with getDeclaredField, so a field declared
     * only in a superclass is not found and NoSuchFieldException is thrown. The owner argument is
     * just the instance whose value is read.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        Field field = ScheduleActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /** Records a Retrofit answer, delivered on the main looper. */
    private static final class Answer<T> implements Callback<T> {
        /**
         * Only one of the two callbacks runs per request, so either value or error is filled and
         * the other stays null.
         */
        T value;
        RetrofitError error;
        /**
         * Set last in both callbacks, so once it is true the matching value or error is already
         * stored.
         */
        boolean done;

        @Override
        public void success(T t, Response response) {
            value = t;
            done = true;
        }

        @Override
        public void failure(RetrofitError e) {
            error = e;
            done = true;
        }

        /**
         * Hands the done flag to the base class's waitFor, so it returns only after success or
         * failure has run. It returns this so a call can chain straight to value or error.
         */
        Answer<T> await() throws Exception {
            waitFor(() -> done);
            return this;
        }
    }

    /**
     * Keeps the passing-time strings in the order the row lists them, which is what the assertions
     * compare.
     */
    private static List<String> waitingTimes(RealTime realTime) {
        List<String> times = new ArrayList<>();
        for (NextPassingTime time : realTime.getStopNextTime()) {
            times.add(time.getPassingTime());
        }
        return times;
    }

    private static ConnectivityManager connectivityManager() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * The shadow lets a test remove or restore the active network to simulate going offline.
     */
    private static ShadowConnectivityManager connectivity() {
        return shadowOf(connectivityManager());
    }

    /**
     * Stops are asked as tram 2 then tram 1, and the rows come back in that order rather than
     * sorted by line.
     */
    @Test
    public void realTimeRowsForTheAskedStopsInTheirOrder() throws Exception {
        Answer<List<RealTime>> answer = new Answer<>();
        tamService.getRealTime(new RealTimeParameter(GARE_TRAM_2, GARE_TRAM_1), answer);
        List<RealTime> rows = answer.await().value;

        assertNull(answer.error);
        assertEquals(2, rows.size());
        // tram 2 every 8 min at 07:58 on a weekday, tram 1 every 6 min
        assertEquals(TamId.intern(10033), rows.get(0).getStopTamId());
        assertEquals(CitywayId.of(80103), rows.get(0).getLineDirectionCitywayId());
        // Waiting times step by the headway: 03, 11, 19 are 8 minutes apart for tram 2, and 02,
        // 08, 14 are 6 minutes apart for tram 1.
        assertEquals(Arrays.asList("03 min", "11 min", "19 min"), waitingTimes(rows.get(0)));
        assertEquals(TamId.intern(10031), rows.get(1).getStopTamId());
        // The second row also carries back the line, cityway stop and direction that were asked
        // for tram 1.
        assertEquals(LineTamId.intern("1"), rows.get(1).getLineTamId());
        assertEquals(CitywayId.of(80031), rows.get(1).getStopCitywayId());
        assertEquals(DirectionForTam.FORWARD, rows.get(1).getDirectionForTam());
        assertEquals(Arrays.asList("02 min", "08 min", "14 min"), waitingTimes(rows.get(1)));
    }

    /**
     * The same stop, line and direction are asked for two dates, so any difference comes only from
     * the day's service.
     */
    @Test
    public void scheduleOfTheAskedDate() throws Exception {
        // Pont Neuf on tram 1 towards Écoparc, 8 minutes after the first stop
        Schedule wednesday = schedule(new LocalDate(2025, 3, 12));
        Schedule saturday = schedule(new LocalDate(2025, 3, 15));

        assertEquals(Collections.singletonList("Écoparc"), wednesday.getDirections());
        // On the weekday, hour 5 has passings 15 minutes apart: 8, 23, 38, 53.
        assertEquals(Arrays.asList(8, 23, 38, 53), minutes(wednesday.getMinutesByHour().get(5)));
        // On the Saturday, hour 5 keeps only the last two of those minutes.
        assertEquals(Arrays.asList(38, 53), minutes(saturday.getMinutesByHour().get(5)));
        // the last trams pass after midnight, as hour 24
        SparseArray<List<Schedule.Minute>> hours = wednesday.getMinutesByHour();
        // SparseArray keeps its keys sorted ascending, so the last index holds the largest hour,
        // here 24.
        assertEquals(24, hours.keyAt(hours.size() - 1));
        assertEquals(Arrays.asList(8, 23, 38), minutes(hours.valueAt(hours.size() - 1)));
    }

    /**
     * Only the date varies between calls. Any error fails the test before the value is returned.
     */
    private Schedule schedule(LocalDate date) throws Exception {
        Answer<Schedule> answer = new Answer<>();
        tamService.getSchedule(new ScheduleParameter(date, CitywayId.of(80041), TamId.intern(10041), CitywayId.of(101),
                LineTamId.intern("1"), Collections.singletonList(CitywayId.of(80061)), DirectionForTam.FORWARD, true), answer);
        assertNull(answer.await().error);
        return answer.value;
    }

    /**
     * Reduces Schedule.Minute entries to their minute numbers, keeping their order.
     */
    private static List<Integer> minutes(List<Schedule.Minute> list) {
        List<Integer> minutes = new ArrayList<>();
        for (Schedule.Minute minute : list) {
            minutes.add(minute.getMinute());
        }
        return minutes;
    }

    /**
     * Departure and arrival are local stop search results with coordinates, and the query map
     * comes from buildQueryParams.
     */
    @Test
    public void itineraryBetweenTheAskedEnds() throws Exception {
        ItineraryParameters parameters = new ItineraryParameters();
        parameters.setDeparture(new SearchResult(SearchResult.Source.LOCAL, 1001L, "Les Tilleuls", "Valbelle",
                SearchResult.Type.STOP, new LatLng(43.62250, 3.85200)));
        parameters.setArrival(new SearchResult(SearchResult.Source.LOCAL, 1006L, "Écoparc", "Valbelle",
                SearchResult.Type.STOP, new LatLng(43.59350, 3.91500)));
        parameters.setDepartureDateTime(new LocalDate(2025, 3, 12), new LocalTime(8, 0));
        // Limits the search to the TAM and WALK modes.
        parameters.setModes(EnumSet.of(ItineraryTransportMode.TAM, ItineraryTransportMode.WALK));

        Answer<List<Itinerary>> answer = new Answer<>();
        tamService.getItineraries(parameters.buildQueryParams(), answer);
        List<Itinerary> itineraries = answer.await().value;

        assertNull(answer.error);
        assertFalse(itineraries.isEmpty());
        Itinerary first = itineraries.get(0);
        assertEquals("Les Tilleuls", first.getTrip().getDepartureName());
        assertEquals("Écoparc", first.getTrip().getArrivalName());
        // The pattern has fixed-width, zero-padded fields, so comparing the formatted strings
        // orders them like times. For example, 2025-03-12T07-59 sorts below 2025-03-12T08-00 and
        // would fail.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH-mm");
        assertTrue(format.format(first.getTrip().getDepartureTime()).compareTo("2025-03-12T08-00") >= 0);
        assertTrue(first.getTrip().getArrivalTime().after(first.getTrip().getDepartureTime()));
        // Becomes true if any segment is public transport on line cityway id 101, wherever it
        // falls in the trip.
        boolean byTram1 = false;
        for (TripSegment segment : first.getSegments()) {
            byTram1 |= segment.isPublicTransport() && CitywayId.of(101).equals(segment.getLineCitywayId());
        }
        assertTrue(byTram1);
    }

    /**
     * The first request reaches the server and fails with 404; the second never leaves the client.
     */
    @Test
    public void unknownStopAndNoConnectionFail() throws Exception {
        StopForRealTime unknown = new StopForRealTime(CitywayId.of(99999), TamId.intern(99999), CitywayId.of(101),
                LineTamId.intern("1"), true, Collections.singletonList(CitywayId.of(80061)), DirectionForTam.FORWARD);
        Answer<List<RealTime>> answer = new Answer<>();
        tamService.getRealTime(new RealTimeParameter(unknown), answer);
        // A 404 surfaces as an HTTP-kind RetrofitError whose response carries the status.
        assertEquals(RetrofitError.Kind.HTTP, answer.await().error.getKind());
        assertEquals(404, answer.error.getResponse().getStatus());

        // no active network: ConnectivityAwareClient refuses before any request
        connectivity().setActiveNetworkInfo(null);
        // A fresh Answer is needed because the first one is already done and its await would
        // return at once.
        Answer<List<RealTime>> offline = new Answer<>();
        tamService.getRealTime(new RealTimeParameter(GARE_TRAM_1), offline);
        // A refusal before sending is reported as a NETWORK-kind error that wraps
        // NoConnectivityException.
        assertEquals(RetrofitError.Kind.NETWORK, offline.await().error.getKind());
        assertTrue(offline.error.getCause() instanceof NoConnectivityException);
    }

    /**
     * Drives the updater entirely through Robolectric's main-looper clock: each idleFor advances
     * time and runs the polls posted up to then.
     */
    @Test
    public void periodicUpdaterPollsAndWaitsForTheConnection() throws Exception {
        // as LineIndicatorActivity polls the disruptions
        final RemotePeriodicCallback<Map<String, List<DisruptionResult>>> callback = new RemotePeriodicCallback<>();
        // While offline, fetch returns false without a request, which the updater retries.
        // Otherwise it hands the shared callback to getDisruptionLines and returns true.
        RemoteUpdateProvider<Map<String, List<DisruptionResult>>> provider =
                new RemoteUpdateProvider<Map<String, List<DisruptionResult>>>(callback) {
            @Override
            protected boolean fetch(RemotePeriodicCallback<Map<String, List<DisruptionResult>>> callback) {
                if (connectivityChecker.isConnected()) {
                    tamService.getDisruptionLines(callback);
                    return true;
                }
                return false;
            }
        };
        final List<Map<String, List<DisruptionResult>>> results = new ArrayList<>();
        final List<Exception> failures = new ArrayList<>();
        // Polls are 30 000 ms apart, so each later idleFor of 30 seconds moves exactly one period.
        PeriodicUpdater<Map<String, List<DisruptionResult>>> updater = new PeriodicUpdater<>(provider, 30 * 1000L);
        // Results and failures go into lists so the test can count polls and check that none
        // failed.
        updater.setTarget(new PeriodicUpdater.UpdateTarget<Map<String, List<DisruptionResult>>>() {
            @Override
            public void onSuccess(Map<String, List<DisruptionResult>> result) {
                results.add(result);
            }

            @Override
            public void onFailure(Exception error) {
                failures.add(error);
            }
        });

        // offline: nothing is asked, the updater tries again 5 s later
        NetworkInfo network = connectivityManager().getActiveNetworkInfo();
        // The network is taken away before start, so the first poll finds no connection.
        connectivity().setActiveNetworkInfo(null);
        updater.start();
        // Four seconds is short of the 5-second retry, so nothing is fetched and both lists stay
        // empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(results.isEmpty() && failures.isEmpty());
        connectivity().setActiveNetworkInfo(network);
        // One more second reaches the 5-second mark, so the retry finds the network back and sends
        // the request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The answer arrives asynchronously, so the test waits for the single result instead of
        // asserting at once.
        waitFor(() -> results.size() == 1);

        // the running disruptions of 12 March 2025: bus 10 one way, tram 2 both ways
        Map<String, List<DisruptionResult>> first = results.get(0);
        // The expected key order is that of the server's JSON, which the deserialized map keeps.
        assertEquals(Arrays.asList("102", "110"), new ArrayList<>(first.keySet()));
        assertEquals(Arrays.asList(DirectionForTam.FORWARD, DirectionForTam.BACKWARD), first.get("102").get(0).getDirections());
        assertEquals(Collections.singletonList(DirectionForTam.FORWARD), first.get("110").get(0).getDirections());
        assertEquals("2025-01-06 05:00", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(first.get("110").get(0).getStartDate()));
        // One sent without directions still goes into a bundle, with none.
        Parcel parcel = Parcel.obtain();
        // The JSON holds only a title, so the object has no directions list from Gson, and writing
        // it to the parcel must still work.
        new Gson().fromJson("{\"title\":\"Travaux\"}", DisruptionResult.class).writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads from the first byte written.
        parcel.setDataPosition(0);
        assertTrue(DisruptionResult.CREATOR.createFromParcel(parcel).getDirections().isEmpty());
        // Returns the parcel to the pool once it has been read.
        parcel.recycle();

        // the next poll, one period later, sees the server's new state: in March 2024 the marathon runs
        server.setClock(Clock.fixed(ZonedDateTime.of(2024, 3, 15, 9, 0, 0, 0, StubApiServer.ZONE).toInstant(), StubApiServer.ZONE));
        // Thirty seconds is one polling period, so exactly one more poll runs, this time against
        // the changed server clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> results.size() == 2);
        // Key "101" was absent from the first result, so its presence shows the poll read the
        // server's new state.
        assertNotNull(results.get(1).get("101"));
        assertTrue(failures.isEmpty());

        // with no target left the loop ends itself
        updater.setTarget(null);
        // One more period passes; the updater must have stopped on its own, and the result count
        // stays at 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(updater.isRunning());
        assertEquals(2, results.size());
    }
}
