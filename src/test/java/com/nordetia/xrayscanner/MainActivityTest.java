/*
 * Robolectric tests for the main menu: each test gets a freshly set-up MainActivity, clicks its
 * buttons and checks what the activity starts, plays or shows. Started activities are read from
 * the shadow's queue of next-started intents. Sounds are read from the shadow of the SoundPool
 * held in the activity's soundHelper. Preferences are written straight into the app's shared
 * preferences, and the activity is paused and resumed so that it reads them again.
 */
package com.nordetia.xrayscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance for each test, so every test gets its own activity that has
     * already been driven through create, start and resume.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity main = controller.get();

    /**
     * Package-private and static so the scanner and settings tests can reuse it. It reaches the
     * fields soundHelper and soundPool by name, so renaming either one fails only when the tests
     * run.
     */
    static ShadowSoundPool soundPool(Object activity) {
        Object soundHelper = ReflectionHelpers.getField(activity, "soundHelper");
        return shadowOf((android.media.SoundPool) ReflectionHelpers.getField(soundHelper, "soundPool"));
    }

    /**
     * Returns the intent that the click started, or null if it started none. Reading it removes it
     * from the queue, so each call sees only its own click's intent.
     */
    private Intent click(int buttonId) {
        main.findViewById(buttonId).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void launcherOpensFullScreenMenuWithFourButtonsAndLoadsAnAd() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // FLAG_FULLSCREEN is one bit of the window flags, so the test masks it out instead of
        // comparing the whole value.
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals("Scan", ((Button) main.findViewById(R.id.button_scan)).getText().toString());
        assertEquals("Tutorial", ((Button) main.findViewById(R.id.button_tutorial)).getText().toString());
        assertEquals("Settings", ((Button) main.findViewById(R.id.button_settings)).getText().toString());
        assertEquals("Rate", ((Button) main.findViewById(R.id.button_rate)).getText().toString());
        // Only checks that the interstitial field was set during setup; nothing here checks that
        // an ad was shown.
        assertNotNull(main.mInterstitialAd);
    }

    @Test
    public void menuSoundPlaysOnClickOnlyWhileTheSettingIsOnAsReadAtResume() {
        click(R.id.button_tutorial);
        assertTrue(soundPool(main).wasResourcePlayed(R.raw.menu_sound));

        // Clearing the record first keeps the first click's playback from satisfying the assertion
        // below.
        soundPool(main).clearPlayed();
        // commit writes synchronously, so the value is already saved when resume reads it.
        app.getSharedPreferences(SharedPreferencesUtil.SHARED_PREFERENCES_KEY, 0).edit()
                .putBoolean(SharedPreferencesUtil.MENU_SOUND_KEY, false).commit();
        controller.pause().resume();
        click(R.id.button_tutorial);
        assertFalse(soundPool(main).wasResourcePlayed(R.raw.menu_sound));
    }

    @Test
    public void scanShowsSixPartsInOrderAndPickingOneStartsTheScannerWithItsPosition() {
        click(R.id.button_scan);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Index i in both arrays is the expected content of list row i, so these arrays also fix
        // the order of the body parts.
        int[] names = {R.string.hand_right, R.string.hand_left, R.string.foot_right, R.string.foot_left, R.string.chest, R.string.skull};
        int[] icons = {R.drawable.mrighthand, R.drawable.mlefthand, R.drawable.mrightfoot, R.drawable.mleftfoot, R.drawable.mchest, R.drawable.mskull};
        assertEquals(6, list.getAdapter().getCount());
        for (int i = 0; i < 6; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(main.getString(names[i]), ((TextView) row.findViewById(R.id.bodypart_name)).getText().toString());
            // Drawables can't be compared by identity, so the test compares one pixel at (24, 24)
            // from the row's icon and from the resource. Both bitmaps must be at least 25 pixels
            // in each direction.
            int shown = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.bodypart_icon)).getDrawable()).getBitmap().getPixel(24, 24);
            assertEquals(((BitmapDrawable) main.getDrawable(icons[i])).getBitmap().getPixel(24, 24), shown);
        }

        // Row 4 is the chest in the arrays above, and the scanner intent must carry that same
        // position, 4, as its extra.
        list.performItemClick(null, 4, 4);
        Intent scanner = shadowOf(main).getNextStartedActivity();
        assertEquals(ScannerActivity.class.getName(), scanner.getComponent().getClassName());
        assertEquals(4, scanner.getIntExtra(MainActivity.INTENT_EXTRA_KEY, -1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tutorialButtonOpensTheTutorial() {
        Intent tutorial = click(R.id.button_tutorial);
        // Building the tutorial from the intent the menu produced checks both that the intent
        // targets the tutorial and that its text is shown as the content's first child.
        TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class, tutorial).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(activity.getString(R.string.tutorial_text), ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void rateOpensTheStoreAndFallsBackToTheWebPageWhenNothingHandlesIt() {
        String market = "market://details?id=com.nordetia.xrayscanner";
        String web = "https://play.google.com/store/apps/details?id=com.nordetia.xrayscanner";
        // With activity checking on, starting an intent that no activity resolves throws.
        // Registering only the web handler first therefore makes the store intent fail and
        // exercises the fallback. Adding the store handler afterwards makes the first attempt
        // succeed.
        shadowOf(app).checkActivities(true);
        handle(web);
        assertEquals(web, click(R.id.button_rate).getDataString());
        handle(market);
        assertEquals(market, click(R.id.button_rate).getDataString());
    }

    /**
     * Registers a handler with made-up package and class names. Only the VIEW action and the data
     * URI have to match the intent the activity builds.
     */
    private void handle(String uri) {
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "store";
        handler.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), handler);
    }
}
