/*
 * Reads and writes string settings in the app's default SharedPreferences; the purchase screen
 * reads the language to buy from here, and the status constants name the states of rows in
 * WikiInternalDbHandler.
 */
package uk.co.talvolix.standalone;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The offline library's settings, in the app's default SharedPreferences. */
public class PreferenceHandler {

	/** the language of the offline library to sell */
	public static final String PURCHASE_LANGUAGE = "purchase_language";

	// the status of an offline library in WikiInternalDbHandler
	public static final String DB_DOWNLOADING = "downloading";
	public static final String DB_OK = "ok";
	public static final String OPEN_DB = "open";

	private SharedPreferences sp;

	public PreferenceHandler(Context context) {
		sp = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public void setPreference(String key, String value) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		// commit writes synchronously, so a read right after sees the value.
		editor.commit();
	}

	public String getPreference(String key) {
		// Every missing key reads as "en", which is how the purchase language defaults to English.
		return sp.getString(key, "en");
	}
}
