package com.melnenix.android.tam.persistence.database;

import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import server.StubApiServer;

/**
 * Test rows: the stub server's own network (the app-table part of its data file), put into the
 * app's referential database through its DatabaseHelper, so local and server answers agree.
 */
public final class TestNetwork {

    private TestNetwork() {
    }

    public static void insert() throws Exception {
        // The data file is read as UTF-8, so accented names in the rows arrive intact.
        String data = new String(Files.readAllBytes(Paths.get(StubApiServer.DEFAULT_DATA_FILE)), StandardCharsets.UTF_8);
        // Only the text before the first "server tables" marker is kept; if the marker is missing,
        // indexOf gives -1 and substring throws. Whole-line "--" comments are removed before the
        // split, so a ";" inside one cannot cut a statement.
        String appTables = data.substring(0, data.indexOf("server tables")).replaceAll("(?m)^--.*$", "");
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        // Splitting on ";" requires the app-table part to have no ";" inside a string literal. The
        // empty piece after the last ";" is skipped below.
        for (String statement : appTables.split(";")) {
            if (!statement.trim().isEmpty()) {
                db.execSQL(statement);
            }
        }
        // Closing the helper lets the app open the database again without a second live
        // connection.
        helper.close();
    }

    /** A member the app's graph injected into one of its screens. */
    @SuppressWarnings("unchecked")
    public static <T> T injected(Object screen, String field) throws Exception {
        Field f = screen.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return (T) f.get(screen);
    }
}
