-- Schema of the referential database (databases/referential_android.sqlite).
--
-- Read-only for the app: DatabaseHelper (SQLiteAssetHelper, version 2) copies this asset, and
-- ReferentialUpdaterService later replaces the whole file with a downloaded one of the same
-- schema. The network data (lines, stops, POIs...) is not shipped here.
--
-- Table names are what UpperCaseEntityConverter derives from the entity class names (PoiType ->
-- POI_TYPE, StopOnLine -> STOP_ON_LINE...; SQLite ignores the case). Column names are the
-- Cupboard field names, or their @Column value. Cupboard's default converters store long/int as
-- INTEGER, double as REAL, String as TEXT, boolean as INTEGER 0/1, an enum as TEXT holding its
-- constant name, and a field typed with another entity as INTEGER holding that entity's _id.
--
-- Base tables: POI_TYPE, POI, STOPZONE, STOP, LINE, DIRECTION, FLATTEN_LINE_STOP, SEGMENT.
-- The rows the code reads as joins are views over them: STOP_ON_LINE, STOP_SEQUENCE,
-- DIRECTION_WITH_STOP, LINE_STOP and LINE_STOPZONE.

PRAGMA user_version = 2;    -- the version DatabaseHelper asks for, so no upgrade script is looked for

CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');


-- Points of interest ---------------------------------------------------------------------------

-- PoiType. PoiCriteria filters by type ('TAM', 'VELO', 'AUTO', 'SELF'...).
CREATE TABLE POI_TYPE (
    _id         INTEGER PRIMARY KEY,
    type        TEXT,       -- type code
    type_name   TEXT,       -- display name
    picto       TEXT        -- optional Base64 pictogram (PoiType.pictoBase64)
);

-- Poi. PoiCriteria filters by LATITUDE/LONGITUDE bounds, TYPE_ID, SEARCH_NAME and POI_ID.
CREATE TABLE POI (
    _id         INTEGER PRIMARY KEY,
    poi_id      INTEGER,    -- Cityway id of the POI (Poi.getId, Poi.getCitywayId)
    tam_id      INTEGER,
    poi_name    TEXT,
    search_name TEXT,       -- name as searched with LIKE
    address     TEXT,
    city        TEXT,
    insee       TEXT,
    zip_code    TEXT,
    latitude    REAL,
    longitude   REAL,
    url         TEXT,
    poi_code    TEXT,
    type_id     INTEGER REFERENCES POI_TYPE (_id)
);

CREATE INDEX POI_TYPE_ID ON POI (type_id);
CREATE INDEX POI_POSITION ON POI (latitude, longitude);
CREATE INDEX POI_POI_ID ON POI (poi_id);


-- Stops ------------------------------------------------------------------------------------------

-- Stopzone: a group of stops (both platforms of a station) under one name.
CREATE TABLE STOPZONE (
    _id             INTEGER PRIMARY KEY,
    tam_id          INTEGER,
    stopzone_name   TEXT,
    search_name     TEXT,
    locality_name   TEXT,
    locality_code   TEXT,
    latitude        REAL,
    longitude       REAL
);

CREATE INDEX STOPZONE_TAM_ID ON STOPZONE (tam_id);
CREATE INDEX STOPZONE_POSITION ON STOPZONE (latitude, longitude);

-- Stop: one physical stop. The Stop entity reads tam_id, stop_name, latitude and longitude;
-- StopCriteria also filters on SEARCH_NAME, and the views below read the other columns.
CREATE TABLE STOP (
    _id         INTEGER PRIMARY KEY,
    tam_id      INTEGER,
    cityway_id  INTEGER,
    stop_name   TEXT,
    search_name TEXT,
    latitude    REAL,
    longitude   REAL,
    pmr         INTEGER NOT NULL DEFAULT 0,     -- 1 when accessible to reduced mobility
    stopzone_id INTEGER REFERENCES STOPZONE (_id)
);

