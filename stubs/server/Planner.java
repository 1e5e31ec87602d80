/*
 * Part of the stand-in, written for this project, for the transport network's API server (see
 * StubApiServer): next passages, a stop's hours and itineraries computed from the made-up
 * network's timetable. For tests and local runs only; loopback only.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import server.Network.Line;
import server.Network.Poi;
import server.Network.Route;
import server.Network.Stop;
import server.Network.Zone;
import server.StubApiServer.HttpError;

/**
 * Computes answers from the timetable: a trip of a route leaves its first stop at a start minute
 * of the service day (minutes past midnight, above 1440 after midnight) and reaches the stop at
 * index i run[i] minutes later.
 */
final class Planner {

    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH-mm-ss");

    /** Walking speed in metres a minute, and the factor from straight-line to walked distance. */
    private static final double WALK_SPEED = 75, WALK_FACTOR = 1.25;
    private static final double BIKE_SPEED = 250, CAR_SPEED = 400, ROAD_FACTOR = 1.3;
    /** Farthest stop walked to, and farthest walk-only itinerary offered, in metres. */
    private static final double ACCESS_RADIUS = 1000, WALK_ONLY_RADIUS = 2500;
    /** Next passages further than this many minutes are not announced. */
    private static final int NEXT_HORIZON = 180;
    /** Itineraries leaving (or arriving) further than this many minutes from the asked time are left out. */
    private static final int TRIP_HORIZON = 180;
    /** Grams of CO2 per km and passenger. */
    private static final double CO2_TRAM = 4, CO2_BUS = 110, CO2_CAR = 190;

    private final Network network;

    Planner(Network network) {
        this.network = network;
    }

    // ================================================================ timetable

    /** A departure of a route's trip from one of its stops. */
    private static final class Departure {
        final Route route;
        final LocalDateTime tripStart;
        final int index;

        Departure(Route route, LocalDateTime tripStart, int index) {
            this.route = route;
            this.tripStart = tripStart;
            this.index = index;
        }

        LocalDateTime at(int stopIndex) {
            return tripStart.plusMinutes(route.run[stopIndex]);
        }

        LocalDateTime time() {
            return at(index);
        }
    }

    /** Departures from stop index i of route r during the given service day, in time order. */
    private List<Departure> departures(Route r, int i, LocalDate serviceDay) {
        List<Departure> list = new ArrayList<>();
        for (int start : network.tripStarts(r, serviceDay)) {
            list.add(new Departure(r, serviceDay.atStartOfDay().plusMinutes(start), i));
        }
        return list;
    }

    /** Departures from stop index i of r in [from, to), over the service days that can reach them. */
    private List<Departure> departuresBetween(Route r, int i, LocalDateTime from, LocalDateTime to) {
        List<Departure> list = new ArrayList<>();
        for (LocalDate day = from.toLocalDate().minusDays(1); !day.isAfter(to.toLocalDate()); day = day.plusDays(1)) {
            for (Departure d : departures(r, i, day)) {
                if (!d.time().isBefore(from) && d.time().isBefore(to)) {
                    list.add(d);
                }
            }
        }
        list.sort(Comparator.comparing(Departure::time));
        return list;
    }

    /** The first departure from index i at or after t (within a day), or null. */
    private Departure firstAfter(Route r, int i, LocalDateTime t) {
        List<Departure> list = departuresBetween(r, i, t, t.plusDays(1));
        return list.isEmpty() ? null : list.get(0);
    }

