/*
 * Runs a full-screen scan screen: a camera preview fills a surface, and a CroppedView built from
 * the image id in the intent is placed where the user touches and updated as the finger drags. A
 * touch-down can start a torch strobe, a looping scan sound and a repeating vibration, each gated
 * by a preference flag read once in onCreate. Touch-up or cancel stops all three. The camera is
 * opened in onResume once camera permission is held, and released in onPause, onStop and
 * surfaceDestroyed; the previewing flag keeps initCamera from opening it twice. onCreate also
 * loads a banner ad and an interstitial ad, and the interstitial is shown when back is pressed.
 */
package com.nordetia.xrayscanner;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;

public class ScannerActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    private final String TAG = "Scanner Activity : ";

    /**
     * Fallback used as the position when the intent has extras but no INTENT_EXTRA_KEY entry; with
     * no extras at all the position stays 0 instead.
     */
    private static final int DEFAULT_IMAGE = R.drawable.leftfoot;

    //flags
    private boolean flashMode;
    private boolean vibMode;
    private boolean scanSoundMode;

    /**
     * A SoundPool loop count of -1 repeats the sound until its stream is paused or stopped, here
     * by autoPauseSound on touch-up.
     */
    private static final int SOUND_LOOP_VALUE = -1;

    /**
     * Y of the last ACTION_DOWN; each ACTION_MOVE sends the distance from this point to the
     * cropped view.
     */
    private float touchDownPositionY;
    private Float onTouchPositionY;
    private RelativeLayout container;
    private FrameLayout scannerHolder;

    private CroppedView croppedImage;
    /**
     * Reused for every touch: its topMargin is set on ACTION_DOWN and left unchanged while the
     * finger moves.
     */
    private RelativeLayout.LayoutParams croppedParams;
    private Vibrator vibrator;
    //how many ms between vibrations
    private static final int VIBRATIONS_INTERVAL = 0; //0 for continuous
    private static final long VIBRATION_LENGTH = 50;
    /**
     * Created again on each strobeModeOn; strobeModeOff uses it, so strobeModeOff must not run
     * before strobeModeOn has.
     */
    private Handler strobeHandler;
    private Runnable strobeTask;
    private static final long FLASH_BLINK_DELAY = 50;

    //camera
    private Camera.Parameters parameters;
    private Camera camera;

    //screen settings
    private static final int CROPPED_VIEW_HEIGHT = RelativeLayout.LayoutParams.WRAP_CONTENT;
    private static final int CROPPED_VIEW_WIDTH = RelativeLayout.LayoutParams.WRAP_CONTENT;

    //Generating sound
    private SoundHelper soundHelper;

    //flashLED
    private static final String FLASH_MODE_OFF = Camera.Parameters.FLASH_MODE_OFF;
    private static final String FLASH_TORCH_MODE = Camera.Parameters.FLASH_MODE_TORCH;

    private static final int PORTRAIT_CAMERA_ORIENTATION = 90;
    private SurfaceView cameraHolder;
    private SurfaceHolder surfaceHolder;
    /**
     * True once initCamera has opened the camera and started a preview; onPause resets it so the
     * next onResume opens the camera again.
     */
    boolean previewing = false;

    //vibrations
    private long[] vibratorPattern;

    private SharedPreferences preferences;

    /**
     * Created in loadAdMobAd from onCreate; onBackPressed reads it, so it must exist before back
     * can be pressed.
     */
    InterstitialAd mInterstitialAd;

    /**
     * Each flag is read once, from onCreate, so settings changed later take effect only when the
     * activity is created again. A missing key reads as PREFS_DEFAULT_VALUE (true), so flash,
     * vibration and scan sound all start out enabled.
     */
    private void setBoolFlags() {
        flashMode = preferences.getBoolean(SharedPreferencesUtil.FLASH_KEY, SharedPreferencesUtil.PREFS_DEFAULT_VALUE);
        vibMode = preferences.getBoolean(SharedPreferencesUtil.VIBRATION_KEY, SharedPreferencesUtil.PREFS_DEFAULT_VALUE);
        scanSoundMode = preferences.getBoolean(SharedPreferencesUtil.SCANNING_SOUND_KEY, SharedPreferencesUtil.PREFS_DEFAULT_VALUE);
    }

    @Override
    protected void onDestroy() {
        // Removes pending blink posts before the pool is released; the sound helper cannot play
        // after releaseSound.
        handler.removeCallbacks(flashBlinkRunnable);
        soundHelper.releaseSound();
        super.onDestroy();
    }
    @Override
    protected void onStop() {
        releaseCamera();
        super.onStop();
    }
    @Override
    protected void onPause() {
        // Releases the camera and clears the flag, so initCamera opens a new camera on the next
        // onResume even when no onStop came between.
        releaseCamera();
        previewing = false;
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The interstitial shows only if it finished loading before back was pressed; otherwise
        // back just leaves the screen.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }


    @Override
    protected void onResume() {
        initCamera();
        super.onResume();
    }

    /**
     * Built while the activity is constructed on the main thread, so flashBlinkRunnable runs on
     * the main looper.
     */
    private Handler handler = new Handler();

    /**
     * Runs the first blink directly; the runnable then keeps posting itself to handler until
     * stopFlashBlink or onDestroy removes it.
     */
    private void startFlashBlink() {
        flashBlinkRunnable.run();
    }

    private void stopFlashBlink() {
        handler.removeCallbacks(flashBlinkRunnable);
    }

    private void loadAdMobAd() {

        // One AdRequest serves both the banner here and the interstitial below.
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //init and load fullscreen ad
        mInterstitialAd = new InterstitialAd(this);

        // set the ad unit ID
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Only logs the error code; no new load is started, so isLoaded stays false and
                // back shows no ad.
                Log.e("onAdFailedToLoad",  Integer.toString(errorCode));

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_scanner);

        container = findViewById(R.id.container);
        scannerHolder = findViewById(R.id.scanner_container);

        //flags
        preferences = getSharedPreferences(SharedPreferencesUtil.SHARED_PREFERENCES_KEY, MODE_PRIVATE);
        setBoolFlags();

        // GETTING INTENTION
        Bundle extras = getIntent().getExtras();
        int position = 0;
        if (extras != null) {
            // This id goes to CroppedView together with the screen size in pixels.
            position = extras.getInt(MainActivity.INTENT_EXTRA_KEY, DEFAULT_IMAGE);
        }

        croppedImage = new CroppedView(this, position, getScreenWidth(), getScreenHeight());

        // PARAMS
        croppedParams = new RelativeLayout.LayoutParams(CROPPED_VIEW_WIDTH, CROPPED_VIEW_HEIGHT);

        // Only horizontal centring is fixed here; the vertical place comes from the topMargin set
        // on touch-down.
        croppedParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        touchDownPositionY = 0f;

        // The pattern {0, 50} means wait 0 ms, then vibrate 50 ms. Because VIBRATIONS_INTERVAL (0)
        // is also passed as the repeat index in the vibrate call, the pattern loops back to its
        // first element. The buzz therefore repeats with no gap until vibrator.cancel() runs.
        vibratorPattern = new long[] {
                VIBRATIONS_INTERVAL, VIBRATION_LENGTH
        };
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        //handling sound
        soundHelper = new SoundHelper(this, R.raw.scan);

        getWindow().setFormat(PixelFormat.UNKNOWN);

        scannerHolder.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                if (flashMode) {
                    strobeModeOn();
                }

                if (scanSoundMode) {
                    soundHelper.play(SOUND_LOOP_VALUE);
                }

                // Puts the top of the cropped view at the touch's y, measured in scannerHolder's
                // coordinates.
                croppedParams.topMargin = (int) event.getY();
                touchDownPositionY = event.getY();

                if (vibMode) {
                    vibrator.vibrate(vibratorPattern, VIBRATIONS_INTERVAL);
                }
                // The view is added on the first touch only; it stays attached after release, so
                // later touches just move it.
                if (croppedImage.getParent() == null) {
                    container.addView(croppedImage, croppedParams);
                } else {
                    container.updateViewLayout(croppedImage, croppedParams);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Example: a touch-down at y = 300 and the finger now at 420 passes 120 to
                // setCroppedArea; moving above the start gives a negative value.
                onTouchPositionY = event.getY();
                container.updateViewLayout(croppedImage, croppedParams);
                croppedImage.setCroppedArea(onTouchPositionY - touchDownPositionY);
                // Requests a redraw so the new cropped area is shown.
                croppedImage.invalidate();
                break;

            // CANCEL is handled like UP, so the strobe, vibration and sound also stop when the
            // gesture is taken away.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (flashMode) {
                    strobeModeOff();
                }
                // Called even when vibMode is off; it stops the repeating pattern started on
                // touch-down.
                vibrator.cancel();
                // autoPause pauses every active stream in the pool, which stops the looping scan
                // sound; the next touch-down starts a fresh stream.
                soundHelper.autoPauseSound();
                break;

            default:
                break;
        }


                // Returning true claims the gesture, which keeps MOVE and UP events coming to the
                // holder after DOWN.
                return true;
            }
        });

        //AD
        loadAdMobAd();

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        try {
            // Stopping first lets the preview restart on the changed surface; a failure here is
            // printed and does not skip the restart below.
            camera.stopPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    //-----------------------------THREAD-----------------------------

    private Runnable flashBlinkRunnable = new Runnable() {

        // Each run sets torch then off on the shared parameters field, which initCamera or flashOn
        // fills. It then posts itself again with no delay, so it keeps repeating on the main
        // looper until it is removed from handler.
        @Override
        public void run() {

            parameters.setFlashMode(FLASH_TORCH_MODE);

            camera.setParameters(parameters);

            parameters.setFlashMode(FLASH_MODE_OFF);


            camera.setParameters(parameters);
            handler.post(flashBlinkRunnable);
        }
    };

    //-----------------------------CAMERA-----------------------------

    private void flashOn() throws NullPointerException {
        // Turns the torch on and applies it, then sets the mode to off and applies again, so the
        // flash ends switched off.
        try {
            parameters = camera.getParameters();
            parameters.setFlashMode(FLASH_TORCH_MODE);
            camera.setParameters(parameters);
            if(camera!=null){
                if(parameters.getFlashMode()!=null){
                    parameters.setFlashMode(FLASH_MODE_OFF);
                }
                camera.setParameters(parameters);}
        } catch(NullPointerException e1) {
            e1.printStackTrace();
        }

    }

    private void initCamera() {
        // Without camera permission this only asks for it (request code 50) and returns; only a
        // later initCamera call can then open the camera.
        if (ContextCompat.checkSelfPermission(this,android.Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.CAMERA},50);

        }
        else
        {
            cameraHolder = findViewById(R.id.cameraHolder);
            surfaceHolder = cameraHolder.getHolder();
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

            // Stops a second Camera.open while this activity already holds the camera.
            if (!previewing) {

                // Camera.open() opens the first back-facing camera and returns null when the
                // device has none, which the check below handles.
                camera = Camera.open();


                try {
                    if (camera != null)
                    {
                        // Fills the shared parameters field that flashBlinkRunnable and flashOn
                        // use.
                        parameters = camera.getParameters();
                        parameters.setPreviewSize(640, 480);
                        camera.setPreviewDisplay(surfaceHolder);
                        camera.startPreview();
                        // Rotates the preview 90 degrees so the camera image shows upright in
                        // portrait.
                        camera.setDisplayOrientation(PORTRAIT_CAMERA_ORIENTATION);
                        previewing = true;
                    } else {
                        Log.e("CAMERA IS NULL", "CAMERA IS NULL");
                    }
                }    catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }



    }


    /**
     * The null check makes repeat calls harmless, since onPause, onStop and surfaceDestroyed can
     * all reach here. Setting camera to null makes the strobe task stop rescheduling.
     */
    private void releaseCamera(){
        if (camera != null){
            camera.stopPreview();
            // Clears any preview callback before release so none is left attached to the freed
            // camera.
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }}

    private void strobeModeOn() {

        // A new handler and task are made on each touch-down; strobeModeOff cancels only the task
        // made by the latest call.
        strobeHandler = new Handler();
        strobeTask = new Runnable()
        {
            public void run()
            {
                // The loop ends by itself once the camera is released (null) or reports no flash
                // mode.
                if (camera != null)
                {
                    Camera.Parameters params = camera.getParameters();
                    // getFlashMode returns null when the camera has no flash support, so nothing
                    // is toggled or rescheduled.
                    if (params.getFlashMode() != null) {
                        if (params.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF))
                        {
                            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        } else {
                            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        }
                        camera.setParameters(params);
                        // With FLASH_BLINK_DELAY at 50 ms, each state lasts 50 ms, so a full
                        // on-off cycle takes 100 ms, which is ten flashes a second.
                        strobeHandler.postDelayed(strobeTask, FLASH_BLINK_DELAY);
                    }
                }
            }
        };
        strobeHandler.post(strobeTask);

    }

    private void strobeModeOff() {

        // Removing the queued toggle first keeps it from turning the torch back on after it is
        // forced off below.
        strobeHandler.removeCallbacks(strobeTask);
        if (camera != null)
        {
            Camera.Parameters params = camera.getParameters();
            if (params.getFlashMode() != null)
            {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }
            camera.setParameters(params);
        }

    }

    /**
     * Both sizes are in pixels of the default display and go only to the CroppedView constructor.
     */
    private int getScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    private int getScreenHeight() {
        DisplayMetrics metrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }


}
