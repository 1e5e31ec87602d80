/*
 * Wraps a SharedPreferences instance so callers read and write typed settings through key objects.
 * Each key object holds its storage key and the default returned when nothing is stored. Boolean
 * keys do their own reading and writing, and the accessor only passes in the SharedPreferences it
 * was built with.
 */
package com.melnenix.android.tam.persistence.preferences;

import android.content.SharedPreferences;

public class PreferenceAccessor
{
	public static final class BooleanPref extends Preference<Boolean>
	{
		BooleanPref(String key, boolean value)
		{
			super(key, value);
		}

		boolean readValue(SharedPreferences preferences)
		{
			// getValue() is the default given at construction, not a cached stored value, so it is
			// returned only when the key is absent.
			return preferences.getBoolean(getKey(), getValue());
		}

		void writeValue(SharedPreferences preferences, boolean value)
		{
			// apply() writes to disk in the background but updates the in-memory map at once, so a
			// following readValue already sees the new value.
			preferences.edit().putBoolean(getKey(), value).apply();
		}
	}

	static final class LongPref extends Preference<Long>
	{
		LongPref(String key, long value)
		{
			super(key, value);
		}
	}

	/**
	 * Fixed pair of key and default; neither changes after construction.
	 */
	static class Preference<T>
	{
		private final String key;
		private final T value;

		protected Preference(String key, T value)
		{
			this.key = key;
			this.value = value;
		}

		public String getKey()
		{
			return key;
		}

		public T getValue()
		{
			return value;
		}
	}

	private final SharedPreferences preferences;

	public PreferenceAccessor(SharedPreferences preferences)
	{
		this.preferences = preferences;
	}

	public boolean readBoolean(BooleanPref preference)
	{
		return preference.readValue(preferences);
	}

	public void writeBoolean(BooleanPref preference, boolean value)
	{
		preference.writeValue(preferences, value);
	}
}
