/*
 * These tests cover the three ways the splash hands over to Menu: its timer, the back key, and the
 * splash setting turned off. Each checks the intent that Menu is started with, and the timer test
 * also checks the sound and the title shown while the splash is up.
 */
package org.pelbemex.sundargutka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void timerOpensMenuWithTheMasterMapTopListAndTitle() throws Exception {
        // The sound is registered before the splash is built, so the player that the splash starts
        // is recorded.
        MediaPlayer[] fateh = AsUser.playable(R.raw.fateh);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(fateh[0]).getState());
        assertEquals("suMdr gutkw", ((TextView) splash.findViewById(R.id.tvSundarGutka)).getText().toString());
        // Nothing is asked for before the timer runs out.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The test waits three real seconds; this wait, and not an idle of the looper, is what
        // lets the splash's timer ask for Menu.
        Thread.sleep(3000);

        Intent menu = shadowOf(splash).getNextStartedActivity();
        assertEquals(Menu.class.getName(), menu.getComponent().getClassName());
        // The map's keys use underscores where the row names have spaces, as mUl_mMqr shows.
        HashMap<String, String> map = (HashMap<String, String>) menu.getSerializableExtra("properties_file");
        assertEquals("moolmantar.html", map.get("mUl_mMqr"));
        assertEquals("nitnem.properties", map.get("inqnym"));
        assertEquals("bani_groups.properties", menu.getStringExtra(Menu.FILENAME_EXTRA));
        assertEquals(splash.getString(R.string.default_title_punjabi), menu.getStringExtra(Menu.SECTION_EXTRA));
    }

    @Test
    public void backOpensMenuAtOnceAndTheTimerNoMore() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();

        // Back asks for Menu at once.
        splash.onBackPressed();
        assertEquals(Menu.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        Thread.sleep(3000);
        // After the back key, the timer starts nothing more once its time is up.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void withTheSplashOffMenuOpensAtOnce() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(Prefs.SPLASH_SCREEN, false).commit();

        // create() alone is enough: with the splash off, Menu is asked for while the splash is
        // being created.
        Splash splash = Robolectric.buildActivity(Splash.class).create().get();

        Intent menu = shadowOf(splash).getNextStartedActivity();
        assertEquals(Menu.class.getName(), menu.getComponent().getClassName());
        assertEquals("bani_groups.properties", menu.getStringExtra(Menu.FILENAME_EXTRA));
    }
}
