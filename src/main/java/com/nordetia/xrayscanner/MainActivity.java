/*
 * Runs the fullscreen main menu, with four buttons that lead to scanning, the tutorial, settings
 * and the store rating page. Scanning first shows a dialog built on BodyPartChoiceItemAdapter, and
 * the chosen row's position goes to ScannerActivity as the "position" extra. onResume loads a
 * fresh interstitial ad and rereads the menu-sound preference from shared preferences each time.
 * Click handlers show the ad and play the menu sound according to that state, and onDestroy frees
 * the sound.
 */
package com.nordetia.xrayscanner;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Extra key under which the chosen body-part index, 0 to 5, is sent to ScannerActivity.
     */
    public final static String INTENT_EXTRA_KEY = "position";
    private SharedPreferences preferences;
    /**
     * Copy of the menu-sound preference, refreshed in onResume so a change made in settings
     * applies on return.
     */
    private boolean menuSoundMode;
    private SoundHelper soundHelper;
    InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before setContentView, so the layout is laid out without the
        // status bar.
        super.onCreate(savedInstanceState);

        // fullscreen
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        preferences = getSharedPreferences(
                SharedPreferencesUtil.SHARED_PREFERENCES_KEY,
                MODE_PRIVATE);
        soundHelper = new SoundHelper(MainActivity.this, R.raw.menu_sound);
        setContentView(R.layout.activity_main);

        findViewById(R.id.button_scan).setOnClickListener(this);
        findViewById(R.id.button_tutorial).setOnClickListener(this);
        findViewById(R.id.button_settings).setOnClickListener(this);
        findViewById(R.id.button_rate).setOnClickListener(this);
    }

    private void initAds() {
        loadAdMobAd();
    }

    private void loadAdMobAd() {
        // A new ad object is built on every resume, replacing the earlier one, whether or not it
        // was shown.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

    }

    private void showInterstitial() {


        // An ad still loading is skipped and only logged, so navigation never waits for it.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }

    }


    @Override
    public void onClick(View view) {


        // Built for each click even when unused; in the scan case the dialog callback captures it,
        // which is why it is final.
        final Intent scannerIntent = new Intent(getBaseContext(), ScannerActivity.class);


        switch (view.getId()) {


            case R.id.button_scan:



                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Select One Name:-");

                BodyPartChoiceItemAdapter bodyPartChoiceItemAdapter = new BodyPartChoiceItemAdapter(MainActivity.this);
                builder.setAdapter(bodyPartChoiceItemAdapter, new DialogInterface.OnClickListener() {

                    // which is the adapter position, so it matches the order of the body-part
                    // list.
                    public void onClick(DialogInterface dialog, int which) {
                        if (menuSoundMode) {
                            soundHelper.play(0);
                        }
                        scannerIntent.putExtra(INTENT_EXTRA_KEY, which);

                        startActivity(scannerIntent);

                        dialog.dismiss();

                        showInterstitial();
                    }
                });
                builder.show();




                break;
            case R.id.button_tutorial:
                startActivity(new Intent(this, TutorialActivity.class));
                showInterstitial();
                break;
            case R.id.button_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.button_rate:
                String appPackageName = getPackageName();
                try {
                    // Opens the app's page through the store app's own link scheme first; if no
                    // app can handle it, the catch falls back to the same page in a browser.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="
                                    + appPackageName)));
                }
                break;
        }



        // Runs after any of the four buttons, including after the scan dialog opens, and a row
        // choice in that dialog plays the sound again.
        if (menuSoundMode) {
            soundHelper.play(0);
        }
    }



    @Override
    protected void onDestroy() {
        // The sound is freed before the superclass teardown.
        soundHelper.releaseSound();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Starts loading an ad on every resume so one may be ready by the next click.
        initAds();
        menuSoundMode = preferences.getBoolean(
                SharedPreferencesUtil.MENU_SOUND_KEY, SharedPreferencesUtil.PREFS_DEFAULT_VALUE);
        super.onResume();
    }
}
