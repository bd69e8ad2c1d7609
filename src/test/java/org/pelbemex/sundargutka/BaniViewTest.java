/*
 * Each test drives the app the way a user would: it starts Menu through the splash, taps list rows
 * to reach a reader, and then checks the reader. The checks cover the HTML string that the reader
 * hands to its WebView, the window flags, the jump drawer, bookmarks and the looping sound.
 * Preferences are written before a reader opens, so each reader is built under the settings it is
 * meant to show. The helpers read only what the WebView was last given, so every page assertion is
 * about the generated markup and not about any rendering.
 */
package org.pelbemex.sundargutka;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.pelbemex.sundargutka.AsUser.list;
import static org.pelbemex.sundargutka.AsUser.prefs;
import static org.pelbemex.sundargutka.AsUser.rows;
import static org.pelbemex.sundargutka.AsUser.startMenu;
import static org.pelbemex.sundargutka.AsUser.tap;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
public class BaniViewTest {

    /**
     * This is the base URL that the reader passes along with its page. A jump to an anchor reloads
     * the page with "#" and the anchor name added to it, as the jump-menu test shows.
     */
    private static final String JAPJI = "file:///android_asset/bani/japji_vishram.html/";

    /** Opens the rows named, one after the other, from Menu, and starts the reader that the last asks for. */
    private static ActivityController<? extends BaniView> open(String... names) throws Exception {
        // Each call starts a fresh Menu, so every open begins at the top list.
        Menu menu = startMenu().get();
        Intent reader = null;
        for (String name : names) {
            // list(menu) is fetched again on each pass because a tap on a group swaps in a new
            // list fragment, and the next name has to be found in that list. A tap on a group
            // returns null, so only the last name needs to ask for a reader.
            reader = tap(menu, list(menu), name);
        }
        // The reader's class is read from the intent, so callers need not know which BaniView
        // subclass a row opens. With no names at all, reader stays null and this line throws.
        return AsUser.start(Class.forName(reader.getComponent().getClassName()).asSubclass(BaniView.class), reader);
    }

    private static WebView web(BaniView view) {
        return view.findViewById(R.id.web);
    }

