package org.pelbemex.sundargutka;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Window;

/**
 * Prefs class creates the preference menu
 *
 */
@SuppressWarnings("deprecation")
public class Prefs extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    
    public static final String ANALYTICS = "analytics";                 //Analytics
    public static final boolean ANALYTICS_DEFAULT = true;

    public static final String FONT = "fontpref";
    public static final String TEXT_SIZE = "listpref";             //Text size
    /**
     * List preferences keep their selection as a string index; Util parses it, so "2" selects the
     * third entry of each font array.
     */
    public static final String FONT_DEFAULT = "2";                      //Default font list index
    public static final String TEXT_SIZE_DEFAULT = "2";
    
    public static final String FULL_SCREEN = "fullscreen";              //Full screen mode
    public static final boolean FULL_SCREEN_DEFAULT = true;

    public static final String CENTER_ALIGN = "alignment";               //Center alignment
    public static final boolean CENTER_ALIGN_DEFAULT = true;

    public static final String AUTO_BOOKMARK = "autobookmark";          //Auto bookmarking
    public static final boolean AUTO_BOOKMARK_DEFAULT = true;

    public static final String SCREEN_AWAKE = "awake";                  //Leave screen awake always or not
    public static final boolean SCREEN_AWAKE_DEFAULT = false;

    public static final String COLOR_VISHRAMS = "vishraams";            //Display vishraginus or not
    public static final boolean COLOR_VISHRAMS_DEFAULT = true;

    public static final String COMMA_VISHRAMS = "commavishraams";            //Display comma vishraams or not
    public static final boolean COMMA_VISHRAMS_DEFAULT = true;

    public static final String TOGGLE_FATEH = "toggleFateh";            //Fateh
    public static final boolean TOGGLE_FATEH_DEFAULT = true;

    public static final String LAREEVAR = "lareevarmode";               //Lareevar mode
    public static final boolean LAREEVAR_DEFAULT = false;

    public static final String DARK_MODE = "darkMode";               //Dark Mode
    public static final boolean DARK_MODE_DEFAULT = false;

    public static final String SPLASH_SCREEN = "splashscreen";          //Splash Screen At Startup
    public static boolean SPLASH_SCREEN_DEFAULT = true;

    public Prefs() {
    }

    /* (non-Javadoc)
     * @see android.preference.PreferenceActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before super.onCreate and
        // addPreferencesFromResource add content; Android throws if a window feature is requested
        // after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //Check if dark-mode or light-mode using preferences
        SharedPreferences appSharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(this);

        // The literal must stay equal to DARK_MODE, and the fallback must stay equal to
        // DARK_MODE_DEFAULT, or this screen can disagree with the stored setting.
        boolean darkMode = appSharedPrefs.getBoolean("darkMode", false);

        // The theme is set before super.onCreate so the preference views are built with it.
        if (darkMode) {
            setTheme(R.style.AppThemeDark);
        } else {
            setTheme(R.style.AppTheme);
        }

        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs);
    }

    /* (non-Javadoc)
     * @see android.preference.PreferenceActivity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and removing in onStop means changes are only reacted to while
        // this screen is visible.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * When a preference changes, this method reacts to it if needed.
     * A change of dark mode restarts the activity so the new theme applies.
     *
     * @param sharedPreferences Saved preferences file
     * @param key               Preference to change
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        switch (key) {
            case DARK_MODE:
                // The activity is closed and restarted with the same intent so onCreate runs again
                // and picks up the new theme, which is only applied at creation.
                finish();
                startActivity(getIntent());
                break;
            case ANALYTICS:
                // Placeholder to store new value if needed
                boolean newValue = sharedPreferences.getBoolean(key, ANALYTICS_DEFAULT);
                break;
        }
    }

    /* (non-Javadoc)
     * @see android.preference.PreferenceActivity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }
}
