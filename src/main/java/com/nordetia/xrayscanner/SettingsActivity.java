/*
 * Shows the settings screen by putting a new SettingsFragment into the window's content view
 * through the platform fragment manager.
 */
package com.nordetia.xrayscanner;

import android.app.Activity;
import android.os.Bundle;

/**
 * Hosts SettingsFragment as its whole content.
 */
public class SettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment())
                .commit();
    }
}
