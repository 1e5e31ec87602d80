/*
 * Part of the stand-in, written for this project, for the transport network's API server (see
 * StubApiServer): loads the made-up network of stubs/server/network.sql into SQLite, builds the
 * referential database archive the app downloads, and answers the look-ups of the other calls.
 * For tests and local runs only; loopback only.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.Normalizer;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import server.StubApiServer.HttpError;

/**
 * The network: the app's tables (LINE, STOPZONE, STOP, DIRECTION, FLATTEN_LINE_STOP, POI…) read
 * into plain objects at start, and the server's own tables (srv_*) queried when asked.
 */
final class Network {

    static final class Line {
        long rowId;
        String tamId, shortName, name;
        long citywayId;
        boolean tram;
    }

    static final class Zone {
        long rowId, tamId;
        String name, city;
        double lat, lon;
    }

    static final class Stop {
        long rowId, tamId, citywayId;
        String name;
        double lat, lon;
        Zone zone;
    }

    /** One DIRECTION row: its stops in order and the minutes to reach each from the first. */
    static final class Route {
        long rowId;
        Line line;
        int sens;
        String name;
        final List<Stop> stops = new ArrayList<>();
        int[] run;

        /** The id the app gives a direction: the cityway id of its arrival stop. */
        long directionId() {
            return stops.get(stops.size() - 1).citywayId;
        }
    }

    static final class Poi {
        long citywayId, tamId;
        String name, type, code, address, city;
        double lat, lon;
    }

    /** Something the autocomplete offers: an address, a stop zone or a POI. */
    static final class Entry {
        long id;
        String type, name, city, key, roadId;
        int number;
        double lat, lon;

        String label() {
            return name;
        }

