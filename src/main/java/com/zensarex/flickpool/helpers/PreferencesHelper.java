/*
 * Reads and writes one private SharedPreferences file. Reads fall back to the default the caller
 * passes, and each save is a separate edit that is committed straight away. Any instance, wherever
 * it is created, therefore sees values another instance saved. The helper also counts how many of
 * the six challenge completion flags are set.
 */
package com.zensarex.flickpool.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences store for the whole app, so that what one screen saves another reads.
 */
public class PreferencesHelper
{
	private static final String PREFERENCES_NAME = "FlickPoolPreferences";
	
	/**
	 * Only these six flags are counted. A completion flag under any other key never adds to the
	 * count.
	 */
	private static final String[] CHALLENGE_COMPLETED_KEYS = {
		PreferencesKeyString.FOUR_MINUTE_CHALLENGE_COMPLETED,
		PreferencesKeyString.THREE_MINUTE_CHALLENGE_COMPLETED,
		PreferencesKeyString.TWO_MINUTE_CHALLENGE_COMPLETED,
		PreferencesKeyString.FIVE_VISIT_CHALLENGE_COMPLETED,
		PreferencesKeyString.THREE_VISIT_CHALLENGE_COMPLETED,
		PreferencesKeyString.ONE_VISIT_CHALLENGE_COMPLETED
	};
	
	private SharedPreferences preferences;
	
	public PreferencesHelper(Context context)
	{
		preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
	
	public String getString(String key, String defaultValue)
	{
		return preferences.getString(key, defaultValue);
	}
	
	public boolean getBoolean(String key, boolean defaultValue)
	{
		return preferences.getBoolean(key, defaultValue);
	}
	
	public int getInt(String key, int defaultValue)
	{
		return preferences.getInt(key, defaultValue);
	}
	
	public void saveString(String key, String value)
	{
		// commit() writes to storage before returning, so a value saved here can be read back at
		// once.
		preferences.edit().putString(key, value).commit();
	}
	
	public void saveBoolean(String key, boolean value)
	{
		preferences.edit().putBoolean(key, value).commit();
	}
	
	public void saveInt(String key, int value)
	{
		preferences.edit().putInt(key, value).commit();
	}
	
	/**
	 * Counts the challenge modes whose completion flag is set.
	 */
	public int getNumberOfChallengesCompleted()
	{
		int challengesCompleted = 0;
		
		// A flag that was never stored reads as false, so the count runs from 0 to 6. Storing the
		// same flag again does not raise it. For example, two set flags give 2.
		for (String key : CHALLENGE_COMPLETED_KEYS)
		{
			if (getBoolean(key, false))
			{
				challengesCompleted++;
			}
		}
		
		return challengesCompleted;
	}
}