    private static String page(BaniView view) {
        // This returns the HTML string from the most recent load, with the stylesheet already
        // written into it.
        return shadowOf(web(view)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void aBaniOpensWithItsStylesheetWrittenIn() throws Exception {
        // The system font scale is set before the reader opens, so the reader's font size is
        // computed with it.
        Settings.System.putFloat(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.FONT_SCALE, 1.5f);
        BaniView view = open("jpujI swihb").get();

        assertEquals(JAPJI, shadowOf(web(view)).getLastLoadDataWithBaseURL().baseUrl);
        String page = page(view);
        // The page is passed as the failure message, so a miss prints the whole markup.
        assertTrue(page, page.contains("<style type=\"text/css\">@font-face {"));
        assertTrue(page.contains("fonts/gurbaniakhar.ttf") && page.contains("color: #000000;")
                && page.contains("background-color: #e9e9e9;") && page.contains("word-spacing:normal;"));
        assertTrue(page.contains("span.vishram {") && page.contains("socY soic n hoveI"));
        assertTrue(page.contains("<br><br><br><br></body>"));
        // With default settings the text is centred, so no left-alignment rule appears.
        assertFalse(page.contains("text-align:left"));
        // The expected 27 is 1.5 times the 18 that MenuTest expects for rows at the default text
        // size.
        assertEquals(27, web(view).getSettings().getDefaultFontSize());
        int flags = view.getWindow().getAttributes().flags;
        // By default the reader goes full screen and does not keep the screen on; the next test
        // flips both.
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void darkModeAndCommaVishramsOffDropTheCommas() throws Exception {
        // commit() writes the preferences synchronously, so they are stored before the reader
        // reads them.
        prefs().edit().putBoolean(Prefs.DARK_MODE, true).putBoolean(Prefs.COMMA_VISHRAMS, false)
                .putBoolean(Prefs.FULL_SCREEN, false).putBoolean(Prefs.SCREEN_AWAKE, true).commit();
        // The tap on the group inqnym opens its sublist, and the tap on AnMdu swihb in that
        // sublist asks for the reader.
        BaniView view = open("inqnym", "AnMdu swihb").get();

        String page = page(view);
        assertTrue(page.contains("color: #bebebe;") && page.contains("background-color: #1a1a1a;"));
        assertTrue(page, page.contains("myrI mwey siqgurU") && page.contains("shj syqI min"));
        // With comma vishrams off, no span.vishram rule is written into the page.
        assertFalse(page.contains("span.vishram"));
        int flags = view.getWindow().getAttributes().flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void lareevarLeftAlignmentAndTheHindiFont() throws Exception {
        prefs().edit().putBoolean(Prefs.LAREEVAR, true).putBoolean(Prefs.CENTER_ALIGN, false)
                .putBoolean(Prefs.COLOR_VISHRAMS, false).putString(Prefs.FONT, "1").commit();
        String page = page(open("jpujI swihb").get());

        // Lareevar sets a negative word spacing, and with centre alignment off the text paragraphs
        // align left.
        assertTrue(page.contains("word-spacing:-0.38em;") && page.contains("p.text {text-align:left; "));
        // FONT "1" selects the gurbanihindi font, and a literal "<" in the text comes out escaped
        // as &lt;.
        assertTrue(page.contains("fonts/gurbanihindi.ttf") && page.contains("&lt; siq nwmu"));
        assertFalse(page.contains("span.vishram"));
    }

    @Test
    public void theJumpMenuMovesToAnchorsAndBookmarks() throws Exception {
        ActivityController<? extends BaniView> controller = open("jpujI swihb");
        BaniView view = controller.get();
        DrawerLayout drawer = view.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, so it is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(view.findViewById(R.id.naviDrawer)));
        ListView jump = view.findViewById(R.id.jumpToMenu);
        // Bookmark and Restore always head the jump list, and the page's anchors follow them.
        assertEquals(asList("Bookmark", "Restore", "mUl mMqr", "pauVI 1"), rows(jump));

        tap(view, jump, "pauVI 1");
        // Worked example: the row "pauVI 1" gives the fragment #pauVI_1, with its space turned
        // into an underscore.
        assertEquals(JAPJI + "#pauVI_1", shadowOf(web(view)).getLastLoadDataWithBaseURL().baseUrl);

        web(view).scrollTo(0, 120);
        // Bookmark keeps the scroll of 120; after the page is scrolled back to 0, Restore returns
        // it to 120.
        tap(view, jump, "Bookmark");
        web(view).scrollTo(0, 0);
        tap(view, jump, "Restore");
        assertEquals(120, web(view).getScrollY());

        web(view).scrollTo(0, 40);
        controller.pause().stop().destroy();
        // The stored value is 40, the scroll when the reader was destroyed, and not the 120
        // bookmarked earlier. Leaving the reader therefore overwrites the bookmark, under a key
        // made of the page's file name followed by "bookmark".
        assertEquals(40, prefs().getFloat("japji_vishram.htmlbookmark", 0), 0);
    }

    @Test
    public void turningTheScreenKeepsThePageAndTheJumpList() throws Exception {
        ActivityController<? extends BaniView> controller = open("jpujI swihb");
        String before = page(controller.get());

        // recreate() goes through the same teardown and rebuild as a screen rotation.
        controller.recreate();
        assertEquals(before, page(controller.get()));
        assertEquals(asList("Bookmark", "Restore", "mUl mMqr", "pauVI 1"),
                rows(controller.get().findViewById(R.id.jumpToMenu)));
    }

    @Test
    public void moolMantarLoopsItsSoundWithTheScreen() throws Exception {
        // The sound is registered before the reader opens, so the create listener records the
        // player that the reader makes.
        MediaPlayer[] player = AsUser.playable(R.raw.moolmantar);
        ActivityController<? extends BaniView> controller = open("mUl mMqr");

        assertTrue(controller.get() instanceof MoolMantar);
        assertTrue(page(controller.get()).contains("siq nwmu"));
        ShadowMediaPlayer sound = shadowOf(player[0]);
        assertTrue(player[0].isLooping());
        // The sound follows the activity's lifecycle: it pauses with the activity, starts again on
        // resume, and is released on destroy.
        assertEquals(State.STARTED, sound.getState());
        controller.pause();
        assertEquals(State.PAUSED, sound.getState());
        controller.resume();
        assertEquals(State.STARTED, sound.getState());
        controller.pause().stop().destroy();
        assertEquals(State.END, sound.getState());
    }
}