CREATE INDEX STOP_POSITION ON STOP (latitude, longitude);
CREATE INDEX STOP_STOPZONE ON STOP (stopzone_id);


-- Lines ------------------------------------------------------------------------------------------

-- Line. LineCriteria filters by SHORT_NAME, CITYWAY_ID and _ID, always ordered by DISPLAY_ORDER.
CREATE TABLE LINE (
    _id                         INTEGER PRIMARY KEY,
    tam_id                      TEXT,       -- LineTamId, e.g. '1', '4'
    cityway_id                  INTEGER,
    line_name                   TEXT,
    commercial_line_name        TEXT,
    commercial_forward_name     TEXT,
    commercial_backward_name    TEXT,
    short_name                  TEXT,
    mode                        INTEGER,    -- 0 tram, 3 bus
    color                       TEXT,       -- '#RRGGBB' (Color.parseColor)
    line_text_color             TEXT,       -- '#RRGGBB'
    picto                       TEXT,
    urban                       INTEGER NOT NULL DEFAULT 0,
    display_order               INTEGER
);

CREATE INDEX LINE_CITYWAY_ID ON LINE (cityway_id);

-- Direction: one way of a line, from its departure stop to its arrival stop. cityway_direction
-- is the DirectionForTam value: 1 FORWARD, 2 BACKWARD.
CREATE TABLE DIRECTION (
    _id                 INTEGER PRIMARY KEY,
    line_id             INTEGER NOT NULL REFERENCES LINE (_id),
    cityway_direction   INTEGER NOT NULL,
    tripid              INTEGER,            -- order of the directions of a line
    direction_name      TEXT,
    departure_stop_id   INTEGER REFERENCES STOP (_id),
    arrival_stop_id     INTEGER REFERENCES STOP (_id)
);

CREATE INDEX DIRECTION_LINE ON DIRECTION (line_id, cityway_direction);

-- FlattenLineStop: the stops of a direction in order, stop_sequence counting from 1.
CREATE TABLE FLATTEN_LINE_STOP (
    _id             INTEGER PRIMARY KEY,
    direction_id    INTEGER NOT NULL REFERENCES DIRECTION (_id),
    stop_id         INTEGER NOT NULL REFERENCES STOP (_id),
    stop_sequence   INTEGER NOT NULL
);

CREATE INDEX FLATTEN_LINE_STOP_DIRECTION ON FLATTEN_LINE_STOP (direction_id, stop_sequence);
CREATE INDEX FLATTEN_LINE_STOP_STOP ON FLATTEN_LINE_STOP (stop_id);

-- Segment: the drawn path between two consecutive stops of a line. SegmentCriteria looks rows up
-- by the key '<line cityway id>-<from stop tam id>-<to stop tam id>' in _id, so _id is TEXT here.
CREATE TABLE SEGMENT (
    _id             TEXT PRIMARY KEY,
    from_stop_tam_id INTEGER,
    to_stop_tam_id  INTEGER,
    line_color      TEXT,
    polyline        TEXT        -- encoded polyline (LineStringIterable)
);


-- Views read as entities or joined by raw SQL ------------------------------------------------------

-- StopOnLine: a stop on one direction of a line, with the line and the arrival stop.
-- StopOnLineCriteria filters it and orders by DISPLAYORDER, STOPNAME or distance.
CREATE VIEW STOP_ON_LINE AS
SELECT
    f._id                   AS _id,
    s._id                   AS stop_id,
    l._id                   AS line_id,
    d._id                   AS direction_id,
    s.stopzone_id           AS stopzone_id,
    s.tam_id                AS stopId,
    l.tam_id                AS lineId,
    s.stop_name             AS stopName,
    s.cityway_id            AS stopCitywayId,
    s.latitude              AS stopLatitude,
    s.longitude             AS stopLongitude,
    l.short_name            AS lineName,
    l.cityway_id            AS lineCitywayId,
    l.picto                 AS linePicto,
    l.mode                  AS lineType,
    l.color                 AS lineBackgroundColor,
    l.line_text_color       AS lineTextColor,
    a.tam_id                AS arrivalId,
    a.cityway_id            AS arrivalCitywayId,
    a.stop_name             AS arrivalName,
    d.direction_name        AS directionName,
    l.urban                 AS lineUrban,
    CASE d.cityway_direction WHEN 2 THEN 'BACKWARD' ELSE 'FORWARD' END AS directionForTam,
    l.display_order         AS displayOrder
