-- Made-up network of the stand-in API server (stubs/server, test and local runs only).
--
-- Loaded by server.StubApiServer at start, after the app's referential schema
-- (src/main/database/referential_android.sql). The first part fills the APP's tables (POI_TYPE,
-- POI, STOPZONE, STOP, LINE, DIRECTION, FLATTEN_LINE_STOP, SEGMENT): the server reads them and
-- they also make the referential database that /databases/android/version.json announces. The
-- second part creates and fills the server's own tables (srv_*), which stay out of that database.
--
-- Ids: stop zones 1001-1013 (tam_id); stops <zone tam_id><k> with k = 1/2 tram 1 forward/backward,
-- 3/4 tram 2, 5/6 bus 10, and cityway_id = tam_id + 70000; lines cityway 101, 102, 110; a
-- direction is known to the app by the cityway id of its arrival stop; POIs cityway (poi_id) 4001-4016;
-- addresses 900001-900012. Town: Valbelle (and Villeneuve-des-Prés), made up, around 43.61 N 3.88 E.

-- ================================================================ app tables

INSERT INTO POI_TYPE (_id, type, type_name, picto) VALUES
    (1, 'TAM', 'Agences et points de vente', NULL),
    (2, 'VELO', 'Vélos en libre-service', NULL),
    (3, 'AUTO', 'Parkings', NULL),
    (4, 'SELF', 'Autopartage', NULL),
    (5, 'LIEU', 'Lieux publics', NULL);

INSERT INTO STOPZONE (_id, tam_id, stopzone_name, search_name, locality_name, locality_code, latitude, longitude) VALUES
    (1, 1001, 'Les Tilleuls', 'les tilleuls', 'Valbelle', '34990', 43.62250, 3.85200),
    (2, 1002, 'Hôtel de Ville', 'hotel de ville', 'Valbelle', '34990', 43.61600, 3.86500),
    (3, 1003, 'Gare Centrale', 'gare centrale', 'Valbelle', '34990', 43.60800, 3.88000),
    (4, 1004, 'Pont Neuf', 'pont neuf', 'Valbelle', '34990', 43.60300, 3.89000),
    (5, 1005, 'Université', 'universite', 'Valbelle', '34990', 43.59800, 3.90200),
    (6, 1006, 'Écoparc', 'ecoparc', 'Valbelle', '34990', 43.59350, 3.91500),
    (7, 1007, 'Les Aubépines', 'les aubepines', 'Valbelle', '34990', 43.62300, 3.89500),
    (8, 1008, 'Marché aux Fleurs', 'marche aux fleurs', 'Valbelle', '34990', 43.61500, 3.88700),
    (9, 1009, 'Saint-Éloi', 'saint-eloi', 'Valbelle', '34990', 43.60100, 3.87200),
    (10, 1010, 'Château d''Ô', 'chateau d''o', 'Valbelle', '34990', 43.59400, 3.86400),
    (11, 1011, 'Cathédrale', 'cathedrale', 'Valbelle', '34990', 43.61000, 3.87400),
    (12, 1012, 'Parc des Expositions', 'parc des expositions', 'Valbelle', '34990', 43.59850, 3.91050),
    (13, 1013, 'Les Garrigues', 'les garrigues', 'Villeneuve-des-Prés', '34991', 43.59200, 3.93000);

