/*
 * Static key objects for use with PreferenceAccessor. Both boolean keys default to true when
 * nothing is stored, and the long key defaults to the given constant.
 */
package com.melnenix.android.tam.persistence.preferences;

public class Preferences
{
	public static final PreferenceAccessor.BooleanPref firstLaunch = new PreferenceAccessor.BooleanPref("FIRST_LAUNCH", true);
	public static final PreferenceAccessor.BooleanPref vocalEnabled = new PreferenceAccessor.BooleanPref("VOCAL_ENABLED", true);
	public static final PreferenceAccessor.LongPref currentDatabaseTimestamp = new PreferenceAccessor.LongPref("CURRENT_DATABASE_TIMESTAMP",
			1672758694L);
}