    /** The last trip reaching index j at or before t (within a day), or null; its index is j. */
    private Departure lastArrivingBefore(Route r, int j, LocalDateTime t) {
        List<Departure> list = departuresBetween(r, j, t.minusDays(1), t.plusMinutes(1));
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    // ================================================================ next passages

    private static int sensOf(JsonObject o) {
        JsonElement e = o.get("sens");
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        String s = e.getAsString();
        if (s.equals("1") || s.equalsIgnoreCase("FORWARD")) {
            return 1;
        }
        if (s.equals("2") || s.equalsIgnoreCase("BACKWARD")) {
            return 2;
        }
        throw new HttpError(400, "sens must be 1 or 2");
    }

    private static List<Long> longList(JsonObject o, String name, boolean required) {
        JsonElement e = o.get(name);
        List<Long> list = new ArrayList<>();
        if (e == null || e.isJsonNull()) {
            if (required) {
                throw new HttpError(400, "missing " + name);
            }
            return list;
        }
        if (!e.isJsonArray()) {
            throw new HttpError(400, name + " must be an array");
        }
        for (JsonElement item : e.getAsJsonArray()) {
            list.add(item.getAsLong());
        }
        return list;
    }

    private static Long optLong(JsonObject o, String name) {
        JsonElement e = o.get(name);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.getAsLong();
    }

    private Line lineOf(JsonObject o) {
        Long cityway = optLong(o, "citywayLineId");
        String number = StubApiServer.optString(o, "lineNumber");
        Line line = cityway != null ? network.lineByCityway.get(cityway) : null;
        if (line == null && number != null) {
            line = network.lineByTamId.get(number);
        }
        if (line == null) {
            throw new HttpError(cityway == null && number == null ? 400 : 404,
                    "unknown line " + cityway + "/" + number);
        }
        return line;
    }

    private Stop stopOf(JsonObject o) {
        Long tam = optLong(o, "tamStopId");
        Long cityway = optLong(o, "citywayStopId");
        Stop stop = tam != null ? network.stopByTamId.get(tam) : null;
        if (stop == null && cityway != null) {
            stop = network.stopByCityway.get(cityway);
        }
        if (stop == null) {
            throw new HttpError(tam == null && cityway == null ? 400 : 404, "unknown stop " + tam + "/" + cityway);
        }
        return stop;
    }

    /** The routes of a line in a direction (0 = both), kept to the asked direction ids if any. */
    private List<Route> routesOf(Line line, int sens, List<Long> directions) {
        List<Route> routes = new ArrayList<>();
        for (Route r : network.routes) {
            if (r.line == line && (sens == 0 || r.sens == sens)
                    && (directions.isEmpty() || directions.contains(r.directionId()))) {
                routes.add(r);
            }
        }
        if (routes.isEmpty() && !directions.isEmpty()) {
            throw new HttpError(404, "no direction " + directions + " on line " + line.tamId + " sens " + sens);
        }
        if (directions.isEmpty() || routes.size() < 2) {
            return routes;
        }
        // in the order the directions were asked
        List<Route> ordered = new ArrayList<>();
        for (Long id : directions) {
            for (Route r : routes) {
                if (r.directionId() == id && !ordered.contains(r)) {
                    ordered.add(r);
                }
            }
        }
        return ordered;
    }

    private static Map<String, Object> realTime(Stop stop, Line line, Route route, int sens, List<Departure> next,
                                                LocalDateTime now) {
        List<Map<String, Object>> times = new ArrayList<>();
        LocalDateTime minute = now.truncatedTo(ChronoUnit.MINUTES);
        for (Departure d : next) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("passing_hour", d.time().getHour());
            t.put("passing_minute", d.time().getMinute());
            t.put("waiting_time", String.format("%02d min", ChronoUnit.MINUTES.between(minute, d.time())));
            times.add(t);
        }
        Map<String, Object> rt = new LinkedHashMap<>();
        rt.put("stop_next_time", times);
        rt.put("tam_stop_id", stop.tamId);
        rt.put("stop_name", stop.name);
        rt.put("cityway_stop_id", stop.citywayId);
        rt.put("tam_line_id", line.tamId);
        rt.put("cityway_line_id", line.citywayId);
        rt.put("line_direction", route != null ? route.directionId() : 0L);
        rt.put("line_direction_name", route != null ? route.name : "");
        rt.put("sens", route != null ? route.sens : (sens == 0 ? 1 : sens));
        return rt;
    }

    /** Next departures from a stop over the given routes, at most three, soonest first. */
    private List<Departure> next(Stop stop, List<Route> routes, LocalDateTime now) {
        List<Departure> all = new ArrayList<>();
        LocalDateTime from = now.truncatedTo(ChronoUnit.MINUTES);
        for (Route r : routes) {
            int i = r.stops.indexOf(stop);
            if (i >= 0 && i < r.stops.size() - 1) {
                all.addAll(departuresBetween(r, i, from, from.plusMinutes(NEXT_HORIZON)));
            }
        }
        all.sort(Comparator.comparing(Departure::time));
        return all.size() > 3 ? new ArrayList<>(all.subList(0, 3)) : all;
    }

    /** POST /api/v1/hours/next/stops */
    List<Map<String, Object>> nextPassagesForStops(JsonObject body, LocalDateTime now) {
        JsonElement list = body.get("stopList");
        if (list == null || !list.isJsonArray()) {
            throw new HttpError(400, "stopList must be an array");
        }
        List<Map<String, Object>> answer = new ArrayList<>();
        for (JsonElement e : list.getAsJsonArray()) {
            if (!e.isJsonObject()) {
                throw new HttpError(400, "stopList items must be objects");
            }
            JsonObject item = e.getAsJsonObject();
            Stop stop = stopOf(item);
            Line line = lineOf(item);
            int sens = sensOf(item);
            List<Route> routes = routesOf(line, sens, longList(item, "directions", false));
            boolean served = false;
            for (Route r : routes) {
                int i = r.stops.indexOf(stop);
                if (i >= 0 && i < r.stops.size() - 1) {
                    List<Route> one = new ArrayList<>();
                    one.add(r);
                    answer.add(realTime(stop, line, r, sens, next(stop, one, now), now));
                    served = true;
                }
            }
            if (!served) {
                answer.add(realTime(stop, line, routes.isEmpty() ? null : routes.get(0), sens,
                        new ArrayList<Departure>(), now));
            }
        }
        return answer;
    }

