/*
 * A stand-in, written for this project, for the transport network's API server: it answers the
 * calls of the app's TamService, version.json, the referential database archive and the drawer
 * pictures from a small made-up network kept in SQLite (stubs/server/network.sql). For tests and
 * local runs only; it listens on the loopback address only.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The server: HTTP plumbing and the answer of each call. The network itself is read by
 * {@link Network}; passages, hours and itineraries are computed by {@link Planner}.
 * <p>
 * Calls (JSON in the app's Gson form: snake_case keys, dates "yyyy-MM-dd'T'HH-mm-ss" in Paris
 * time): GET /api/v1/itinerary/autocomplete/{query}, GET /api/v1/itinerary/getroad,
 * GET /api/v1/itinerary, POST /api/v1/bike/stations, GET /api/v1/disruption/lines,
 * GET /api/v1/legalnotes/android/{id}, POST /api/v1/parkings, POST /api/v1/hours/next/stops,
 * POST /api/v1/hours/next/line, POST /api/v1/hours/all/stop, GET /api/v1/images,
 * GET /api/v1/contactus/subject, POST /api/v1/contactus/send (all /api/v1 calls need the headers
 * appPlateforme and appVersion), GET /databases/android/version.json, the archive it names, and
 * the pictures under /media/. Unknown ids answer 404, malformed requests 400.
 */
public final class StubApiServer {

    /** Default data file, relative to the working directory (the project root). */
    public static final String DEFAULT_DATA_FILE = "stubs/server/network.sql";
    /** The app's referential schema, relative to the working directory. */
    public static final String DEFAULT_SCHEMA_FILE = "src/main/database/referential_android.sql";
    /** Network time zone. */
    public static final ZoneId ZONE = ZoneId.of("Europe/Paris");

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One contact form as received by POST /api/v1/contactus/send. */
    public static final class ContactMessage {
        public final String title, lastName, firstName, phone, email, codeSubject, message;
        public final LocalDateTime receivedAt;

        ContactMessage(String title, String lastName, String firstName, String phone, String email,
                       String codeSubject, String message, LocalDateTime receivedAt) {
            this.title = title;
            this.lastName = lastName;
            this.firstName = firstName;
            this.phone = phone;
            this.email = email;
            this.codeSubject = codeSubject;
            this.message = message;
            this.receivedAt = receivedAt;
        }

        @Override
        public String toString() {
            return "ContactMessage{" + codeSubject + ", " + email + ", " + message + "}";
        }
    }

    /** An answer with an HTTP error status. */
    static final class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Network network;
    private final Planner planner;
    private final HttpServer http;
    private final ExecutorService executor;
    private final List<ContactMessage> contactMessages = Collections.synchronizedList(new ArrayList<ContactMessage>());
    private volatile Clock clock = Clock.system(ZONE);

    private StubApiServer(Network network, int port) throws IOException {
        this.network = network;
        this.planner = new Planner(network);
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server with the default data file, on the given port (0 = any free port). */
    public static StubApiServer start(int port) throws IOException {
        return start(port, Paths.get(DEFAULT_DATA_FILE), null);
    }

    /**
     * Starts a server with the given data file on the given port (0 = any free port).
     *
     * @param databaseVersion version (unix time in seconds) announced by version.json; null takes
     *                        the data file's last-modified time
     */
    public static StubApiServer start(int port, Path dataFile, Long databaseVersion) throws IOException {
        Path schema = Paths.get(DEFAULT_SCHEMA_FILE);
        Path projectRoot = dataFile.toAbsolutePath().getParent().getParent().getParent();
        if (!schema.toFile().isFile() && projectRoot != null) {
            schema = projectRoot.resolve(DEFAULT_SCHEMA_FILE);
        }
        return new StubApiServer(Network.load(dataFile, schema, databaseVersion), port);
    }

    /** "http://127.0.0.1:PORT", the value for the system property tam.server. */
    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        network.close();
    }

    /** The contact forms received so far, oldest first. */
    public List<ContactMessage> getContactMessages() {
        synchronized (contactMessages) {
            return new ArrayList<>(contactMessages);
        }
    }

