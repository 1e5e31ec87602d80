/*
 * Creates and upgrades the user SQLite database by running numbered SQL scripts from the assets
 * folder, one script per version step. onCreate runs every script from version 1 up, and onUpgrade
 * runs the scripts after the old version. On the first open of each helper instance, it also
 * deletes usage rows older than a year and the search results left with no usage that are not
 * favorites.
 */
package com.melnenix.android.tam.persistence.user;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melnenix.android.base.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class UserDatabaseHelper extends SQLiteOpenHelper
{
	private static final String ASSET_FOLDER = "user_database";
	private static final String ASSET_FORMAT = "user_database_%s.sql";
	private static final String USER_DATABASE_NAME = "USER_DATABASE";
	private static final int USER_DATABASE_VERSION = 2;

	private final Context context;
	private boolean cleanedUp;

	public UserDatabaseHelper(Context context)
	{
		super(context, USER_DATABASE_NAME, null, USER_DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		runScripts(0, USER_DATABASE_VERSION, db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		runScripts(oldVersion, newVersion, db);
	}

	/**
	 * The version is zero-padded to two digits, so version 2 looks for "user_database_02.sql". An
	 * empty string is returned when no asset matches.
	 */
	private String findAssetName(String[] assets, int version)
	{
		String versionStr = String.valueOf(version);
		if (versionStr.length() == 1)
			versionStr = "0" + versionStr;
		for (String asset : assets)
		{
			if (asset.equals(String.format(ASSET_FORMAT, versionStr)))
			{
				return asset;
			}
		}
		return "";
	}

	private void runScripts(int from, int to, SQLiteDatabase db)
	{
		try
		{
			AssetManager assetManager = context.getAssets();
			String[] sqlList = assetManager.list(ASSET_FOLDER);
			if (sqlList != null)
			{
				// The pre-increment runs scripts from+1 through to. Upgrading from 1 to 2 runs
				// only script 02, while creating the database runs 01 and then 02.
				while (++from <= to)
				{
					String scriptName = findAssetName(sqlList, from);
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(assetManager.open(ASSET_FOLDER + "/" + scriptName)));
					StringBuilder text = new StringBuilder();
					// Lines are joined without separators, so the line breaks in a script carry no
					// meaning.
					for (String line; (line = reader.readLine()) != null; )
						text.append(line);
					reader.close();
					// Scripts separate their statements with "//" because execSQL runs one
					// statement per call.
					String[] statements = text.toString().split("//");
					for (String statement : statements)
					{
						db.execSQL(statement);
					}
				}
			}
		}
		catch (IOException e)
		{
			// Thrown so the open fails and the version is not marked as reached.
			throw new IllegalStateException("Unable to run user database scripts", e);
		}
	}

	@Override
	public void onOpen(SQLiteDatabase db)
	{
		super.onOpen(db);
		// Clean-up runs at most once per helper instance, even if the database is opened again.
		if (!cleanedUp)
		{
			try
			{
				// Both deletes share one transaction. If either fails, endTransaction rolls both
				// back and cleanedUp stays false, so the next open tries again.
				db.beginTransaction();
				// Old usage rows go first, so the next delete treats results whose only usages
				// were older than a year as unused.
				db.delete("SEARCH_RESULT_USAGE",
						"usageDatetime < datetime('now', '-1 year')",
						null);
				// Removes search results that are no longer used and are not favorites
				int deleted = db.delete("SEARCH_RESULT",
						"not exists (select 1 from SEARCH_RESULT_USAGE u where u.searchResult = SEARCH_RESULT._id)\nand favorite = 0",
						null);
				db.setTransactionSuccessful();
				cleanedUp = true;
				Logger.i("User database clean-up: %d search results removed", deleted);
			}
			finally
			{
				db.endTransaction();
			}
		}
	}
}