INSERT INTO STOP (_id, tam_id, cityway_id, stop_name, search_name, latitude, longitude, pmr, stopzone_id) VALUES
    (1, 10011, 80011, 'Les Tilleuls', 'les tilleuls', 43.62262, 3.85200, 1, 1),
    (2, 10021, 80021, 'Hôtel de Ville', 'hotel de ville', 43.61612, 3.86500, 1, 2),
    (3, 10031, 80031, 'Gare Centrale', 'gare centrale', 43.60812, 3.88000, 1, 3),
    (4, 10041, 80041, 'Pont Neuf', 'pont neuf', 43.60312, 3.89000, 1, 4),
    (5, 10051, 80051, 'Université', 'universite', 43.59812, 3.90200, 1, 5),
    (6, 10061, 80061, 'Écoparc', 'ecoparc', 43.59362, 3.91500, 1, 6),
    (7, 10012, 80012, 'Les Tilleuls', 'les tilleuls', 43.62238, 3.85200, 1, 1),
    (8, 10022, 80022, 'Hôtel de Ville', 'hotel de ville', 43.61588, 3.86500, 1, 2),
    (9, 10032, 80032, 'Gare Centrale', 'gare centrale', 43.60788, 3.88000, 1, 3),
    (10, 10042, 80042, 'Pont Neuf', 'pont neuf', 43.60288, 3.89000, 1, 4),
    (11, 10052, 80052, 'Université', 'universite', 43.59788, 3.90200, 1, 5),
    (12, 10062, 80062, 'Écoparc', 'ecoparc', 43.59338, 3.91500, 1, 6),
    (13, 10073, 80073, 'Les Aubépines', 'les aubepines', 43.62300, 3.89515, 1, 7),
    (14, 10083, 80083, 'Marché aux Fleurs', 'marche aux fleurs', 43.61500, 3.88715, 1, 8),
    (15, 10033, 80033, 'Gare Centrale', 'gare centrale', 43.60800, 3.88015, 1, 3),
    (16, 10093, 80093, 'Saint-Éloi', 'saint-eloi', 43.60100, 3.87215, 1, 9),
    (17, 10103, 80103, 'Château d''Ô', 'chateau d''o', 43.59400, 3.86415, 1, 10),
    (18, 10074, 80074, 'Les Aubépines', 'les aubepines', 43.62300, 3.89485, 1, 7),
    (19, 10084, 80084, 'Marché aux Fleurs', 'marche aux fleurs', 43.61500, 3.88685, 1, 8),
    (20, 10034, 80034, 'Gare Centrale', 'gare centrale', 43.60800, 3.87985, 1, 3),
    (21, 10094, 80094, 'Saint-Éloi', 'saint-eloi', 43.60100, 3.87185, 1, 9),
    (22, 10104, 80104, 'Château d''Ô', 'chateau d''o', 43.59400, 3.86385, 1, 10),
    (23, 10025, 80025, 'Hôtel de Ville', 'hotel de ville', 43.61598, 3.86510, 0, 2),
    (24, 10115, 80115, 'Cathédrale', 'cathedrale', 43.60998, 3.87410, 0, 11),
    (25, 10045, 80045, 'Pont Neuf', 'pont neuf', 43.60298, 3.89010, 1, 4),
    (26, 10125, 80125, 'Parc des Expositions', 'parc des expositions', 43.59848, 3.91060, 1, 12),
    (27, 10135, 80135, 'Les Garrigues', 'les garrigues', 43.59198, 3.93010, 0, 13),
    (28, 10026, 80026, 'Hôtel de Ville', 'hotel de ville', 43.61618, 3.86490, 0, 2),
    (29, 10116, 80116, 'Cathédrale', 'cathedrale', 43.61018, 3.87390, 0, 11),
    (30, 10046, 80046, 'Pont Neuf', 'pont neuf', 43.60318, 3.88990, 1, 4),
    (31, 10126, 80126, 'Parc des Expositions', 'parc des expositions', 43.59868, 3.91040, 1, 12),
    (32, 10136, 80136, 'Les Garrigues', 'les garrigues', 43.59218, 3.92990, 1, 13);

INSERT INTO LINE (_id, tam_id, cityway_id, line_name, commercial_line_name, commercial_forward_name,
                  commercial_backward_name, short_name, mode, color, line_text_color, picto, urban, display_order) VALUES
    (1, '1', 101, 'Tramway 1', 'Les Tilleuls - Écoparc', 'Écoparc', 'Les Tilleuls', '1', 0, '#005CA9', '#FFFFFF', NULL, 1, 1),
    (2, '2', 102, 'Tramway 2', 'Les Aubépines - Château d''Ô', 'Château d''Ô', 'Les Aubépines', '2', 0, '#E3007A', '#FFFFFF', NULL, 1, 2),
    (3, '10', 110, 'Bus 10', 'Hôtel de Ville - Les Garrigues', 'Les Garrigues', 'Hôtel de Ville', '10', 3, '#F7A600', '#000000', NULL, 1, 3);

