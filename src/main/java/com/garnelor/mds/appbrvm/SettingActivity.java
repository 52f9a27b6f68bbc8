package com.garnelor.mds.appbrvm;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

/**
 * The settings (drawer nav_tools): the preference screen res/xml/preferences.xml, stored in the
 * default SharedPreferences under the keys the app reads: "lang_list" ("fr" or "en"), and the
 * switches "notif_news", "notif_comq", "notif_bult", "notif_esvv" and "notif_favoris". Their
 * defaults are the ones the reading code assumes: "fr" and off.
 */
public class SettingActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Config.langShow(this);
        setTitle(getResources().getString(R.string.pref_title));

        // Only on the first creation: after a configuration change the fragment is restored.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }

    /**
     * PreferenceActivity refuses fragments it does not know of (API 19 and later).
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {
        return SettingsFragment.class.getName().equals(fragmentName);
    }

    public static class SettingsFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);

            // A new language applies to the screens opened from now on. The screens read
            // "lang_list" again when they are built.
            ListPreference langue = (ListPreference) findPreference("lang_list");
            langue.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    LocaleHelper.setLocale(getActivity(), String.valueOf(newValue));
                    return true;
                }
            });
        }
    }
}