    /** Replaces the clock used for next passages and default itinerary times (tests). */
    public void setClock(Clock clock) {
        this.clock = clock.withZone(ZONE);
    }

    /** Overrides currentAppVersionCode of version.json (null: the data file's value). */
    public void setCurrentAppVersionCode(Integer code) {
        network.setCurrentAppVersionCode(code);
    }

    /** The referential database version announced by version.json. */
    public long getDatabaseVersion() {
        return network.databaseVersion;
    }

    /** Arguments: port [data file [database version]]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path data = Paths.get(args.length > 1 ? args[1] : DEFAULT_DATA_FILE);
        Long version = args.length > 2 ? Long.valueOf(args[2]) : null;
        StubApiServer server = start(port, data, version);
        System.out.println("Stub API server listening on " + server.getUrl()
                + " (data " + data.toAbsolutePath() + ", database version " + server.getDatabaseVersion()
                + "); run the app with -Dtam.server=" + server.getUrl());
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        byte[] body;
        String contentType = "application/json; charset=utf-8";
        try {
            Object answer = route(exchange);
            status = 200;
            if (answer instanceof Binary) {
                body = ((Binary) answer).bytes;
                contentType = ((Binary) answer).contentType;
            } else {
                body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (HttpError e) {
            status = e.status;
            body = errorBody(e.getMessage());
        } catch (IOException e) {
            status = 400;
            body = errorBody("cannot read the request: " + e.getMessage());
        } catch (JsonParseException | IllegalStateException | ClassCastException | NumberFormatException
                | DateTimeParseException | UnsupportedOperationException e) {
            status = 400;
            body = errorBody("malformed request: " + e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = errorBody(String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(status, -1);
        } else {
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static byte[] errorBody(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return GSON.toJson(error).getBytes(StandardCharsets.UTF_8);
    }

    /** A non-JSON answer. */
    static final class Binary {
        final String contentType;
        final byte[] bytes;

        Binary(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private Object route(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());

        if (path.equals("/databases/android/version.json")) {
            requireMethod(method, "GET");
            return versionJson();
        }
        if (path.equals("/databases/android/" + network.archiveName())) {
            requireMethod(method, "GET");
            return new Binary("application/zip", network.archive());
        }
        if (path.startsWith("/media/")) {
            requireMethod(method, "GET");
            return new Binary("image/png", network.picture(path));
        }
        if (!path.startsWith("/api/v1/")) {
            throw new HttpError(404, "no such path: " + path);
        }
        String platform = exchange.getRequestHeaders().getFirst("appPlateforme");
        String version = exchange.getRequestHeaders().getFirst("appVersion");
        if (platform == null || platform.trim().isEmpty() || version == null || version.trim().isEmpty()) {
            throw new HttpError(400, "missing appPlateforme or appVersion header");
        }
        String call = path.substring("/api/v1".length());

        if (call.startsWith("/itinerary/autocomplete/")) {
            requireMethod(method, "GET");
            return network.autocomplete(call.substring("/itinerary/autocomplete/".length()));
        }
        if (call.startsWith("/legalnotes/android/")) {
            requireMethod(method, "GET");
            return legalNotes(call.substring("/legalnotes/android/".length()));
        }
        switch (call) {
            case "/itinerary/getroad":
                requireMethod(method, "GET");
                return network.road(required(query, "roadId"), Integer.parseInt(required(query, "number").trim()));
            case "/itinerary":
                requireMethod(method, "GET");
                return planner.itineraries(query, now());
            case "/bike/stations":
                requireMethod(method, "POST");
                return network.bikeStatuses(readArray(exchange));
            case "/parkings":
                requireMethod(method, "POST");
                return network.parkingStatuses(readArray(exchange));
            case "/disruption/lines":
                requireMethod(method, "GET");
                return network.disruptions(now());
            case "/hours/next/stops":
                requireMethod(method, "POST");
                return planner.nextPassagesForStops(readObject(exchange), now());
            case "/hours/next/line":
                requireMethod(method, "POST");
                return planner.nextPassagesForLine(readObject(exchange), now());
            case "/hours/all/stop":
                requireMethod(method, "POST");
                return planner.schedule(readObject(exchange), now());
            case "/images":
                requireMethod(method, "GET");
                return network.pictures();
            case "/contactus/subject":
                requireMethod(method, "GET");
                return network.contactSubjects();
            case "/contactus/send":
                requireMethod(method, "POST");
                return sendContact(readObject(exchange));
            default:
                throw new HttpError(404, "no such call: " + path);
        }
    }