-- Directions: cityway_direction 1 = FORWARD, 2 = BACKWARD; one direction each way (the app's
-- STOP_SEQUENCE view lists every direction of a way, so a second one would repeat the stops).
INSERT INTO DIRECTION (_id, line_id, cityway_direction, tripid, direction_name, departure_stop_id, arrival_stop_id) VALUES
    (1, 1, 1, 1, 'Écoparc', 1, 6),
    (2, 1, 2, 2, 'Les Tilleuls', 12, 7),
    (3, 2, 1, 1, 'Château d''Ô', 13, 17),
    (4, 2, 2, 2, 'Les Aubépines', 22, 18),
    (5, 3, 1, 1, 'Les Garrigues', 23, 27),
    (6, 3, 2, 2, 'Hôtel de Ville', 32, 28);

INSERT INTO FLATTEN_LINE_STOP (_id, direction_id, stop_id, stop_sequence) VALUES
    (1, 1, 1, 1),
    (2, 1, 2, 2),
    (3, 1, 3, 3),
    (4, 1, 4, 4),
    (5, 1, 5, 5),
    (6, 1, 6, 6),
    (7, 2, 12, 1),
    (8, 2, 11, 2),
    (9, 2, 10, 3),
    (10, 2, 9, 4),
    (11, 2, 8, 5),
    (12, 2, 7, 6),
    (13, 3, 13, 1),
    (14, 3, 14, 2),
    (15, 3, 15, 3),
    (16, 3, 16, 4),
    (17, 3, 17, 5),
    (18, 4, 22, 1),
    (19, 4, 21, 2),
    (20, 4, 20, 3),
    (21, 4, 19, 4),
    (22, 4, 18, 5),
    (23, 5, 23, 1),
    (24, 5, 24, 2),
    (25, 5, 25, 3),
    (26, 5, 26, 4),
    (27, 5, 27, 5),
    (28, 6, 32, 1),
    (29, 6, 31, 2),
    (30, 6, 30, 3),
    (31, 6, 29, 4),
    (32, 6, 28, 5);

-- Drawn path between consecutive stops: 'lon,lat' points separated by spaces.
INSERT INTO SEGMENT (_id, from_stop_tam_id, to_stop_tam_id, line_color, polyline) VALUES
    ('101-10011-10021', 10011, 10021, '#005CA9', '3.85200,43.62262 3.85902,43.62041 3.86500,43.61612'),
    ('101-10021-10031', 10021, 10031, '#005CA9', '3.86500,43.61612 3.87314,43.61332 3.88000,43.60812'),
    ('101-10031-10041', 10031, 10041, '#005CA9', '3.88000,43.60812 3.88540,43.60642 3.89000,43.60312'),
    ('101-10041-10051', 10041, 10051, '#005CA9', '3.89000,43.60312 3.89640,43.60158 3.90200,43.59812'),
    ('101-10051-10061', 10051, 10061, '#005CA9', '3.90200,43.59812 3.90886,43.59691 3.91500,43.59362'),
    ('101-10062-10052', 10062, 10052, '#005CA9', '3.91500,43.59338 3.90814,43.59459 3.90200,43.59788'),
    ('101-10052-10042', 10052, 10042, '#005CA9', '3.90200,43.59788 3.89560,43.59942 3.89000,43.60288'),
    ('101-10042-10032', 10042, 10032, '#005CA9', '3.89000,43.60288 3.88460,43.60458 3.88000,43.60788'),
    ('101-10032-10022', 10032, 10022, '#005CA9', '3.88000,43.60788 3.87186,43.61068 3.86500,43.61588'),
    ('101-10022-10012', 10022, 10012, '#005CA9', '3.86500,43.61588 3.85798,43.61809 3.85200,43.62238'),
    ('102-10073-10083', 10073, 10083, '#E3007A', '3.89515,43.62300 3.89179,43.61836 3.88715,43.61500'),
    ('102-10083-10033', 10083, 10033, '#E3007A', '3.88715,43.61500 3.88421,43.61094 3.88015,43.60800'),
    ('102-10033-10093', 10033, 10093, '#E3007A', '3.88015,43.60800 3.87671,43.60386 3.87215,43.60100'),
    ('102-10093-10103', 10093, 10103, '#E3007A', '3.87215,43.60100 3.86871,43.59686 3.86415,43.59400'),
    ('102-10104-10094', 10104, 10094, '#E3007A', '3.86385,43.59400 3.86729,43.59814 3.87185,43.60100'),
    ('102-10094-10034', 10094, 10034, '#E3007A', '3.87185,43.60100 3.87529,43.60514 3.87985,43.60800'),
    ('102-10034-10084', 10034, 10084, '#E3007A', '3.87985,43.60800 3.88279,43.61206 3.88685,43.61500'),
    ('102-10084-10074', 10084, 10074, '#E3007A', '3.88685,43.61500 3.89021,43.61964 3.89485,43.62300'),
    ('110-10025-10115', 10025, 10115, '#F7A600', '3.86510,43.61598 3.87008,43.61370 3.87410,43.60998'),
    ('110-10115-10045', 10115, 10045, '#F7A600', '3.87410,43.60998 3.88266,43.60776 3.89010,43.60298'),
    ('110-10045-10125', 10045, 10125, '#F7A600', '3.89010,43.60298 3.90071,43.60237 3.91060,43.59848'),
    ('110-10125-10135', 10125, 10135, '#F7A600', '3.91060,43.59848 3.92087,43.59679 3.93010,43.59198'),
    ('110-10136-10126', 10136, 10126, '#F7A600', '3.92990,43.59218 3.91963,43.59387 3.91040,43.59868'),
    ('110-10126-10046', 10126, 10046, '#F7A600', '3.91040,43.59868 3.89979,43.59929 3.88990,43.60318'),
    ('110-10046-10116', 10046, 10116, '#F7A600', '3.88990,43.60318 3.88134,43.60540 3.87390,43.61018'),
    ('110-10116-10026', 10116, 10026, '#F7A600', '3.87390,43.61018 3.86892,43.61246 3.86490,43.61618');