        Map<String, Object> toJson() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", id);
            m.put("name", name);
            m.put("type", type);
            m.put("city", city);
            m.put("lat", lat);
            m.put("long", lon);
            return m;
        }
    }

    final long databaseVersion;
    private final Connection db;
    private final byte[] archive;
    private volatile Integer appVersionOverride;

    final Map<String, Line> lineByTamId = new LinkedHashMap<>();
    final Map<Long, Line> lineByCityway = new HashMap<>();
    final Map<Long, Zone> zoneByTamId = new LinkedHashMap<>();
    final Map<Long, Stop> stopByTamId = new LinkedHashMap<>();
    final Map<Long, Stop> stopByCityway = new HashMap<>();
    final List<Route> routes = new ArrayList<>();
    final Map<Long, Poi> poiByCityway = new LinkedHashMap<>();
    private final List<Entry> entries = new ArrayList<>();
    private final Set<LocalDate> holidays = new HashSet<>();
    /** Rows of srv_frequency by direction row id and day type. */
    private final Map<String, List<int[]>> frequencies = new HashMap<>();
    private final Map<String, int[]> tripStartCache = new ConcurrentHashMap<>();
    private final Map<String, byte[]> pictureCache = new ConcurrentHashMap<>();

    private Network(Connection db, long databaseVersion, byte[] archive) {
        this.db = db;
        this.databaseVersion = databaseVersion;
        this.archive = archive;
    }

    // ================================================================ loading

    static Network load(Path dataFile, Path schemaFile, Long version) throws IOException {
        if (!dataFile.toFile().isFile()) {
            throw new IOException("no data file " + dataFile.toAbsolutePath());
        }
        if (!schemaFile.toFile().isFile()) {
            throw new IOException("no referential schema " + schemaFile.toAbsolutePath());
        }
        String schema = new String(Files.readAllBytes(schemaFile), StandardCharsets.UTF_8);
        String data = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8);
        long databaseVersion = version != null ? version : dataFile.toFile().lastModified() / 1000;
        try {
            byte[] archive = buildArchive(schema, data);
            Connection db = open("jdbc:sqlite::memory:");
            execute(db, schema, "referential schema " + schemaFile);
            execute(db, data, "data file " + dataFile);
            Network network = new Network(db, databaseVersion, archive);
            network.read();
            return network;
        } catch (SQLException e) {
            throw new IOException("cannot load the network: " + e.getMessage(), e);
        }
    }

    private static Connection open(String url) throws SQLException {
        // through the driver itself, so no DriverManager class-loader lookup is needed
        return new org.sqlite.JDBC().connect(url, new Properties());
    }

    private static void execute(Connection db, String script, String what) throws SQLException {
        try (Statement st = db.createStatement()) {
            st.executeUpdate(script); // sqlite-jdbc runs every statement of the script
        } catch (SQLException e) {
            throw new SQLException(what + ": " + e.getMessage(), e);
        }
    }

    private static Set<String> tables(Connection db) throws SQLException {
        Set<String> names = new HashSet<>();
        try (Statement st = db.createStatement();
             ResultSet rs = st.executeQuery("SELECT name FROM sqlite_master WHERE type = 'table'")) {
            while (rs.next()) {
                names.add(rs.getString(1));
            }
        }
        return names;
    }

    /** The referential database (schema + the app-table rows of the data file), zipped. */
    private static byte[] buildArchive(String schema, String data) throws IOException, SQLException {
        File file = File.createTempFile("referential_android", ".sqlite");
        try {
            try (Connection db = open("jdbc:sqlite:" + file.getAbsolutePath())) {
                execute(db, schema, "referential schema");
                Set<String> appTables = tables(db);
                execute(db, data, "data file");
                try (Statement st = db.createStatement()) {
                    for (String table : tables(db)) {
                        if (!appTables.contains(table)) {
                            st.executeUpdate("DROP TABLE \"" + table + "\"");
                        }
                    }
                    st.executeUpdate("VACUUM");
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("referential_android.sqlite"));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
            return bytes.toByteArray();
        } finally {
            if (!file.delete()) {
                file.deleteOnExit();
            }
        }
    }

    private void read() throws SQLException {
        Map<Long, Line> lineByRow = new HashMap<>();
        try (Statement st = db.createStatement()) {
            try (ResultSet rs = st.executeQuery(
                    "SELECT _id, tam_id, cityway_id, short_name, line_name, mode FROM LINE ORDER BY display_order, _id")) {
                while (rs.next()) {
                    Line l = new Line();
                    l.rowId = rs.getLong(1);
                    l.tamId = rs.getString(2);
                    l.citywayId = rs.getLong(3);
                    l.shortName = rs.getString(4);
                    l.name = rs.getString(5);
                    l.tram = rs.getInt(6) == 0;
                    lineByRow.put(l.rowId, l);
                    lineByTamId.put(l.tamId, l);
                    lineByCityway.put(l.citywayId, l);
                }
            }
            Map<Long, Zone> zoneByRow = new HashMap<>();
            try (ResultSet rs = st.executeQuery(
                    "SELECT _id, tam_id, stopzone_name, locality_name, latitude, longitude FROM STOPZONE ORDER BY _id")) {
                while (rs.next()) {
                    Zone z = new Zone();
                    z.rowId = rs.getLong(1);
                    z.tamId = rs.getLong(2);
                    z.name = rs.getString(3);
                    z.city = rs.getString(4);
                    z.lat = rs.getDouble(5);
                    z.lon = rs.getDouble(6);
                    zoneByRow.put(z.rowId, z);
                    zoneByTamId.put(z.tamId, z);
                    entries.add(entry(z.tamId, "STOP_PLACE", z.name, z.city, z.lat, z.lon, ""));
                }
            }
            Map<Long, Stop> stopByRow = new HashMap<>();
            try (ResultSet rs = st.executeQuery(
                    "SELECT _id, tam_id, cityway_id, stop_name, latitude, longitude, stopzone_id FROM STOP ORDER BY _id")) {
                while (rs.next()) {
                    Stop s = new Stop();
                    s.rowId = rs.getLong(1);
                    s.tamId = rs.getLong(2);
                    s.citywayId = rs.getLong(3);
                    s.name = rs.getString(4);
                    s.lat = rs.getDouble(5);
                    s.lon = rs.getDouble(6);
                    s.zone = zoneByRow.get(rs.getLong(7));
                    if (s.zone == null) { // a stop of its own
                        s.zone = new Zone();
                        s.zone.tamId = -s.tamId;
                        s.zone.name = s.name;
                        s.zone.lat = s.lat;
                        s.zone.lon = s.lon;
                    }
                    stopByRow.put(s.rowId, s);
                    stopByTamId.put(s.tamId, s);
                    stopByCityway.put(s.citywayId, s);
                }
            }
            Map<Long, Route> routeByRow = new LinkedHashMap<>();
            try (ResultSet rs = st.executeQuery("SELECT _id, line_id, cityway_direction, direction_name FROM DIRECTION"
                    + " ORDER BY line_id, cityway_direction, tripid, _id")) {
                while (rs.next()) {
                    Route r = new Route();
                    r.rowId = rs.getLong(1);
                    r.line = lineByRow.get(rs.getLong(2));
                    r.sens = rs.getInt(3) == 2 ? 2 : 1;
                    r.name = rs.getString(4);
                    if (r.line != null) {
                        routeByRow.put(r.rowId, r);
                    }
                }
            }
            try (ResultSet rs = st.executeQuery(
                    "SELECT direction_id, stop_id FROM FLATTEN_LINE_STOP ORDER BY direction_id, stop_sequence")) {
                while (rs.next()) {
                    Route r = routeByRow.get(rs.getLong(1));
                    Stop s = stopByRow.get(rs.getLong(2));
                    if (r != null && s != null) {
                        r.stops.add(s);
                    }
                }
            }
            Map<String, Integer> runTimes = new HashMap<>();
            try (ResultSet rs = st.executeQuery("SELECT direction_id, stop_sequence, minutes FROM srv_run_time")) {
                while (rs.next()) {
                    runTimes.put(rs.getLong(1) + "/" + rs.getInt(2), rs.getInt(3));
                }
            }
            for (Route r : routeByRow.values()) {
                if (r.stops.size() < 2) {
                    continue;
                }
                if (r.name == null || r.name.isEmpty()) {
                    r.name = r.stops.get(r.stops.size() - 1).name;
                }
                r.run = new int[r.stops.size()];
                for (int k = 1; k < r.run.length; k++) {
                    Integer given = runTimes.get(r.rowId + "/" + (k + 1));
                    Stop a = r.stops.get(k - 1), b = r.stops.get(k);
                    // without a given time: 20 km/h (333 m a minute) plus half a minute at the stop
                    r.run[k] = given != null ? given
                            : r.run[k - 1] + (int) Math.ceil(meters(a.lat, a.lon, b.lat, b.lon) / 333 + 0.5);
                }
                routes.add(r);
            }
            try (ResultSet rs = st.executeQuery(
                    "SELECT direction_id, day_type, first_departure, last_departure, headway FROM srv_frequency")) {
                while (rs.next()) {
                    String key = rs.getLong(1) + "/" + rs.getString(2);
                    List<int[]> list = frequencies.get(key);
                    if (list == null) {
                        frequencies.put(key, list = new ArrayList<>());
                    }
                    list.add(new int[]{rs.getInt(3), rs.getInt(4), rs.getInt(5)});
                }
            }
            try (ResultSet rs = st.executeQuery("SELECT day FROM srv_holiday")) {
                while (rs.next()) {
                    holidays.add(LocalDate.parse(rs.getString(1)));
                }
            }
            try (ResultSet rs = st.executeQuery("SELECT p.poi_id, p.tam_id, p.poi_name, p.address, p.city, p.latitude,"
                    + " p.longitude, p.poi_code, t.type FROM POI p LEFT JOIN POI_TYPE t ON t._id = p.type_id ORDER BY p._id")) {
                while (rs.next()) {
                    Poi p = new Poi();
                    p.citywayId = rs.getLong(1);
                    p.tamId = rs.getLong(2);
                    p.name = rs.getString(3);
                    p.address = rs.getString(4);
                    p.city = rs.getString(5);
                    p.lat = rs.getDouble(6);
                    p.lon = rs.getDouble(7);
                    p.code = rs.getString(8);
                    p.type = rs.getString(9);
                    poiByCityway.put(p.citywayId, p);
                    entries.add(entry(p.citywayId, "POI", p.name, p.city, p.lat, p.lon, p.address));
                }
            }
            try (ResultSet rs = st.executeQuery(
                    "SELECT id, road_id, number, street, city, latitude, longitude FROM srv_address ORDER BY id")) {
                while (rs.next()) {
                    Entry e = entry(rs.getLong(1), "ADDRESS", rs.getInt(3) + " " + rs.getString(4), rs.getString(5),
                            rs.getDouble(6), rs.getDouble(7), "");
                    e.roadId = rs.getString(2);
                    e.number = rs.getInt(3);
                    entries.add(e);
                }
            }
        }
    }

    private static Entry entry(long id, String type, String name, String city, double lat, double lon, String more) {
        Entry e = new Entry();
        e.id = id;
        e.type = type;
        e.name = name;
        e.city = city;
        e.lat = lat;
        e.lon = lon;
        e.key = " " + normalize(name + " " + (city == null ? "" : city) + " " + (more == null ? "" : more)) + " ";
        return e;
    }

    void close() {
        synchronized (this) {
            try {
                db.close();
            } catch (SQLException ignored) {
                // closing anyway
            }
        }
    }

    // ================================================================ helpers

    /** Lower case, no accents, words of letters and digits separated by one space. */
    static String normalize(String text) {
        String plain = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}+", "")
                .replace("œ", "oe").replace("Œ", "oe").replace("æ", "ae");
        return plain.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", " ").trim();
    }

    /** Straight-line distance in metres. */
    static double meters(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private interface Rows<T> {
        T read(ResultSet rs) throws SQLException;
    }

    /** Runs a query of the server's tables under the connection lock. */
    private synchronized <T> T query(String sql, Rows<T> reader, Object... args) {
        try (PreparedStatement ps = db.prepareStatement(sql)) {
            for (int k = 0; k < args.length; k++) {
                ps.setObject(k + 1, args[k]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                return reader.read(rs);
            }
        } catch (SQLException e) {
            throw new IllegalArgumentException("query failed: " + e.getMessage(), e); // a 500 for the caller
        }
    }

    // ================================================================ timetable

    /** WEEKDAY, SATURDAY or SUNDAY (Sundays and holidays). */
    String dayType(LocalDate day) {
        if (day.getDayOfWeek() == DayOfWeek.SUNDAY || holidays.contains(day)) {
            return "SUNDAY";
        }
        return day.getDayOfWeek() == DayOfWeek.SATURDAY ? "SATURDAY" : "WEEKDAY";
    }

    /** Minutes (from the service day's midnight) at which the route's trips leave its first stop. */
    int[] tripStarts(Route r, LocalDate serviceDay) {
        String key = r.rowId + "/" + dayType(serviceDay);
        int[] starts = tripStartCache.get(key);
        if (starts == null) {
            List<Integer> list = new ArrayList<>();
            List<int[]> rows = frequencies.get(key);
            if (rows != null) {
                for (int[] f : rows) {
                    for (int t = f[0]; t <= f[1]; t += f[2]) {
                        if (!list.contains(t)) {
                            list.add(t);
                        }
                    }
                }
            }
            list.sort(Comparator.naturalOrder());
            starts = new int[list.size()];
            for (int k = 0; k < starts.length; k++) {
                starts[k] = list.get(k);
            }
            tripStartCache.put(key, starts);
        }
        return starts;
    }

    // ================================================================ search

    /** GET /api/v1/itinerary/autocomplete/{query} */
    List<Map<String, Object>> autocomplete(String query) {
        String q = normalize(query);
        if (q.isEmpty()) {
            throw new HttpError(400, "empty query");
        }
        String[] words = q.split(" ");
        List<Entry> found = new ArrayList<>();
        for (Entry e : entries) {
            boolean all = true;
            for (String w : words) {
                all &= e.key.contains(w);
            }
            if (all) {
                found.add(e);
            }
        }
        List<String> typeOrder = new ArrayList<>();
        typeOrder.add("ADDRESS");
        typeOrder.add("STOP_PLACE");
        typeOrder.add("POI");
        found.sort(Comparator.comparing((Entry e) -> !normalize(e.name).startsWith(q))
                .thenComparing(e -> typeOrder.indexOf(e.type))
                .thenComparing(e -> normalize(e.name)));
        List<Map<String, Object>> answer = new ArrayList<>();
        for (Entry e : found) {
            if (answer.size() < 10) {
                answer.add(e.toJson());
            }
        }
        return answer;
    }

    /** GET /api/v1/itinerary/getroad: the address of the road with that number, or the nearest number. */
    Map<String, Object> road(String roadId, int number) {
        Entry best = null;
        for (Entry e : entries) {
            if (roadId.equals(e.roadId) && (best == null || Math.abs(e.number - number) < Math.abs(best.number - number))) {
                best = e;
            }
        }
        if (best == null) {
            throw new HttpError(404, "unknown road " + roadId);
        }
        return best.toJson();
    }

    /** An autocomplete entry by id, or null. */
    Entry entry(long id) {
        for (Entry e : entries) {
            if (e.id == id) {
                return e;
            }
        }
        return null;
    }

    /** The nearest autocomplete entry within maxMeters, or null. */
    Entry nearestEntry(double lat, double lon, double maxMeters) {
        Entry best = null;
        double bestMeters = maxMeters;
        for (Entry e : entries) {
            double d = meters(lat, lon, e.lat, e.lon);
            if (d <= bestMeters) {
                best = e;
                bestMeters = d;
            }
        }
        return best;
    }

    // ================================================================ live states

    List<Poi> bikeStations() {
        List<Poi> list = new ArrayList<>();
        for (Poi p : poiByCityway.values()) {
            if ("VELO".equals(p.type) && bikeState(p.tamId) != null) {
                list.add(p);
            }
        }
        return list;
    }

    /** {total places, available places, cb} of a bike station, or null. */
    int[] bikeState(long tamId) {
        return query("SELECT total_places, available_places, cb FROM srv_bike_state WHERE poi_tam_id = ?",
                rs -> rs.next() ? new int[]{rs.getInt(1), rs.getInt(2), rs.getInt(3)} : null, tamId);
    }

    /** POST /api/v1/bike/stations */
    List<Map<String, Object>> bikeStatuses(JsonArray ids) {
        List<Map<String, Object>> answer = new ArrayList<>();
        int known = 0;
        for (JsonElement e : ids) {
            long id = e.getAsJsonPrimitive().getAsLong();
            Poi poi = null;
            for (Poi p : poiByCityway.values()) {
                if ("VELO".equals(p.type) && p.tamId == id) {
                    poi = p;
                }
            }
            if (poi == null) {
                continue;
            }
            known++;
            int[] state = bikeState(id);
            if (state != null) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", id);
                m.put("name", poi.name);
                m.put("total_places", state[0]);
                m.put("nb_available_places", state[1]);
                m.put("cb", state[2] == 1);
                answer.add(m);
            }
        }
        if (known == 0 && ids.size() > 0) {
            throw new HttpError(404, "no bike station among " + ids);
        }
        return answer;
    }

    /** POST /api/v1/parkings */
    List<Map<String, Object>> parkingStatuses(JsonArray codes) {
        List<Map<String, Object>> answer = new ArrayList<>();
        int known = 0;
        for (JsonElement e : codes) {
            String code = e.getAsJsonPrimitive().getAsString();
            Poi poi = null;
            for (Poi p : poiByCityway.values()) {
                if ("AUTO".equals(p.type) && code.equals(p.code)) {
                    poi = p;
                }
            }
            if (poi == null) {
                continue;
            }
            known++;
            Map<String, Object> m = query("SELECT total_places, available_places, elevator_status FROM srv_parking_state"
                    + " WHERE poi_code = ?", rs -> {
                if (!rs.next()) {
                    return null;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("total_places", rs.getInt(1));
                row.put("nb_available_places", rs.getInt(2));
                row.put("elevator_status", rs.getString(3));
                return row;
            }, code);
            if (m != null) {
                Map<String, Object> status = new LinkedHashMap<>();
                status.put("id", code);
                status.put("name", poi.name);
                status.putAll(m);
                answer.add(status);
            }
        }
        if (known == 0 && codes.size() > 0) {
            throw new HttpError(404, "no car park among " + codes);
        }
        return answer;
    }

    // ================================================================ disruptions

    /** GET /api/v1/disruption/lines: the disruptions not ended at now, by line cityway id. */
    Map<String, List<Map<String, Object>>> disruptions(LocalDateTime now) {
        return query("SELECT line_cityway_id, start_date, end_date, title, directions, description"
                + " FROM srv_disruption ORDER BY line_cityway_id, start_date, id", rs -> {
            Map<String, List<Map<String, Object>>> byLine = new LinkedHashMap<>();
            while (rs.next()) {
                LocalDateTime end = LocalDateTime.parse(rs.getString(3));
                if (end.isBefore(now)) {
                    continue;
                }
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("start_date", LocalDateTime.parse(rs.getString(2)).format(Planner.STAMP));
                d.put("end_date", end.format(Planner.STAMP));
                d.put("title", rs.getString(4));
                List<Integer> directions = new ArrayList<>();
                for (String s : rs.getString(5).split(",")) {
                    directions.add(Integer.parseInt(s.trim()));
                }
                d.put("directions", directions);
                d.put("description", rs.getString(6));
                String key = String.valueOf(rs.getLong(1));
                List<Map<String, Object>> list = byLine.get(key);
                if (list == null) {
                    byLine.put(key, list = new ArrayList<>());
                }
                list.add(d);
            }
            return byLine;
        });
    }

    /** Whether a disruption of the line covers that direction at that time. */
    boolean isDisrupted(Line line, int sens, LocalDateTime at) {
        return query("SELECT start_date, end_date, directions FROM srv_disruption WHERE line_cityway_id = ?", rs -> {
            while (rs.next()) {
                if (!LocalDateTime.parse(rs.getString(1)).isAfter(at) && !LocalDateTime.parse(rs.getString(2)).isBefore(at)
                        && ("," + rs.getString(3).replace(" ", "") + ",").contains("," + sens + ",")) {
                    return true;
                }
            }
            return false;
        }, line.citywayId);
    }

    // ================================================================ other calls

    /** GET /api/v1/contactus/subject */
    Map<String, Object> contactSubjects() {
        List<String[]> rows = query("SELECT code, parent_code, label FROM srv_contact_subject ORDER BY position, code", rs -> {
            List<String[]> list = new ArrayList<>();
            while (rs.next()) {
                list.add(new String[]{rs.getString(1), rs.getString(2), rs.getString(3)});
            }
            return list;
        });
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("objects", subjectChildren(rows, null, 1));
        return answer;
    }

    private static List<Map<String, Object>> subjectChildren(List<String[]> rows, String parent, int level) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] row : rows) {
            if (parent == null ? row[1] == null : parent.equals(row[1])) {
                Map<String, Object> node = new LinkedHashMap<>();
                node.put("code", row[0]);
                node.put("label", row[2]);
                List<Map<String, Object>> children = level < 3 ? subjectChildren(rows, row[0], level + 1)
                        : new ArrayList<Map<String, Object>>();
                if (!children.isEmpty()) {
                    node.put("children", children);
                }
                list.add(node);
            }
        }
        return list;
    }

    /** The label of a contact subject, or null. */
    String contactSubjectLabel(String code) {
        return query("SELECT label FROM srv_contact_subject WHERE code = ?", rs -> rs.next() ? rs.getString(1) : null, code);
    }

    /** GET /api/v1/images */
    List<Map<String, Object>> pictures() {
        return query("SELECT path FROM srv_picture ORDER BY position, path", rs -> {
            List<Map<String, Object>> list = new ArrayList<>();
            while (rs.next()) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("url", rs.getString(1));
                list.add(m);
            }
            return list;
        });
    }

    /** A listed picture as a PNG of one colour. */
    byte[] picture(String path) {
        byte[] png = pictureCache.get(path);
        if (png != null) {
            return png;
        }
        int[] spec = query("SELECT color, width, height FROM srv_picture WHERE path = ?", rs -> rs.next()
                ? new int[]{Integer.parseInt(rs.getString(1).replace("#", ""), 16), rs.getInt(2), rs.getInt(3)} : null, path);
        if (spec == null) {
            throw new HttpError(404, "no picture " + path);
        }
        BufferedImage image = new BufferedImage(spec[1], spec[2], BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new Color(spec[0]));
        g.fillRect(0, 0, spec[1], spec[2]);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", bytes);
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot write " + path, e);
        }
        png = bytes.toByteArray();
        pictureCache.put(path, png);
        return png;
    }

    /** The legal notes document, or null. */
    String legalNote(String id) {
        return query("SELECT content FROM srv_legal_note WHERE id = ?", rs -> rs.next() ? rs.getString(1) : null, id);
    }

    int currentAppVersionCode() {
        Integer override = appVersionOverride;
        if (override != null) {
            return override;
        }
        String value = query("SELECT value FROM srv_setting WHERE name = 'current_app_version_code'",
                rs -> rs.next() ? rs.getString(1) : null);
        return value == null ? 0 : Integer.parseInt(value.trim());
    }

    void setCurrentAppVersionCode(Integer code) {
        appVersionOverride = code;
    }

    String archiveName() {
        return "referential_android_" + databaseVersion + ".zip";
    }

    byte[] archive() {
        return archive;
    }
}
