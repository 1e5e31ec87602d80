/*
 * Opens the bundled asset SQLite database at schema version 2, replacing the local copy on
 * upgrade.
 */
package com.melnenix.android.tam.persistence.database;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DatabaseHelper extends SQLiteAssetHelper {

	public DatabaseHelper(Context context) {
		super(context, "referential_android.sqlite", null, 2);
		setForcedUpgrade();
	}
}