INSERT INTO POI (_id, poi_id, tam_id, poi_name, search_name, address, city, insee, zip_code, latitude, longitude, url,
                 poi_code, type_id) VALUES
    (1, 4001, 101, 'Espace Mobilité Gare Centrale', 'espace mobilite gare centrale', '2 Avenue de la Gare', 'Valbelle', '34990', '34990', 43.60840, 3.87950, NULL, NULL, 1),
    (2, 4002, 102, 'Agence Hôtel de Ville', 'agence hotel de ville', '1 Place de la Mairie', 'Valbelle', '34990', '34990', 43.61630, 3.86560, NULL, NULL, 1),
    (3, 4003, 201, 'Parking Gare Centrale', 'parking gare centrale payant', '10 Avenue de la Gare', 'Valbelle', '34990', '34990', 43.60720, 3.88120, NULL, 'PK-GARE', 3),
    (4, 4004, 202, 'Parking relais Écoparc', 'parking relais ecoparc', '1 Chemin des Écoliers', 'Valbelle', '34990', '34990', 43.59300, 3.91600, NULL, 'PK-ECOPARC', 3),
    (5, 4005, 203, 'Parking Pont Neuf', 'parking pont neuf payant', '20 Quai du Pont Neuf', 'Valbelle', '34990', '34990', 43.60360, 3.89080, NULL, 'PK-PONTNEUF', 3),
    (6, 4006, 301, 'Vélostation Hôtel de Ville', 'velostation hotel de ville', '3 Place de la Mairie', 'Valbelle', '34990', '34990', 43.61570, 3.86450, NULL, NULL, 2),
    (7, 4007, 302, 'Vélostation Gare Centrale', 'velostation gare centrale', '6 Avenue de la Gare', 'Valbelle', '34990', '34990', 43.60770, 3.88060, NULL, NULL, 2),
    (8, 4008, 303, 'Vélostation Université', 'velostation universite', '25 Boulevard Émile Zola', 'Valbelle', '34990', '34990', 43.59840, 3.90140, NULL, NULL, 2),
    (9, 4009, 304, 'Vélostation Écoparc', 'velostation ecoparc', '3 Chemin des Écoliers', 'Valbelle', '34990', '34990', 43.59390, 3.91450, NULL, NULL, 2),
    (10, 4010, 305, 'Véloparc Les Tilleuls', 'veloparc les tilleuls', '17 Rue des Lilas', 'Valbelle', '34990', '34990', 43.62280, 3.85270, NULL, NULL, 2),
    (11, 4011, 401, 'Autopartage Gare Centrale', 'autopartage gare centrale', '12 Avenue de la Gare', 'Valbelle', '34990', '34990', 43.60700, 3.87900, NULL, NULL, 4),
    (12, 4012, 402, 'Autopartage Université', 'autopartage universite', '30 Boulevard Émile Zola', 'Valbelle', '34990', '34990', 43.59760, 3.90280, NULL, NULL, 4),
    (13, 4013, 501, 'Musée des Beaux-Arts', 'musee des beaux-arts', '8 Place de l''Église', 'Valbelle', '34990', '34990', 43.61080, 3.87330, NULL, NULL, 5),
    (14, 4014, 502, 'Piscine Olympique', 'piscine olympique', '45 Avenue de Toulouse', 'Valbelle', '34990', '34990', 43.59480, 3.86550, NULL, NULL, 5),
    (15, 4015, 503, 'Bibliothèque Émile Zola', 'bibliotheque emile zola', '27 Boulevard Émile Zola', 'Valbelle', '34990', '34990', 43.59910, 3.90080, NULL, NULL, 5),
    (16, 4016, 504, 'Hôpital Saint-Éloi', 'hopital saint-eloi', '80 Rue Saint-Éloi', 'Valbelle', '34990', '34990', 43.60030, 3.87310, NULL, NULL, 5);


