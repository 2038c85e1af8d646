/*
 * Covers the round trip from the menu through the settings screen to the saved preferences and
 * back. A value saved before opening shows up in its checkbox, clicking each of the four rows
 * flips and saves its value, and the menu follows the new menu-sound value once it resumes.
 */
package com.nordetia.xrayscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void settingsShowsSavedValuesAndAClickSavesWhatTheMenuThenFollows() {
        ActivityController<MainActivity> menu = Robolectric.buildActivity(MainActivity.class).setup();
        SharedPreferences saved = menu.get().getSharedPreferences(SharedPreferencesUtil.SHARED_PREFERENCES_KEY, 0);
        // Only vibration is preset to false, so the other three checkboxes must show their default
        // of true.
        saved.edit().putBoolean(SharedPreferencesUtil.VIBRATION_KEY, false).commit();
        menu.get().findViewById(R.id.button_settings).performClick();
        Intent intent = shadowOf(menu.get()).getNextStartedActivity();
        // Pausing the menu as a real launch would means its later resume reads the preferences
        // again.
        menu.pause();

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        SettingsFragment fragment = (SettingsFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(fragment.menuSoundCB.isChecked());
        assertTrue(fragment.scanSoundCB.isChecked());
        assertTrue(fragment.flashCB.isChecked());
        assertFalse(fragment.vibrationCB.isChecked());

        ListView list = fragment.getView().findViewById(android.R.id.list);
        // Rows 0 to 3 are, in order, menu sound, scan sound, flash and vibration, as the
        // assertions below show. One click on each row flips that value.
        for (int row = 0; row < 4; row++) {
            list.performItemClick(null, row, row);
        }
        assertFalse(saved.getBoolean(SharedPreferencesUtil.MENU_SOUND_KEY, true));
        assertFalse(saved.getBoolean(SharedPreferencesUtil.SCANNING_SOUND_KEY, true));
        assertFalse(saved.getBoolean(SharedPreferencesUtil.FLASH_KEY, true));
        assertTrue(saved.getBoolean(SharedPreferencesUtil.VIBRATION_KEY, false));

        menu.resume();
        // Clearing the record keeps earlier playback from affecting the check that a click is now
        // silent.
        MainActivityTest.soundPool(menu.get()).clearPlayed();
        menu.get().findViewById(R.id.button_tutorial).performClick();
        assertFalse(MainActivityTest.soundPool(menu.get()).wasResourcePlayed(R.raw.menu_sound));
    }
}
