package com.nordetia.xrayscanner;

/**
 * Keys shared by SettingsFragment, MainActivity and ScannerActivity. Renaming one orphans stored
 * values, which then read as PREFS_DEFAULT_VALUE.
 */
public class SharedPreferencesUtil {
    public static final String SHARED_PREFERENCES_KEY = "com.hexati.xrayscanner.preferences";
    public static final String MENU_SOUND_KEY = "com.hexati.xrayscanner.preferences.menusound";
    public static final String SCANNING_SOUND_KEY = "com.hexati.xrayscanner.preferences.scanningsound";
    public static final String FLASH_KEY = "com.hexati.xrayscanner.preferences.flashkey";
    public static final String VIBRATION_KEY = "com.hexati.xrayscanner.preferences.vibrationkey";
    public static final boolean PREFS_DEFAULT_VALUE = true;
}