-- ================================================================ server tables (not in the app's database)

-- Settings: the newest app version code (version.json currentAppVersionCode; the app itself is 139).
CREATE TABLE srv_setting (
    name    TEXT PRIMARY KEY,
    value   TEXT NOT NULL
);
INSERT INTO srv_setting (name, value) VALUES
    ('current_app_version_code', '139');

-- Timetable. A day runs the WEEKDAY (Monday to Friday), SATURDAY or SUNDAY service; the days
-- listed in srv_holiday run the SUNDAY service. Minutes count from midnight of the service day
-- (above 1440 = after midnight, up to 26:59).
CREATE TABLE srv_holiday (
    day     TEXT PRIMARY KEY,   -- yyyy-MM-dd
    name    TEXT
);

INSERT INTO srv_holiday (day, name) VALUES
    ('2025-01-01', 'Jour de l''an'),
    ('2025-04-21', 'Lundi de Pâques'),
    ('2025-05-01', 'Fête du travail'),
    ('2025-05-08', 'Victoire 1945'),
    ('2025-05-29', 'Ascension'),
    ('2025-06-09', 'Lundi de Pentecôte'),
    ('2025-07-14', 'Fête nationale'),
    ('2025-08-15', 'Assomption'),
    ('2025-11-01', 'Toussaint'),
    ('2025-11-11', 'Armistice 1918'),
    ('2025-12-25', 'Noël'),
    ('2026-01-01', 'Jour de l''an'),
    ('2026-04-06', 'Lundi de Pâques'),
    ('2026-05-01', 'Fête du travail'),
    ('2026-05-08', 'Victoire 1945'),
    ('2026-05-14', 'Ascension'),
    ('2026-05-25', 'Lundi de Pentecôte'),
    ('2026-07-14', 'Fête nationale'),
    ('2026-08-15', 'Assomption'),
    ('2026-11-01', 'Toussaint'),
    ('2026-11-11', 'Armistice 1918'),
    ('2026-12-25', 'Noël'),
    ('2027-01-01', 'Jour de l''an'),
    ('2027-03-29', 'Lundi de Pâques'),
    ('2027-05-01', 'Fête du travail'),
    ('2027-05-06', 'Ascension'),
    ('2027-05-08', 'Victoire 1945'),
    ('2027-05-17', 'Lundi de Pentecôte'),
    ('2027-07-14', 'Fête nationale'),
    ('2027-08-15', 'Assomption'),
    ('2027-11-01', 'Toussaint'),
    ('2027-11-11', 'Armistice 1918'),
    ('2027-12-25', 'Noël'),
    ('2028-01-01', 'Jour de l''an'),
    ('2028-04-17', 'Lundi de Pâques'),
    ('2028-05-01', 'Fête du travail'),
    ('2028-05-08', 'Victoire 1945'),
    ('2028-05-25', 'Ascension'),
    ('2028-06-05', 'Lundi de Pentecôte'),
    ('2028-07-14', 'Fête nationale'),
    ('2028-08-15', 'Assomption'),
    ('2028-11-01', 'Toussaint'),
    ('2028-11-11', 'Armistice 1918'),
    ('2028-12-25', 'Noël');

-- Trips of a direction leave its first stop at first_departure, then every headway minutes while
-- not after last_departure.
CREATE TABLE srv_frequency (
    direction_id    INTEGER NOT NULL REFERENCES DIRECTION (_id),
    day_type        TEXT NOT NULL CHECK (day_type IN ('WEEKDAY', 'SATURDAY', 'SUNDAY')),
    first_departure INTEGER NOT NULL,
    last_departure  INTEGER NOT NULL,
    headway         INTEGER NOT NULL CHECK (headway > 0)
);
INSERT INTO srv_frequency (direction_id, day_type, first_departure, last_departure, headway) VALUES
    -- tram 1 towards Écoparc
    (1, 'WEEKDAY', 300, 419, 15), (1, 'WEEKDAY', 420, 1199, 6), (1, 'WEEKDAY', 1200, 1470, 15),
    (1, 'SATURDAY', 330, 479, 15), (1, 'SATURDAY', 480, 1199, 8), (1, 'SATURDAY', 1200, 1470, 15),
    (1, 'SUNDAY', 390, 1440, 15),
    -- tram 1 towards Les Tilleuls
    (2, 'WEEKDAY', 305, 424, 15), (2, 'WEEKDAY', 425, 1199, 6), (2, 'WEEKDAY', 1205, 1475, 15),
    (2, 'SATURDAY', 335, 484, 15), (2, 'SATURDAY', 485, 1199, 8), (2, 'SATURDAY', 1205, 1475, 15),
    (2, 'SUNDAY', 395, 1445, 15),
    -- tram 2 towards Château d'Ô
    (3, 'WEEKDAY', 315, 419, 15), (3, 'WEEKDAY', 420, 1199, 8), (3, 'WEEKDAY', 1200, 1455, 20),
    (3, 'SATURDAY', 345, 1199, 10), (3, 'SATURDAY', 1200, 1455, 20),
    (3, 'SUNDAY', 420, 1420, 20),
    -- tram 2 towards Les Aubépines
    (4, 'WEEKDAY', 318, 422, 15), (4, 'WEEKDAY', 424, 1199, 8), (4, 'WEEKDAY', 1204, 1459, 20),
    (4, 'SATURDAY', 348, 1199, 10), (4, 'SATURDAY', 1204, 1459, 20),
    (4, 'SUNDAY', 425, 1425, 20),
    -- bus 10 towards Les Garrigues (every 10 minutes at weekday peaks)
    (5, 'WEEKDAY', 360, 419, 20), (5, 'WEEKDAY', 420, 539, 10), (5, 'WEEKDAY', 540, 979, 20),
    (5, 'WEEKDAY', 980, 1119, 10), (5, 'WEEKDAY', 1120, 1230, 20),
    (5, 'SATURDAY', 420, 1200, 30), (5, 'SUNDAY', 480, 1200, 60),
    -- bus 10 towards Hôtel de Ville
    (6, 'WEEKDAY', 375, 434, 20), (6, 'WEEKDAY', 435, 554, 10), (6, 'WEEKDAY', 555, 994, 20),
    (6, 'WEEKDAY', 995, 1134, 10), (6, 'WEEKDAY', 1135, 1255, 20),
    (6, 'SATURDAY', 435, 1215, 30), (6, 'SUNDAY', 500, 1220, 60);

-- Minutes from a direction's first stop to each of its stops (FLATTEN_LINE_STOP.stop_sequence).
CREATE TABLE srv_run_time (
    direction_id    INTEGER NOT NULL REFERENCES DIRECTION (_id),
    stop_sequence   INTEGER NOT NULL,
    minutes         INTEGER NOT NULL,
    PRIMARY KEY (direction_id, stop_sequence)
);

INSERT INTO srv_run_time (direction_id, stop_sequence, minutes) VALUES
    (1, 1, 0), (1, 2, 3), (1, 3, 6), (1, 4, 8), (1, 5, 11), (1, 6, 13),
    (2, 1, 0), (2, 2, 2), (2, 3, 5), (2, 4, 7), (2, 5, 10), (2, 6, 13),
    (3, 1, 0), (3, 2, 3), (3, 3, 5), (3, 4, 8), (3, 5, 10),
    (4, 1, 0), (4, 2, 2), (4, 3, 5), (4, 4, 7), (4, 5, 10),
    (5, 1, 0), (5, 2, 5), (5, 3, 9), (5, 4, 14), (5, 5, 20),
    (6, 1, 0), (6, 2, 6), (6, 3, 11), (6, 4, 15), (6, 5, 20);

-- Live state of the car parks (POI.poi_code) and bike stations (POI.tam_id of a VELO POI; the
-- véloparc has none).
CREATE TABLE srv_parking_state (
    poi_code            TEXT PRIMARY KEY,
    total_places        INTEGER NOT NULL,
    available_places    INTEGER NOT NULL,
    elevator_status     TEXT                -- 'OK', 'KO' or NULL (no elevator)
);
INSERT INTO srv_parking_state (poi_code, total_places, available_places, elevator_status) VALUES
    ('PK-GARE', 450, 123, 'OK'),
    ('PK-ECOPARC', 300, 0, NULL),
    ('PK-PONTNEUF', 220, 57, 'KO');

CREATE TABLE srv_bike_state (
    poi_tam_id          INTEGER PRIMARY KEY,
    total_places        INTEGER NOT NULL,
    available_places    INTEGER NOT NULL,   -- bikes ready to take
    cb                  INTEGER NOT NULL    -- 1 when the station takes bank cards
);
INSERT INTO srv_bike_state (poi_tam_id, total_places, available_places, cb) VALUES
    (301, 20, 7, 1),
    (302, 24, 0, 1),
    (303, 16, 9, 0),
    (304, 12, 5, 1);

-- Disruptions of a line (LINE.cityway_id); directions: the DirectionForTam values concerned,
-- comma-separated. Only those not yet ended are served.
CREATE TABLE srv_disruption (
    id              INTEGER PRIMARY KEY,
    line_cityway_id INTEGER NOT NULL,
    start_date      TEXT NOT NULL,      -- yyyy-MM-dd'T'HH:mm:ss, Europe/Paris
    end_date        TEXT NOT NULL,
    title           TEXT NOT NULL,
    directions      TEXT NOT NULL,
    description     TEXT
);
INSERT INTO srv_disruption (id, line_cityway_id, start_date, end_date, title, directions, description) VALUES
    (1, 110, '2025-01-06T05:00:00', '2030-12-31T23:59:00', 'Travaux rue de la Cathédrale', '1',
        '<p>En direction des Garrigues, l''arrêt <b>Cathédrale</b> est déplacé de 50 m, devant le musée.</p>'),
    (2, 102, '2025-03-01T00:00:00', '2030-06-30T23:59:00', 'Ascenseur hors service à Gare Centrale', '1,2',
        '<p>L''ascenseur du quai du tramway 2 est en panne. Accès par la rampe côté parking.</p>'),
    (3, 101, '2024-03-01T00:00:00', '2024-03-31T23:59:00', 'Marathon de Valbelle', '1,2',
        '<p>Trams interrompus entre Hôtel de Ville et Pont Neuf le matin.</p>');

-- Addresses offered by the autocomplete; road_id and number answer /api/v1/itinerary/getroad.
CREATE TABLE srv_address (
    id          INTEGER PRIMARY KEY,
    road_id     TEXT NOT NULL,
    number      INTEGER NOT NULL,
    street      TEXT NOT NULL,
    city        TEXT NOT NULL,
    latitude    REAL NOT NULL,
    longitude   REAL NOT NULL
);
INSERT INTO srv_address (id, road_id, number, street, city, latitude, longitude) VALUES
    (900001, 'V0001', 3, 'Rue des Lilas', 'Valbelle', 43.62320, 3.85060),
    (900002, 'V0001', 15, 'Rue des Lilas', 'Valbelle', 43.62290, 3.85250),
    (900003, 'V0002', 8, 'Avenue de la Gare', 'Valbelle', 43.60760, 3.88090),
    (900004, 'V0002', 42, 'Avenue de la Gare', 'Valbelle', 43.60640, 3.88350),
    (900005, 'V0003', 1, 'Place de l''Église', 'Valbelle', 43.61060, 3.87330),
    (900006, 'V0004', 27, 'Boulevard Émile Zola', 'Valbelle', 43.59900, 3.90100),
    (900007, 'V0005', 5, 'Chemin des Écoliers', 'Valbelle', 43.59280, 3.91620),
    (900008, 'V0006', 12, 'Rue du Marché', 'Valbelle', 43.61560, 3.88800),
    (900009, 'V0007', 60, 'Avenue de Toulouse', 'Valbelle', 43.59450, 3.86280),
    (900010, 'V0008', 4, 'Impasse des Garrigues', 'Villeneuve-des-Prés', 43.59140, 3.93140),
    (900011, 'V0009', 18, 'Quai du Pont Neuf', 'Valbelle', 43.60380, 3.89120),
    (900012, 'V0010', 9, 'Rue Saint-Éloi', 'Valbelle', 43.60150, 3.87080);

-- Contact form subjects, up to three levels (parent_code NULL = first level).
CREATE TABLE srv_contact_subject (
    code        TEXT PRIMARY KEY,
    parent_code TEXT REFERENCES srv_contact_subject (code),
    label       TEXT NOT NULL,
    position    INTEGER NOT NULL
);
INSERT INTO srv_contact_subject (code, parent_code, label, position) VALUES
    ('INFO', NULL, 'Demande d''information', 1),
    ('INFO-HOR', 'INFO', 'Horaires', 1),
    ('INFO-TAR', 'INFO', 'Tarifs', 2),
    ('INFO-TAR-ABO', 'INFO-TAR', 'Abonnements', 1),
    ('INFO-TAR-TIC', 'INFO-TAR', 'Tickets', 2),
    ('RECL', NULL, 'Réclamation', 2),
    ('RECL-RET', 'RECL', 'Retard', 1),
    ('RECL-RET-TRAM', 'RECL-RET', 'Tramway', 1),
    ('RECL-RET-BUS', 'RECL-RET', 'Bus', 2),
    ('RECL-COMP', 'RECL', 'Comportement', 2),
    ('APP', NULL, 'Application mobile', 3),
    ('APP-BUG', 'APP', 'Signaler un problème', 1),
    ('APP-IDEE', 'APP', 'Proposer une amélioration', 2),
    ('SUGG', NULL, 'Suggestion', 4);

-- Drawer header pictures: served as solid-colour PNGs at their path.
CREATE TABLE srv_picture (
    path        TEXT PRIMARY KEY,   -- starts with /media/
    color       TEXT NOT NULL,      -- '#RRGGBB'
    width       INTEGER NOT NULL,
    height      INTEGER NOT NULL,
    position    INTEGER NOT NULL
);
INSERT INTO srv_picture (path, color, width, height, position) VALUES
    ('/media/drawer/tramway.png', '#005CA9', 320, 180, 1),
    ('/media/drawer/bus.png', '#F7A600', 320, 180, 2),
    ('/media/drawer/parc.png', '#3C8D2F', 320, 180, 3);

-- Legal notes by document id (/api/v1/legalnotes/android/{id}; the app asks for mentions-legales).
CREATE TABLE srv_legal_note (
    id          TEXT PRIMARY KEY,
    content     TEXT NOT NULL       -- HTML
);
INSERT INTO srv_legal_note (id, content) VALUES
    ('mentions-legales', '<h1>Mentions légales</h1><p>Réseau de transport de Valbelle (réseau fictif de test).</p><p>Éditeur : Régie des transports de Valbelle, 1 place de la Mairie, 34990 Valbelle.</p><p>Les horaires sont donnés à titre indicatif.</p>');