    /** POST /api/v1/hours/next/line */
    List<Map<String, Object>> nextPassagesForLine(JsonObject body, LocalDateTime now) {
        Line line = lineOf(body);
        int sens = sensOf(body);
        List<Route> routes = routesOf(line, sens, longList(body, "directions", false));
        List<Map<String, Object>> answer = new ArrayList<>();
        for (Long id : longList(body, "stops", true)) {
            Stop stop = network.stopByCityway.get(id);
            if (stop == null) {
                throw new HttpError(404, "unknown stop " + id);
            }
            List<Departure> next = next(stop, routes, now);
            Route route = next.isEmpty() ? null : next.get(0).route;
            for (int k = 0; route == null && k < routes.size(); k++) {
                if (routes.get(k).stops.contains(stop)) {
                    route = routes.get(k);
                }
            }
            answer.add(realTime(stop, line, route, sens, next, now));
        }
        return answer;
    }

    // ================================================================ a day's hours

    /** POST /api/v1/hours/all/stop */
    Map<String, Object> schedule(JsonObject body, LocalDateTime now) {
        String dateText = StubApiServer.optString(body, "date");
        LocalDate date = dateText == null ? now.toLocalDate() : StubApiServer.parseDate(dateText);
        Stop stop = stopOf(body);
        Line line = lineOf(body);
        int sens = sensOf(body);
        List<Route> routes = routesOf(line, sens, longList(body, "directions", false));

        List<String> names = new ArrayList<>();
        Map<String, Integer> terminusIndex = new LinkedHashMap<>();
        for (Route r : routes) {
            if (!terminusIndex.containsKey(r.name)) {
                terminusIndex.put(r.name, names.size());
                names.add(r.name);
            }
        }
        TreeMap<Integer, List<int[]>> byHour = new TreeMap<>();
        for (Route r : routes) {
            int i = r.stops.indexOf(stop);
            if (i < 0 || i == r.stops.size() - 1) {
                continue;
            }
            for (int start : network.tripStarts(r, date)) {
                int minute = start + r.run[i];
                List<int[]> hour = byHour.get(minute / 60);
                if (hour == null) {
                    byHour.put(minute / 60, hour = new ArrayList<>());
                }
                hour.add(new int[]{minute % 60, terminusIndex.get(r.name)});
            }
        }
        Map<String, Object> hours = new LinkedHashMap<>();
        List<String> flat = new ArrayList<>();
        for (Map.Entry<Integer, List<int[]>> e : byHour.entrySet()) {
            e.getValue().sort(Comparator.comparingInt((int[] m) -> m[0]).thenComparingInt(m -> m[1]));
            List<Map<String, Object>> minutes = new ArrayList<>();
            for (int[] m : e.getValue()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("minute", m[0]);
                item.put("terminus", m[1]);
                minutes.add(item);
                flat.add(String.format("%02d:%02d", e.getKey() % 24, m[0]));
            }
            hours.put(String.valueOf(e.getKey()), minutes);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("hours", hours);
        answer.put("stop_hour", flat);
        answer.put("directions", names);
        return answer;
    }

    // ================================================================ itineraries

    /** One end of an itinerary, with the stops one may walk to from it. */
    private static final class End {
        String name, code;
        double lat, lon;
        final List<Stop> access = new ArrayList<>();
        final List<Double> accessMeters = new ArrayList<>();

        double metersTo(Stop s) {
            int k = access.indexOf(s);
            return k < 0 ? -1 : accessMeters.get(k);
        }
    }

    /** A way through the network: one ride, or two with a change between them. */
    private static final class Option {
        Route r1, r2;
        int i, k, m, j; // ride 1 from i to k (r2 == null: k is the alighting stop); ride 2 from m to j
        double cost;
    }

    /** One leg of an itinerary. */
    private static final class Leg {
        String mode;
        LocalDateTime dep, arr;
        double meters;
        String depName, depCode, arrName, arrCode;
        double depLat, depLon, arrLat, arrLon;
        Route route;
        int from, to;
    }

    private static int walkMinutes(double straightMeters) {
        return straightMeters < 20 ? 0 : (int) Math.ceil(straightMeters * WALK_FACTOR / WALK_SPEED);
    }

    /** GET /api/v1/itinerary */
    List<Map<String, Object>> itineraries(Map<String, String> q, LocalDateTime now) {
        String algorithm = q.containsKey("algorithm") ? q.get("algorithm") : "FASTEST";
        if (!algorithm.equals("FASTEST") && !algorithm.equals("MINCHANGES") && !algorithm.equals("SHORTEST")) {
            throw new HttpError(400, "algorithm must be FASTEST, MINCHANGES or SHORTEST");
        }
        boolean car = flag(q, "car"), bike = flag(q, "vls");
        End dep = end(q, "dep"), arr = end(q, "arr");
        LocalDate date = q.containsKey("date") ? StubApiServer.parseDate(q.get("date")) : now.toLocalDate();
        boolean arriveBy = q.containsKey("arrivalTime") && !q.containsKey("departureTime");
        LocalDateTime time;
        if (q.containsKey("departureTime")) {
            time = date.atTime(StubApiServer.parseTime(q.get("departureTime")));
        } else if (arriveBy) {
            time = date.atTime(StubApiServer.parseTime(q.get("arrivalTime")));
        } else {
            time = q.containsKey("date") && !date.equals(now.toLocalDate()) ? date.atStartOfDay()
                    : now.truncatedTo(ChronoUnit.MINUTES);
        }

        List<List<Leg>> found = new ArrayList<>();
        double straight = Network.meters(dep.lat, dep.lon, arr.lat, arr.lon);
        List<Option> options = options(dep, arr, algorithm);
        for (Option o : options) {
            LocalDateTime t = time;
            for (int count = 0; count < 3; count++) {
                List<Leg> legs = arriveBy ? backward(o, dep, arr, t) : forward(o, dep, arr, t);
                if (legs == null) {
                    break;
                }
                found.add(legs);
                if (arriveBy) {
                    Leg lastRide = legs.get(lastRideIndex(legs));
                    t = lastRide.arr.plusMinutes(walkMinutes(arr.metersTo(lastRide.route.stops.get(lastRide.to))) - 1);
                } else {
                    Leg firstRide = legs.get(firstRideIndex(legs));
                    t = firstRide.dep.minusMinutes(walkMinutes(dep.metersTo(firstRide.route.stops.get(firstRide.from))) - 1);
                }
            }
        }
        if (straight <= WALK_ONLY_RADIUS || found.isEmpty()) {
            int minutes = Math.max(1, walkMinutes(straight));
            found.add(single("WALK", dep, arr, straight * WALK_FACTOR, minutes, time, arriveBy));
        }
        if (car && straight > 300) {
            int minutes = (int) Math.ceil(straight * ROAD_FACTOR / CAR_SPEED) + 5;
            found.add(single("PRIVATE_VEHICLE", dep, arr, straight * ROAD_FACTOR, minutes, time, arriveBy));
        }
        if (bike) {
            List<Leg> legs = bikeLegs(dep, arr, time, arriveBy);
            if (legs != null) {
                found.add(legs);
            }
        }

        Comparator<List<Leg>> order = arriveBy
                ? Comparator.comparing((List<Leg> l) -> l.get(0).dep).reversed()
                : Comparator.comparing((List<Leg> l) -> l.get(l.size() - 1).arr);
        order = order.thenComparing(l -> ChronoUnit.MINUTES.between(l.get(0).dep, l.get(l.size() - 1).arr));
        if (algorithm.equals("MINCHANGES")) {
            order = Comparator.comparingInt(Planner::rides).thenComparing(order);
        } else if (algorithm.equals("SHORTEST")) {
            order = Comparator.comparingDouble(Planner::meters).thenComparing(order);
        }
        found.sort(order);
        List<Map<String, Object>> answer = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (List<Leg> legs : found) {
            String key = legs.get(0).dep + "|" + legs.get(legs.size() - 1).arr + "|" + legs.size();
            if (!seen.contains(key) && answer.size() < 5) {
                seen.add(key);
                answer.add(itinerary(legs, dep, arr, straight));
            }
        }
        return answer;
    }

    private static boolean flag(Map<String, String> q, String name) {
        String value = q.get(name);
        if (value == null || value.equals("0") || value.equalsIgnoreCase("false")) {
            return false;
        }
        if (value.equals("1") || value.equalsIgnoreCase("true")) {
            return true;
        }
        throw new HttpError(400, name + " must be 0 or 1");
    }

    private static int rides(List<Leg> legs) {
        int count = 0;
        for (Leg l : legs) {
            count += l.route != null ? 1 : 0;
        }
        return count;
    }

    private static double meters(List<Leg> legs) {
        double sum = 0;
        for (Leg l : legs) {
            sum += l.meters;
        }
        return sum;
    }

    private static int firstRideIndex(List<Leg> legs) {
        for (int k = 0; k < legs.size(); k++) {
            if (legs.get(k).route != null) {
                return k;
            }
        }
        throw new IllegalArgumentException("no ride");
    }

    private static int lastRideIndex(List<Leg> legs) {
        for (int k = legs.size() - 1; k >= 0; k--) {
            if (legs.get(k).route != null) {
                return k;
            }
        }
        throw new IllegalArgumentException("no ride");
    }

    /** Reads depType/depId/depLat/depLon (or arr…) into an end. */
    private End end(Map<String, String> q, String prefix) {
        String type = StubApiServer.required(q, prefix + "Type");
        String id = q.get(prefix + "Id");
        End end = new End();
        switch (type) {
            case "STOP_PLACE": {
                Zone zone = network.zoneByTamId.get(Long.parseLong(StubApiServer.required(q, prefix + "Id")));
                if (zone == null) {
                    throw new HttpError(404, "unknown stop place " + id);
                }
                end.name = zone.name;
                end.code = String.valueOf(zone.tamId);
                end.lat = zone.lat;
                end.lon = zone.lon;
                break;
            }
            case "POI": {
                Poi poi = network.poiByCityway.get(Long.parseLong(StubApiServer.required(q, prefix + "Id")));
                if (poi == null) {
                    throw new HttpError(404, "unknown place " + id);
                }
                end.name = poi.name;
                end.lat = poi.lat;
                end.lon = poi.lon;
                break;
            }
            case "ADDRESS": {
                Network.Entry entry = null;
                if (id != null && id.matches("-?\\d+")) {
                    entry = network.entry(Long.parseLong(id));
                }
                if (q.containsKey(prefix + "Lat") && q.containsKey(prefix + "Lon")) {
                    end.lat = Double.parseDouble(q.get(prefix + "Lat"));
                    end.lon = Double.parseDouble(q.get(prefix + "Lon"));
                    if (entry != null && Network.meters(end.lat, end.lon, entry.lat, entry.lon) > 200) {
                        entry = null;
                    }
                    if (entry == null) {
                        entry = network.nearestEntry(end.lat, end.lon, 150);
                    }
                    end.name = entry != null ? entry.label()
                            : String.format(java.util.Locale.ROOT, "%.5f, %.5f", end.lat, end.lon);
                } else if (entry != null) {
                    end.lat = entry.lat;
                    end.lon = entry.lon;
                    end.name = entry.label();
                } else {
                    throw new HttpError(id == null ? 400 : 404, "unknown address " + id + " and no " + prefix + "Lat/" + prefix + "Lon");
                }
                break;
            }
            default:
                throw new HttpError(400, prefix + "Type must be STOP_PLACE, POI or ADDRESS");
        }
        // stops one may walk to: within the radius, and at least the three nearest
        List<Stop> byDistance = new ArrayList<>(network.stopByTamId.values());
        byDistance.sort(Comparator.comparingDouble(s -> Network.meters(end.lat, end.lon, s.lat, s.lon)));
        for (Stop s : byDistance) {
            double d = Network.meters(end.lat, end.lon, s.lat, s.lon);
            boolean inZone = "STOP_PLACE".equals(type) && String.valueOf(s.zone.tamId).equals(end.code);
            if (inZone || d <= ACCESS_RADIUS || (end.access.size() < 3 && d <= 3 * ACCESS_RADIUS)) {
                end.access.add(s);
                end.accessMeters.add(inZone ? Math.min(d, 10) : d);
            }
        }
        return end;
    }

    /** The ways worth realising: the best ride per route, and the best change when it helps. */
    private List<Option> options(End dep, End arr, String algorithm) {
        List<Option> direct = new ArrayList<>();
        for (Route r : network.routes) {
            Option best = null;
            for (int i = 0; i < r.stops.size(); i++) {
                double w1 = dep.metersTo(r.stops.get(i));
                if (w1 < 0) {
                    continue;
                }
                for (int j = i + 1; j < r.stops.size(); j++) {
                    double w2 = arr.metersTo(r.stops.get(j));
                    if (w2 < 0) {
                        continue;
                    }
                    double cost = walkMinutes(w1) + r.run[j] - r.run[i] + walkMinutes(w2)
                            + ("SHORTEST".equals(algorithm) ? (w1 + w2) / WALK_SPEED : 0);
                    if (best == null || cost < best.cost) {
                        best = new Option();
                        best.r1 = r;
                        best.i = i;
                        best.k = j;
                        best.cost = cost;
                    }
                }
            }
            if (best != null) {
                direct.add(best);
            }
        }
        direct.sort(Comparator.comparingDouble(o -> o.cost));
        List<Option> chosen = new ArrayList<>();
        List<Line> lines = new ArrayList<>();
        for (Option o : direct) {
            if (!lines.contains(o.r1.line) && chosen.size() < 2) {
                lines.add(o.r1.line);
                chosen.add(o);
            }
        }
        if ("MINCHANGES".equals(algorithm) && !chosen.isEmpty()) {
            return chosen;
        }
        Option change = null;
        for (Route r1 : network.routes) {
            for (Route r2 : network.routes) {
                if (r1.line == r2.line) {
                    continue;
                }
                for (int i = 0; i < r1.stops.size(); i++) {
                    double w1 = dep.metersTo(r1.stops.get(i));
                    if (w1 < 0) {
                        continue;
                    }
                    for (int k = i + 1; k < r1.stops.size(); k++) {
                        Stop s1 = r1.stops.get(k);
                        for (int m = 0; m < r2.stops.size() - 1; m++) {
                            Stop s2 = r2.stops.get(m);
                            if (s1.zone != s2.zone) {
                                continue;
                            }
                            for (int j = m + 1; j < r2.stops.size(); j++) {
                                double w2 = arr.metersTo(r2.stops.get(j));
                                if (w2 < 0) {
                                    continue;
                                }
                                double cost = walkMinutes(w1) + r1.run[k] - r1.run[i] + 3
                                        + walkMinutes(Network.meters(s1.lat, s1.lon, s2.lat, s2.lon))
                                        + r2.run[j] - r2.run[m] + walkMinutes(w2);
                                if (change == null || cost < change.cost) {
                                    change = new Option();
                                    change.r1 = r1;
                                    change.r2 = r2;
                                    change.i = i;
                                    change.k = k;
                                    change.m = m;
                                    change.j = j;
                                    change.cost = cost;
                                }
                            }
                        }
                    }
                }
            }
        }
        if (change != null && (chosen.isEmpty() || change.cost + 5 < chosen.get(0).cost)) {
            chosen.add(change);
        }
        return chosen;
    }

    /** Realises an option leaving at or after t; null when no trip runs. */
    private List<Leg> forward(Option o, End dep, End arr, LocalDateTime t) {
        Stop board = o.r1.stops.get(o.i);
        int w1 = walkMinutes(dep.metersTo(board));
        Departure d1 = firstAfter(o.r1, o.i, t.plusMinutes(w1));
        if (d1 == null || d1.time().isAfter(t.plusMinutes(TRIP_HORIZON))) {
            return null;
        }
        Departure d2 = null;
        if (o.r2 != null) {
            Stop s1 = o.r1.stops.get(o.k), s2 = o.r2.stops.get(o.m);
            d2 = firstAfter(o.r2, o.m, d1.at(o.k).plusMinutes(walkMinutes(Network.meters(s1.lat, s1.lon, s2.lat, s2.lon)) + 1));
            if (d2 == null) {
                return null;
            }
        }
        return legs(o, dep, arr, d1, d2);
    }

    /** Realises an option arriving at or before t; null when no trip runs. */
    private List<Leg> backward(Option o, End dep, End arr, LocalDateTime t) {
        Route last = o.r2 != null ? o.r2 : o.r1;
        int lastIndex = o.r2 != null ? o.j : o.k;
        int w2 = walkMinutes(arr.metersTo(last.stops.get(lastIndex)));
        Departure a = lastArrivingBefore(last, lastIndex, t.minusMinutes(w2));
        if (a == null || a.time().isBefore(t.minusMinutes(TRIP_HORIZON))) {
            return null;
        }
        if (o.r2 == null) {
            return legs(o, dep, arr, new Departure(o.r1, a.tripStart, o.i), null);
        }
        Departure d2 = new Departure(o.r2, a.tripStart, o.m);
        Stop s1 = o.r1.stops.get(o.k), s2 = o.r2.stops.get(o.m);
        int change = walkMinutes(Network.meters(s1.lat, s1.lon, s2.lat, s2.lon)) + 1;
        Departure a1 = lastArrivingBefore(o.r1, o.k, d2.time().minusMinutes(change));
        if (a1 == null) {
            return null;
        }
        return legs(o, dep, arr, new Departure(o.r1, a1.tripStart, o.i), d2);
    }

    private List<Leg> legs(Option o, End dep, End arr, Departure d1, Departure d2) {
        List<Leg> legs = new ArrayList<>();
        Stop board = o.r1.stops.get(o.i);
        int w1 = walkMinutes(dep.metersTo(board));
        if (w1 > 0) {
            legs.add(walk(dep.name, dep.code, dep.lat, dep.lon, board, true,
                    d1.time().minusMinutes(w1), d1.time(), dep.metersTo(board)));
        }
        legs.add(ride(d1, o.i, o.k));
        Departure lastRide = d1;
        int lastIndex = o.k;
        if (d2 != null) {
            Stop s1 = o.r1.stops.get(o.k), s2 = o.r2.stops.get(o.m);
            double meters = Network.meters(s1.lat, s1.lon, s2.lat, s2.lon);
            int minutes = walkMinutes(meters);
            if (minutes > 0) {
                Leg change = walk(s1.name, String.valueOf(s1.tamId), s1.lat, s1.lon, s2, true,
                        d1.at(o.k), d1.at(o.k).plusMinutes(minutes), meters);
                legs.add(change);
            }
            legs.add(ride(d2, o.m, o.j));
            lastRide = d2;
            lastIndex = o.j;
        }
        Stop alight = lastRide.route.stops.get(lastIndex);
        int w2 = walkMinutes(arr.metersTo(alight));
        if (w2 > 0) {
            legs.add(walk(arr.name, arr.code, arr.lat, arr.lon, alight, false,
                    lastRide.at(lastIndex), lastRide.at(lastIndex).plusMinutes(w2), arr.metersTo(alight)));
        }
        return legs;
    }

    private static Leg walk(String name, String code, double lat, double lon, Stop stop, boolean towardsStop,
                            LocalDateTime from, LocalDateTime to, double straightMeters) {
        Leg l = new Leg();
        l.mode = "WALK";
        l.dep = from;
        l.arr = to;
        l.meters = straightMeters * WALK_FACTOR;
        if (towardsStop) {
            l.depName = name;
            l.depCode = code;
            l.depLat = lat;
            l.depLon = lon;
            l.arrName = stop.name;
            l.arrCode = String.valueOf(stop.tamId);
            l.arrLat = stop.lat;
            l.arrLon = stop.lon;
        } else {
            l.depName = stop.name;
            l.depCode = String.valueOf(stop.tamId);
            l.depLat = stop.lat;
            l.depLon = stop.lon;
            l.arrName = name;
            l.arrCode = code;
            l.arrLat = lat;
            l.arrLon = lon;
        }
        return l;
    }

    private static Leg ride(Departure d, int from, int to) {
        Route r = d.route;
        Stop a = r.stops.get(from), b = r.stops.get(to);
        Leg l = new Leg();
        l.mode = r.line.tram ? "TRAMWAY" : "BUS";
        l.route = r;
        l.from = from;
        l.to = to;
        l.dep = d.at(from);
        l.arr = d.at(to);
        for (int k = from; k < to; k++) {
            Stop s = r.stops.get(k), t = r.stops.get(k + 1);
            l.meters += Network.meters(s.lat, s.lon, t.lat, t.lon) * 1.1;
        }
        l.depName = a.name;
        l.depCode = String.valueOf(a.tamId);
        l.depLat = a.lat;
        l.depLon = a.lon;
        l.arrName = b.name;
        l.arrCode = String.valueOf(b.tamId);
        l.arrLat = b.lat;
        l.arrLon = b.lon;
        return l;
    }

    /** A one-leg itinerary (walk or car). */
    private static List<Leg> single(String mode, End dep, End arr, double meters, int minutes, LocalDateTime t,
                                    boolean arriveBy) {
        Leg l = new Leg();
        l.mode = mode;
        l.dep = arriveBy ? t.minusMinutes(minutes) : t;
        l.arr = arriveBy ? t : t.plusMinutes(minutes);
        l.meters = meters;
        l.depName = dep.name;
        l.depCode = dep.code;
        l.depLat = dep.lat;
        l.depLon = dep.lon;
        l.arrName = arr.name;
        l.arrCode = arr.code;
        l.arrLat = arr.lat;
        l.arrLon = arr.lon;
        List<Leg> legs = new ArrayList<>();
        legs.add(l);
        return legs;
    }

    /** Walk to a bike station with bikes, ride to a station with free docks, walk on; or null. */
    private List<Leg> bikeLegs(End dep, End arr, LocalDateTime t, boolean arriveBy) {
        Poi take = null, leave = null;
        for (Poi p : network.bikeStations()) {
            int[] state = network.bikeState(p.tamId);
            double dTake = Network.meters(dep.lat, dep.lon, p.lat, p.lon);
            double dLeave = Network.meters(arr.lat, arr.lon, p.lat, p.lon);
            if (state[1] > 0 && dTake <= ACCESS_RADIUS
                    && (take == null || dTake < Network.meters(dep.lat, dep.lon, take.lat, take.lon))) {
                take = p;
            }
            if (state[0] - state[1] > 0 && dLeave <= ACCESS_RADIUS
                    && (leave == null || dLeave < Network.meters(arr.lat, arr.lon, leave.lat, leave.lon))) {
                leave = p;
            }
        }
        if (take == null || leave == null || take == leave) {
            return null;
        }
        double m1 = Network.meters(dep.lat, dep.lon, take.lat, take.lon);
        double m2 = Network.meters(take.lat, take.lon, leave.lat, leave.lon) * ROAD_FACTOR;
        double m3 = Network.meters(leave.lat, leave.lon, arr.lat, arr.lon);
        int w1 = walkMinutes(m1), b = (int) Math.ceil(m2 / BIKE_SPEED) + 2, w3 = walkMinutes(m3);
        LocalDateTime start = arriveBy ? t.minusMinutes(w1 + b + w3) : t;
        List<Leg> legs = new ArrayList<>();
        End takeEnd = new End();
        takeEnd.name = take.name;
        takeEnd.lat = take.lat;
        takeEnd.lon = take.lon;
        End leaveEnd = new End();
        leaveEnd.name = leave.name;
        leaveEnd.lat = leave.lat;
        leaveEnd.lon = leave.lon;
        if (w1 > 0) {
            legs.addAll(single("WALK", dep, takeEnd, m1 * WALK_FACTOR, w1, start, false));
        }
        legs.addAll(single("BICYCLE", takeEnd, leaveEnd, m2, b, start.plusMinutes(w1), false));
        if (w3 > 0) {
            legs.addAll(single("WALK", leaveEnd, arr, m3 * WALK_FACTOR, w3, start.plusMinutes(w1 + b), false));
        }
        return legs;
    }

    private static double co2(Leg l) {
        double km = l.meters / 1000;
        if (l.route != null) {
            return km * (l.route.line.tram ? CO2_TRAM : CO2_BUS);
        }
        return "PRIVATE_VEHICLE".equals(l.mode) ? km * CO2_CAR : 0;
    }

    private Map<String, Object> itinerary(List<Leg> legs, End dep, End arr, double straight) {
        Leg first = legs.get(0), last = legs.get(legs.size() - 1);
        double carCo2 = straight * ROAD_FACTOR / 1000 * CO2_CAR;
        double tripCo2 = 0, meters = 0;
        List<Map<String, Object>> segments = new ArrayList<>();
        for (Leg l : legs) {
            double co2 = co2(l);
            tripCo2 += co2;
            meters += l.meters;
            Map<String, Object> s = common(l.dep, l.arr, l.meters, l.depName, l.depCode, l.depLat, l.depLon,
                    l.arrName, l.arrCode, l.arrLat, l.arrLon, co2, carCo2);
            s.put("mode", l.mode);
            if (l.route != null) {
                s.put("destination", l.route.name);
                s.put("line_id", l.route.line.citywayId);
                List<Map<String, Object>> stops = new ArrayList<>();
                for (int k = l.from + 1; k < l.to; k++) {
                    Stop st = l.route.stops.get(k);
                    Map<String, Object> stop = new LinkedHashMap<>();
                    stop.put("id", st.tamId);
                    stop.put("name", st.name);
                    stop.put("lat", st.lat);
                    stop.put("lon", st.lon);
                    stops.add(stop);
                }
                s.put("intermediate_stops", stops);
                s.put("is_line_disruption", network.isDisrupted(l.route.line, l.route.sens, l.dep));
            } else {
                s.put("is_line_disruption", false);
            }
            segments.add(s);
        }
        Map<String, Object> itinerary = new LinkedHashMap<>();
        itinerary.put("trip", common(first.dep, last.arr, meters, dep.name, dep.code, dep.lat, dep.lon,
                arr.name, arr.code, arr.lat, arr.lon, tripCo2, carCo2));
        itinerary.put("trip_segments", segments);
        return itinerary;
    }

    private static Map<String, Object> common(LocalDateTime from, LocalDateTime to, double meters,
                                              String depName, String depCode, double depLat, double depLon,
                                              String arrName, String arrCode, double arrLat, double arrLon,
                                              double co2, double carCo2) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("departure_time", from.format(STAMP));
        m.put("arrival_time", to.format(STAMP));
        m.put("duration", ChronoUnit.SECONDS.between(from, to));
        m.put("distance", Math.round(meters));
        m.put("departure_name", depName);
        m.put("departure_code", depCode);
        m.put("departure_lat", depLat);
        m.put("departure_long", depLon);
        m.put("arrival_name", arrName);
        m.put("arrival_code", arrCode);
        m.put("arrival_lat", arrLat);
        m.put("arrival_long", arrLon);
        m.put("trip_co2", Math.round(co2 * 10) / 10.0);
        m.put("car_co2", Math.round(carCo2 * 10) / 10.0);
        m.put("ratio_co2", carCo2 > 0 ? Math.round(co2 / carCo2 * 1000) / 1000.0 : 0);
        return m;
    }
}
