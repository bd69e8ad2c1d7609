package org.pelbemex.sundargutka;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

/** What a user does, through the intents and views that the app's screens hand on. */
final class AsUser {

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Starts the splash, taps it, and starts Menu from the intent that the splash built. */
    static ActivityController<Menu> startMenu() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        splash.screenTapped(null);
        return start(Menu.class, shadowOf(splash).getNextStartedActivity());
    }

    static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    /** Lets the main looper run, fragment animations included. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static ListView list(Menu menu) {
        return ((BaniListFragment) menu.getFragmentManager().findFragmentByTag(Menu.FRAG_TAG)).getListView();
    }

    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add((String) list.getAdapter().getItem(i));
        }
        return rows;
    }

    /** Taps the row showing name and returns the activity that the tap asked for, if any. */
    static Intent tap(Activity activity, ListView list, String name) {
        int position = rows(list).indexOf(name);
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getItemIdAtPosition(position));
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the title bar's overflow popup and picks the item. */
    static void overflow(Menu menu, int itemId) {
        menu.findViewById(R.id.overflowButton).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /**
     * Gives Robolectric's player, which stands for the device's, the raw sound to play, and returns
     * where the last player created afterwards lands.
     */
    static MediaPlayer[] playable(int rawId) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://org.pelbemex.sundargutka/" + rawId),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        return player;
    }
}
