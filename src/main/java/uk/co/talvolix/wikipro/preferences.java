/*
 * Loads the settings screen from its XML and fills the lang list at runtime.
 */
package uk.co.talvolix.wikipro;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

/** The settings that the main screen reads. */
public class preferences extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);

		// the languages: auto, then each that the app offers
		String[] languages = getResources().getStringArray(R.array.language_url);
		String[] values = new String[languages.length + 1];
		values[0] = "auto";
		// Entries and values are the same strings, so the stored lang is the shown text; with
		// three languages in language_url, the list has four items, auto first.
		System.arraycopy(languages, 0, values, 1, languages.length);
		ListPreference lang = (ListPreference) findPreference("lang");
		lang.setEntries(values);
		lang.setEntryValues(values);
	}
}
