/*
 * Shows the settings screen from R.xml.settings and keeps its four checkboxes in step with the
 * app's SharedPreferences file named by SHARED_PREFERENCES_KEY. onCreate binds each checkbox by
 * its key and registers this fragment as their click listener. It then sets each box from the
 * stored value, using PREFS_DEFAULT_VALUE when none is stored. Each click writes that box's state
 * back under the same key with apply, and ScannerActivity reads it the next time it is created.
 */
package com.nordetia.xrayscanner;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener{

    public CheckBoxPreference menuSoundCB;
    public CheckBoxPreference scanSoundCB;
    public CheckBoxPreference vibrationCB;
    public CheckBoxPreference flashCB;
    public SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public SettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);

        //mapping checkboxes
        flashCB = (CheckBoxPreference) findPreference(SharedPreferencesUtil.FLASH_KEY);
        menuSoundCB = (CheckBoxPreference) findPreference(SharedPreferencesUtil.MENU_SOUND_KEY);
        scanSoundCB = (CheckBoxPreference) findPreference(SharedPreferencesUtil.SCANNING_SOUND_KEY);
        vibrationCB = (CheckBoxPreference) findPreference(SharedPreferencesUtil.VIBRATION_KEY);

        //setting listeners
        menuSoundCB.setOnPreferenceClickListener(this);
        scanSoundCB.setOnPreferenceClickListener(this);
        vibrationCB.setOnPreferenceClickListener(this);
        flashCB.setOnPreferenceClickListener(this);

        //saving preferences
        prefs = getActivity().getSharedPreferences(SharedPreferencesUtil.SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);

        // Needs prefs assigned on the line above; a key never saved shows as checked, since the
        // default is true.
        setPreferencesChecked();


    }

    public void setPreferencesChecked() {
        menuSoundCB.setChecked(prefs.getBoolean(SharedPreferencesUtil.MENU_SOUND_KEY, SharedPreferencesUtil.PREFS_DEFAULT_VALUE));
        scanSoundCB.setChecked(prefs.getBoolean(SharedPreferencesUtil.SCANNING_SOUND_KEY, SharedPreferencesUtil.PREFS_DEFAULT_VALUE));
        flashCB.setChecked(prefs.getBoolean(SharedPreferencesUtil.FLASH_KEY, SharedPreferencesUtil.PREFS_DEFAULT_VALUE));
        vibrationCB.setChecked(prefs.getBoolean(SharedPreferencesUtil.VIBRATION_KEY, SharedPreferencesUtil.PREFS_DEFAULT_VALUE));
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        editor = prefs.edit();
        // By the time this listener runs, the checkbox has already toggled, so isChecked gives the
        // new value to store.
        switch (preference.getKey()) {

            case SharedPreferencesUtil.MENU_SOUND_KEY:
                editor.putBoolean(SharedPreferencesUtil.MENU_SOUND_KEY, menuSoundCB.isChecked()).apply();
                break;

            case SharedPreferencesUtil.SCANNING_SOUND_KEY:
                editor.putBoolean(SharedPreferencesUtil.SCANNING_SOUND_KEY, scanSoundCB.isChecked()).apply();
                break;

            case SharedPreferencesUtil.FLASH_KEY:
                editor.putBoolean(SharedPreferencesUtil.FLASH_KEY, flashCB.isChecked()).apply();
                break;

            // Only vibrationCB reaches this branch, since the other three keys match the cases
            // above and no other preference has this listener.
            default:
                editor.putBoolean(SharedPreferencesUtil.VIBRATION_KEY, vibrationCB.isChecked()).apply();
                break;
        }
        return true;
    }
}