FROM FLATTEN_LINE_STOP f
    JOIN DIRECTION d ON d._id = f.direction_id
    JOIN LINE l ON l._id = d.line_id
    JOIN STOP s ON s._id = f.stop_id
    LEFT JOIN STOP a ON a._id = d.arrival_stop_id;

-- StopSequence: the stops of a line in one direction, in order. StopSequenceCriteria filters by
-- LINE_ID and directionForTam without an order of its own, so the view gives the order.
CREATE VIEW STOP_SEQUENCE AS
SELECT
    f._id                   AS _id,
    s._id                   AS stop_id,
    s.stopzone_id           AS stopzone_id,
    f.stop_sequence         AS stopSequence,
    s.tam_id                AS stopId,
    s.cityway_id            AS stopCitywayId,
    s.stop_name             AS stopName,
    s._id = d.arrival_stop_id AS isArrival,
    s.pmr                   AS stop_pmr,
    l.tam_id                AS lineId,
    l._id                   AS line_id,
    CASE d.cityway_direction WHEN 2 THEN 'BACKWARD' ELSE 'FORWARD' END AS directionForTam
FROM FLATTEN_LINE_STOP f
    JOIN DIRECTION d ON d._id = f.direction_id
    JOIN LINE l ON l._id = d.line_id
    JOIN STOP s ON s._id = f.stop_id
ORDER BY d.line_id, d.cityway_direction, d.tripid, f.stop_sequence;

-- DirectionWithStop: a direction with its line and its departure and arrival stops.
-- DirectionWithStopCriteria filters by LINE_ID and CITYWAY_DIRECTION and orders by TRIPID.
CREATE VIEW DIRECTION_WITH_STOP AS
SELECT
    d._id                   AS _id,
    l.tam_id                AS lineId,
    d.cityway_direction     AS cityway_direction,
    l.cityway_id            AS lineCitywayId,
    dep.tam_id              AS stopDepartureId,
    dep.cityway_id          AS stopDepartureCitywayId,
    dep.stop_name           AS stopDepartureName,
    arr.tam_id              AS stopArrivalId,
    arr.cityway_id          AS stopArrivalCitywayId,
    arr.stop_name           AS stopArrivalName,
    d.line_id               AS line_id,
    d.departure_stop_id     AS stopDeparture_id,
    d.arrival_stop_id       AS stopArrival_id,
    d.tripid                AS tripid
FROM DIRECTION d
    JOIN LINE l ON l._id = d.line_id
    LEFT JOIN STOP dep ON dep._id = d.departure_stop_id
    LEFT JOIN STOP arr ON arr._id = d.arrival_stop_id;

-- The lines serving a stop (LineCriteria.byStop): LINE_STOP.line = LINE._id, .stop = STOP._id.
CREATE VIEW LINE_STOP AS
SELECT DISTINCT
    d.line_id               AS line,
    f.stop_id               AS stop
FROM FLATTEN_LINE_STOP f
    JOIN DIRECTION d ON d._id = f.direction_id;

-- The lines serving a stop zone (connections in LineIndicatorActivity):
-- LINE_STOPZONE.line = LINE._id, .stopzone = STOPZONE._id.
CREATE VIEW LINE_STOPZONE AS
SELECT DISTINCT
    d.line_id               AS line,
    s.stopzone_id           AS stopzone
FROM FLATTEN_LINE_STOP f
    JOIN DIRECTION d ON d._id = f.direction_id
    JOIN STOP s ON s._id = f.stop_id;