    private LocalDateTime now() {
        return LocalDateTime.now(clock);
    }

    private static void requireMethod(String method, String expected) {
        if (!expected.equals(method) && !("GET".equals(expected) && "HEAD".equals(method))) {
            throw new HttpError(405, "use " + expected);
        }
    }

    static String required(Map<String, String> query, String name) {
        String value = query.get(name);
        if (value == null || value.isEmpty()) {
            throw new HttpError(400, "missing query parameter " + name);
        }
        return value;
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return query;
    }

    private static JsonElement readJson(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, read);
            }
        }
        String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            throw new HttpError(400, "empty body");
        }
        return new JsonParser().parse(text);
    }

    private static JsonArray readArray(HttpExchange exchange) throws IOException {
        JsonElement json = readJson(exchange);
        if (!json.isJsonArray()) {
            throw new HttpError(400, "the body must be a JSON array");
        }
        return json.getAsJsonArray();
    }

    private static JsonObject readObject(HttpExchange exchange) throws IOException {
        JsonElement json = readJson(exchange);
        if (!json.isJsonObject()) {
            throw new HttpError(400, "the body must be a JSON object");
        }
        return json.getAsJsonObject();
    }

    /** A string member, null when absent or null; 400 when it is not a string or number. */
    static String optString(JsonObject object, String name) {
        JsonElement value = object.get(name);
        if (value == null || value.isJsonNull()) {
            return null;
        }
        if (!value.isJsonPrimitive()) {
            throw new HttpError(400, name + " must be a string");
        }
        return value.getAsString();
    }

    // ---------------------------------------------------------------- simple calls

    private Map<String, Object> versionJson() {
        Map<String, Object> update = new LinkedHashMap<>();
        update.put("version", network.databaseVersion);
        update.put("url", getUrl() + "/databases/android/" + network.archiveName());
        Map<String, Object> updates = new LinkedHashMap<>();
        updates.put("2", update);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("currentAppVersionCode", network.currentAppVersionCode());
        answer.put("databaseUpdates", updates);
        return answer;
    }

    private Map<String, Object> legalNotes(String id) {
        String content = network.legalNote(id);
        if (content == null) {
            throw new HttpError(404, "no legal notes " + id);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("content", content);
        return answer;
    }

    private JsonPrimitive sendContact(JsonObject form) {
        String title = optString(form, "title");
        String lastName = optString(form, "lastName");
        String firstName = optString(form, "firstName");
        String phone = optString(form, "phone");
        String email = optString(form, "email");
        String code = optString(form, "codeSubject");
        String message = optString(form, "message");
        if (isBlank(lastName) || isBlank(firstName) || isBlank(email) || isBlank(message) || isBlank(code)) {
            throw new HttpError(400, "lastName, firstName, email, codeSubject and message are required");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new HttpError(400, "malformed email " + email);
        }
        String subject = network.contactSubjectLabel(code);
        if (subject == null) {
            throw new HttpError(404, "no contact subject " + code);
        }
        ContactMessage record = new ContactMessage(title, lastName, firstName, phone, email, code, message, now());
        int number;
        synchronized (contactMessages) {
            contactMessages.add(record);
            number = contactMessages.size();
        }
        return new JsonPrimitive("Message n°" + number + " reçu (" + subject + "), merci " + firstName + " " + lastName + ".");
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Parses "yyyy-MM-dd". */
    static LocalDate parseDate(String text) {
        return LocalDate.parse(text.trim());
    }

    /** Parses "HH-mm" (also accepts "HH:mm"). */
    static LocalTime parseTime(String text) {
        String[] parts = text.trim().split("[-:h]");
        if (parts.length != 2) {
            throw new HttpError(400, "malformed time " + text);
        }
        return LocalTime.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
    }
}
