/*
 * Shows a branded splash screen when the splash preference is on, otherwise goes straight to Menu.
 * On the splash path, onCreate locks the orientation, fills the layout, can start a sound, and
 * starts a timer thread that opens Menu after 2.5 s and releases the sound 4 s later. A tap or the
 * back key calls escapeSplashScreen, which stops the timer and the sound and opens Menu at once.
 * Every route ends in startMainActivity, whose flag lets only the first caller launch Menu. The
 * map of names to files read from the properties asset is passed to Menu as an extra.
 */
package org.pelbemex.sundargutka;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Properties;

public class Splash extends Activity {

    /**
     * Null when sound is off or creation failed; set back to null by whichever path releases it
     * first.
     */
    private MediaPlayer fateh;
    private Thread timer;
    private HashMap<String,String> fileMap;
    private boolean musicFlag;
    /**
     * Written only inside the synchronized startMainActivity, which both the UI thread and the
     * timer thread call.
     */
    private boolean mainActivityStarted = false;
    private static final String MASTER_PROPERTIES_FILE = "bani_list.properties";
    private static final String FILE_TO_LOAD = "bani_groups.properties";

    /**
     * Locks the requested orientation to the current display rotation
     * @param context Context used to reach the window service
     */
    public void setRotation(Context context) {
        // Each of the four Surface rotations maps to the matching fixed orientation; any other
        // value falls to reverse landscape.
        Display display = ((WindowManager)
            context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        int rotation = display.getOrientation();

        switch (rotation) {
            case Surface.ROTATION_0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case Surface.ROTATION_180:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            case Surface.ROTATION_90:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case Surface.ROTATION_270:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            default:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // The default here is the literal true, so a fresh install shows the splash.
        if (prefs.getBoolean(Prefs.SPLASH_SCREEN, true)) {
            setRotation(Splash.this);

            musicFlag = prefs.getBoolean(Prefs.TOGGLE_FATEH, Prefs.TOGGLE_FATEH_DEFAULT);

            try {
                setContentView(R.layout.splash);

                TextView tvBeantBani = (TextView) this.findViewById(R.id.tvBeantBani);
                TextView tvSundarGutka = (TextView) this.findViewById(R.id.tvSundarGutka);

                Typeface font = Util.getGurmukhiFontBold(this);

                tvBeantBani.setText("byAMq bwxIAW dw");
                tvSundarGutka.setText("suMdr gutkw");

                tvBeantBani.setTypeface(font);
                tvSundarGutka.setTypeface(font);
            } catch (OutOfMemoryError error) {
                prefs.edit().putBoolean(Prefs.SPLASH_SCREEN, false).apply();

                startMainActivity();

                return;
            }
            if (musicFlag) {
                // MediaPlayer.create returns null when the player cannot be prepared, hence the
                // check.
                fateh = MediaPlayer.create(this, R.raw.fateh);
                if (fateh != null)
                    fateh.start();
            }
            // The timeline is 2500 ms to Menu, then 4000 ms more before the sound is released,
            // 6500 ms in all. An interrupt from escapeSplashScreen ends any sleep in the catch and
            // skips the remaining steps.
            timer = new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(2500);
                        startMainActivity();
                        sleep(4000);
                        if (fateh != null) {
                            fateh.release();
                            fateh = null;
                        }
                    } catch (InterruptedException e) {
                        Log.i("Splash", "Splash timer interrupted");
                    }
                }
            };
            timer.start();
            // Runs after the timer has started, so startMainActivity builds the map itself if it
            // finds fileMap still null.
            init();
        } else {
            startMainActivity();
        }

    }

    private void init() {
        final HashMap<String, String> fileMap = new HashMap<>();

        Properties props = Util.loadProperties(Splash.this, MASTER_PROPERTIES_FILE);

        // A missing or unreadable asset yields empty Properties, so Menu then gets an empty map
        // rather than null.
        for (String key : props.stringPropertyNames()) {
            fileMap.put(key, props.getProperty(key));
        }

        this.fileMap = fileMap;
    }

    private synchronized void startMainActivity(){
        if (mainActivityStarted) {
            return;
        }

        mainActivityStarted = true;
        Intent nextActivity = new Intent(this.getBaseContext(), Menu.class);
        // Covers the paths that skip or leave onCreate before init has run.
        if (fileMap == null) {
            init();
        }
        nextActivity.putExtra("properties_file", fileMap);
        nextActivity.putExtra("bani", FILE_TO_LOAD);
        nextActivity.putExtra("title", getResources().getString(R.string.default_title_punjabi));
        // If Menu is already on top of the task, it is reused rather than stacked again.
        nextActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(nextActivity);
    }

    private void escapeSplashScreen() {
        if (timer != null) {
            timer.interrupt();
        }
        // Setting the field to null lets the timer thread's null check skip a second release.
        if (fateh != null) {
            fateh.stop();
            fateh.release();
            fateh = null;
        }
        startMainActivity();
    }

    /**
     * Screen taps will return you to the main menu
     * @param v Splash layout
     */
    public void screenTapped(View v){
        escapeSplashScreen();
    }

    @Override
    public void onBackPressed() {
        // The default back action finishes the splash, and Menu is still opened afterwards.
        super.onBackPressed();
        escapeSplashScreen();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop keeps the splash out of the back stack behind Menu.
        finish();
    }
}
