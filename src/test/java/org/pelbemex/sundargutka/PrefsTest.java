/*
 * One test follows a user from Menu's Settings into Prefs and back again. It checks that opening
 * Prefs stores every default, that changing a setting restarts Prefs in the new theme, and that
 * Menu, once restarted, keeps the section that was open and uses the new text size.
 */
package org.pelbemex.sundargutka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.pelbemex.sundargutka.AsUser.list;
import static org.pelbemex.sundargutka.AsUser.overflow;
import static org.pelbemex.sundargutka.AsUser.start;
import static org.pelbemex.sundargutka.AsUser.startMenu;
import static org.pelbemex.sundargutka.AsUser.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.util.TypedValue;
import android.view.MenuItem;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

    @Test
    public void settingsOpenPrefsAndMenuRestartsInTheNewThemeOnTheOpenSection() {
        ActivityController<Menu> controller = startMenu();
        Menu menu = controller.get();
        // A group is opened first so that the restart can be seen to keep this section's title.
        tap(menu, list(menu), "inqnym");

        RoboMenu options = new RoboMenu(menu);
        // The options menu is built by hand into a RoboMenu, and item 0 is expected to be
        // Settings.
        menu.onCreateOptionsMenu(options);
        MenuItem settingsItem = options.getItem(0);
        assertEquals("Settings", settingsItem.getTitle().toString());
        assertTrue(menu.onOptionsItemSelected(settingsItem));
        assertEquals(Prefs.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        // The overflow popup is a second way into Prefs, and its intent is the one actually
        // started.
        overflow(menu, R.id.settingsPopup);
        Intent settings = shadowOf(menu).getNextStartedActivity();
        // Menu is stopped as it would be behind Prefs, so that restart() later on brings it back.
        controller.pause().stop();
        Prefs prefs = start(Prefs.class, settings).get();

        Map<String, ?> stored = AsUser.prefs().getAll();
        Object[][] defaults = {
                {Prefs.ANALYTICS, Prefs.ANALYTICS_DEFAULT}, {Prefs.FONT, Prefs.FONT_DEFAULT},
                {Prefs.TEXT_SIZE, Prefs.TEXT_SIZE_DEFAULT}, {Prefs.FULL_SCREEN, Prefs.FULL_SCREEN_DEFAULT},
                {Prefs.CENTER_ALIGN, Prefs.CENTER_ALIGN_DEFAULT}, {Prefs.AUTO_BOOKMARK, Prefs.AUTO_BOOKMARK_DEFAULT},
                {Prefs.SCREEN_AWAKE, Prefs.SCREEN_AWAKE_DEFAULT}, {Prefs.COLOR_VISHRAMS, Prefs.COLOR_VISHRAMS_DEFAULT},
                {Prefs.COMMA_VISHRAMS, Prefs.COMMA_VISHRAMS_DEFAULT}, {Prefs.TOGGLE_FATEH, Prefs.TOGGLE_FATEH_DEFAULT},
                {Prefs.LAREEVAR, Prefs.LAREEVAR_DEFAULT}, {Prefs.DARK_MODE, Prefs.DARK_MODE_DEFAULT},
                {Prefs.SPLASH_SCREEN, Prefs.SPLASH_SCREEN_DEFAULT}};
        for (Object[] preference : defaults) {
            // Opening Prefs writes each default into storage, and the key is the failure message.
            assertEquals((String) preference[0], preference[1], stored.get(preference[0]));
        }

        ((ListPreference) prefs.findPreference(Prefs.TEXT_SIZE)).setValue("3");
        ((CheckBoxPreference) prefs.findPreference(Prefs.DARK_MODE)).setChecked(true);
        // Changing the settings finishes Prefs and asks for Prefs again. In dark mode that new
        // Prefs resolves the white reorder icon.
        assertTrue(prefs.isFinishing());
        assertEquals(R.drawable.ic_reorder_white_36dp, reorderIcon(start(Prefs.class, shadowOf(prefs).getNextStartedActivity()).get()));

        controller.restart();
        // The restart makes Menu finish itself and start a fresh copy of itself.
        assertTrue(menu.isFinishing());
        Menu restarted = start(Menu.class, shadowOf(menu).getNextStartedActivity()).get();
        TextView title = restarted.findViewById(R.id.titleTextView);
        assertEquals("inqnym", title.getText().toString());
        // Text size "3" gives a title size of 22 plus 5, against 18 plus 5 at the default.
        assertEquals(22 + 5, title.getTextSize(), 0);
        assertEquals(R.drawable.ic_reorder_white_36dp, reorderIcon(restarted));
    }

    private static int reorderIcon(Activity activity) {
        TypedValue value = new TypedValue();
        // This resolves the theme attribute so the test can see which theme the activity uses.
        activity.getTheme().resolveAttribute(R.attr.reorderIcon, value, true);
        return value.resourceId;
    }
}
