/*
 * Robolectric tests for the scanner screen. Each test opens ScannerActivity with a body-part
 * position in its intent, sometimes after granting the camera permission. It then inspects the
 * camera, flash mode, vibrator, sound pool and picture view through shadows and through reflection
 * on the private fields camera and croppedImage. Each touch goes to the scanner container and is
 * followed by idling the main looper so posted work runs. idleFor then moves the clock forward in
 * 50 ms steps to walk the flash strobe.
 */
package com.nordetia.xrayscanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScannerActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Starts the activity without granting the camera permission; setup runs create, start and
     * resume.
     */
    private ActivityController<ScannerActivity> open(int position) {
        Intent intent = new Intent(app, ScannerActivity.class).putExtra(MainActivity.INTENT_EXTRA_KEY, position);
        return Robolectric.buildActivity(ScannerActivity.class, intent).setup();
    }

    private ActivityController<ScannerActivity> openWithCamera(int position) {
        // The permission has to be granted before setup, because the activity checks it while it
        // is being created.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        return open(position);
    }

    /** Opens the scanner on a device whose camera has a flash, off at first. */
    private ScannerActivity openWithFlash() {
        // Turning the flash off first means the strobe's change to torch and back can be seen.
        // Position 0 is the first body part in the menu's order.
        ScannerActivity scanner = openWithCamera(0).get();
        Camera.Parameters parameters = camera(scanner).getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera(scanner).setParameters(parameters);
        return scanner;
    }

    private static Camera camera(ScannerActivity scanner) {
        return ReflectionHelpers.getField(scanner, "camera");
    }

    /**
     * The event is at x = 100, the given y, with no meta state. Idling afterwards runs whatever
     * the touch handler posted.
     */
    private static void touch(ScannerActivity scanner, int action, float y) {
        long now = SystemClock.uptimeMillis();
        scanner.findViewById(R.id.scanner_container).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String flash(ScannerActivity scanner) {
        return camera(scanner).getParameters().getFlashMode();
    }

    @Test
    public void opensFullScreenWithCameraPreviewAdAndTheChosenPartScaledToTheScreen() {
        ScannerActivity scanner = openWithCamera(4).get();
        assertTrue((scanner.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(shadowOf(camera(scanner)).isPreviewing());
        assertTrue(scanner.findViewById(R.id.adView) instanceof AdView);

        // Two levels of reflection: the scaledImage bitmap inside the croppedImage view.
        Bitmap shown = ReflectionHelpers.getField(ReflectionHelpers.getField(scanner, "croppedImage"), "scaledImage");
        int width = scanner.getResources().getDisplayMetrics().widthPixels;
        int height = scanner.getResources().getDisplayMetrics().heightPixels;
        assertEquals(width, shown.getWidth());
        assertEquals(height, shown.getHeight());
        Bitmap chest = ((BitmapDrawable) scanner.getDrawable(R.drawable.chest)).getBitmap();
        // Position 4 is the chest, and the test compares only one pixel: source pixel (45, 80)
        // must appear at the centre of the screen-sized bitmap.
        assertEquals(chest.getPixel(45, 80), shown.getPixel(width / 2, height / 2));
    }

    @Test
    public void withoutCameraPermissionItIsRequestedWithCode50AndNoCameraOpens() {
        ScannerActivity scanner = open(0).get();
        // The test depends on request code 50, so a permission-result handler that matches on that
        // code must keep it.
        assertEquals(50, shadowOf(scanner).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, shadowOf(scanner).getLastRequestedPermission().requestedPermissions);
        // With no permission granted, no camera is opened and the field stays null.
        assertNull(camera(scanner));
    }

    @Test
    public void touchPinsThePictureAndScansDragRevealsAndLiftStopsEverything() {
        ScannerActivity scanner = openWithFlash();
        ShadowVibrator vibrator = shadowOf(scanner.getSystemService(Vibrator.class));
        CroppedView picture = ReflectionHelpers.getField(scanner, "croppedImage");

        // Pressing at y = 300 moves the picture into the container with a top margin of 300, turns
        // the flash to torch, and 50 ms later turns it off again. The vibrator repeat index of 0
        // makes the pattern repeat endlessly, and the sound loop value of -1 makes the scan sound
        // loop.
        touch(scanner, MotionEvent.ACTION_DOWN, 300);
        assertSame(scanner.findViewById(R.id.container), picture.getParent());
        assertEquals(300, ((RelativeLayout.LayoutParams) picture.getLayoutParams()).topMargin);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flash(scanner));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flash(scanner));
        assertTrue(vibrator.isVibrating());
        assertEquals(0, vibrator.getRepeat());
        assertEquals(-1, MainActivityTest.soundPool(scanner).getResourcePlaybacks(R.raw.scan).get(0).loop);

        // Dragging from y = 300 to 420 sets the view's bottom to 120, the distance from the press
        // point: 420 - 300.
        touch(scanner, MotionEvent.ACTION_MOVE, 420);
        assertEquals(120f, (float) ReflectionHelpers.getField(picture, "bottom"), 0f);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Lifting in the middle of the strobe must leave the flash off, and the further 50 ms
        // shows that no scheduled toggle turns it back on.
        touch(scanner, MotionEvent.ACTION_UP, 420);
        assertFalse(vibrator.isVibrating());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flash(scanner));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flash(scanner));

        // A cancel has to stop vibration and the strobe just as a lift does.
        touch(scanner, MotionEvent.ACTION_DOWN, 300);
        touch(scanner, MotionEvent.ACTION_CANCEL, 300);
        assertFalse(vibrator.isVibrating());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flash(scanner));
    }

    @Test
    public void savedSettingsTurnOffStrobeSoundAndVibration() {
        // The three preferences are committed before the activity opens, so they are read at
        // start-up.
        app.getSharedPreferences(SharedPreferencesUtil.SHARED_PREFERENCES_KEY, 0).edit()
                .putBoolean(SharedPreferencesUtil.FLASH_KEY, false)
                .putBoolean(SharedPreferencesUtil.SCANNING_SOUND_KEY, false)
                .putBoolean(SharedPreferencesUtil.VIBRATION_KEY, false).commit();
        ScannerActivity scanner = openWithFlash();

        touch(scanner, MotionEvent.ACTION_DOWN, 300);
        // With the flash setting off, pressing does not switch to torch even right away.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flash(scanner));
        assertFalse(shadowOf(scanner.getSystemService(Vibrator.class)).isVibrating());
        assertFalse(MainActivityTest.soundPool(scanner).wasResourcePlayed(R.raw.scan));
    }

    @Test
    public void pauseAndStopReleaseTheCameraResumeReopensItAndBackFinishes() {
        ActivityController<ScannerActivity> controller = openWithCamera(1);
        Camera opened = camera(controller.get());
        // Pause releases the first camera, and resume opens a new instance that starts previewing.
        controller.pause().resume();
        assertTrue(shadowOf(opened).isReleased());
        Camera reopened = camera(controller.get());
        assertTrue(shadowOf(reopened).isPreviewing());
        // Stop must also release the camera and clear the field; restart, start and resume then
        // open it again.
        controller.pause().stop();
        assertTrue(shadowOf(reopened).isReleased());
        assertNull(camera(controller.get()));
        controller.restart().start().resume();
        assertNotNull(camera(controller.get()));

        // Back must finish the scanner.
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }
}
