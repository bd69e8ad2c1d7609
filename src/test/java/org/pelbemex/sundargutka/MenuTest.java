/*
 * These tests drive Menu through the helpers in AsUser: its top list, the group sublists, the
 * reorder mode with a real touch drag, the picker dialog and the reset dialog. Each test checks
 * what Menu shows and what SaveBani has stored afterwards. A list that has not been saved comes
 * from the properties order, so most expectations begin from mUl mMqr, jpujI swihb, inqnym. A test
 * saves a list before startMenu whenever it needs Menu to open on that list instead.
 */
package org.pelbemex.sundargutka;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.pelbemex.sundargutka.AsUser.idle;
import static org.pelbemex.sundargutka.AsUser.list;
import static org.pelbemex.sundargutka.AsUser.overflow;
import static org.pelbemex.sundargutka.AsUser.prefs;
import static org.pelbemex.sundargutka.AsUser.rows;
import static org.pelbemex.sundargutka.AsUser.startMenu;
import static org.pelbemex.sundargutka.AsUser.tap;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * This title is shown for the top list and is also the key under which SaveBani keeps that
     * list.
     */
    private static final String TOP = "suMdr gutkw";

    @Test
    public void menuShowsTheTitleAndTheTopListInKeyOrder() {
        Menu menu = startMenu().get();

        TextView title = menu.findViewById(R.id.titleTextView);
        assertEquals(TOP, title.getText().toString());
        // The title is 5 larger than the row text size of 18.
        assertEquals(18 + 5, title.getTextSize(), 0);
        ListView list = list(menu);
        assertEquals(asList("mUl mMqr", "jpujI swihb", "inqnym"), rows(list));
        // getChildAt only works because setup has laid out the list's child views.
        TextView row = list.getChildAt(1).findViewById(R.id.textView);
        assertEquals("jpujI swihb", row.getText().toString());
        assertEquals(18, row.getTextSize(), 0);
    }

    @Test
    public void aGroupSlidesItsListInAndBackReturns() {
        Menu menu = startMenu().get();

        // A tap on a group starts no activity; it replaces the list with the group's own names and
        // puts the group's name in the title.
        assertNull(tap(menu, list(menu), "inqnym"));
        assertEquals(asList("jpujI swihb", "AnMdu swihb"), rows(list(menu)));
        assertEquals("inqnym", ((TextView) menu.findViewById(R.id.titleTextView)).getText().toString());

        // What Activity.onBackPressed does on a phone; Robolectric's stand-in for it only finishes
        assertTrue(menu.getFragmentManager().popBackStackImmediate());
        idle();
        assertEquals(asList("mUl mMqr", "jpujI swihb", "inqnym"), rows(list(menu)));
        assertEquals(TOP, ((TextView) menu.findViewById(R.id.titleTextView)).getText().toString());
    }

    @Test
    public void aNameMissingFromTheMasterMapShowsAToast() {
        // The saved list holds a name that the master map lacks, so a tap on it starts nothing and
        // shows a toast instead.
        new SaveBani(RuntimeEnvironment.getApplication()).saveBaniList(TOP, new ArrayList<>(asList("nwm")));
        Menu menu = startMenu().get();

        assertNull(tap(menu, list(menu), "nwm"));
        assertEquals("Error: The Bani nwm could not be found.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reorderShowsIconsAndADragIsSavedForTheNextStart() {
        ActivityController<Menu> controller = startMenu();
        Menu menu = controller.get();
        overflow(menu, R.id.reorderPopup);
        ListView list = list(menu);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.ivReorderIcon).getVisibility());
        // Reorder mode shows a drag icon on each row and gives the list a background.
        assertNotNull(list.getBackground());

        // Worked example: DynamicListView moves the row one step at a time. Swapping positions 0
        // and 1 gives jpujI, mUl, inqnym, and swapping 1 and 2 then gives jpujI, inqnym, mUl.
        drag(list, 0, 2);
        assertEquals(asList("jpujI swihb", "inqnym", "mUl mMqr"), rows(list));

        // Stopping Menu ends reorder mode, which is why a fresh row view shows no icon, and it
        // saves the dragged order.
        controller.pause().stop();
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.ivReorderIcon).getVisibility());
        // A new startMenu loads the saved order and not the properties order.
        assertEquals(asList("jpujI swihb", "inqnym", "mUl mMqr"), rows(list(startMenu().get())));
    }

    @Test
    public void aListThatWasNotDraggedIsNotSaved() {
        // Without a drag, DynamicListView reports no change in order, so stopping Menu writes no
        // list.
        startMenu().pause().stop();

        assertFalse(new SaveBani(RuntimeEnvironment.getApplication()).doesBaniListExist(TOP));
    }

    private static void drag(ListView list, int from, int to) {
        View start = list.getChildAt(from);
        View end = list.getChildAt(to);
        float x = start.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x,
                start.getTop() + start.getHeight() / 2f, 0));
        // The one-second idle lets the list's long press fire, which picks up the row. Without it,
        // DynamicListView would pass the move to the plain ListView handling.
        AsUser.idle();
        float y = end.getTop() + end.getHeight() / 2f;
        // A single move straight to the target row's centre is enough, because DynamicListView
        // walks through every position in between.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void thePickerListsTheMasterMapInGurmukhiOrderAndOkayAppliesTheChoice() {
        Menu menu = startMenu().get();
        overflow(menu, R.id.addBaniPopup);
        BaniPickerFragment picker = (BaniPickerFragment) menu.getFragmentManager().findFragmentByTag("dialog");
        ListView choices = picker.getView().findViewById(R.id.listView);

        // The picker lists the master map's names in Gurmukhi order and highlights those already
        // in the list.
        assertEquals(asList("AnMdu swihb", "jpujI swihb", "mUl mMqr"), rows(choices));
        assertEquals(List.of(false, true, true), highlighted(choices));

        tap(menu, choices, "AnMdu swihb");
        tap(menu, choices, "mUl mMqr");
        // A tap toggles a name: AnMdu swihb is now chosen and mUl mMqr is not.
        assertEquals(List.of(true, true, false), highlighted(choices));
        picker.getView().findViewById(R.id.btnOkay).performClick();
        idle();

        // Okay keeps the rows that are still chosen in their old order, keeps inqnym, which the
        // picker does not list, drops mUl mMqr and adds AnMdu swihb at the end. The result is
        // saved at once.
        List<String> expected = asList("jpujI swihb", "inqnym", "AnMdu swihb");
        assertEquals(expected, rows(list(menu)));
        assertEquals(expected, new SaveBani(menu).loadBaniList(TOP));
    }

    @Test
    public void withTheHindiFontThePickerStillShowsAndTogglesTheChosenBanis() {
        prefs().edit().putString(Prefs.FONT, "1").commit();
        Menu menu = startMenu().get();
        BaniPickerFragment picker = BaniPickerFragment.newInstance(
                new ArrayList<>(asList("mUl mMqr", "cOpeI swihb")), new ArrayList<>(asList("cOpeI swihb")));
        picker.show(menu.getFragmentManager(), "dialog");
        idle();
        ListView choices = picker.getView().findViewById(R.id.listView);

        // The chosen cOpeI swihb is the highlighted row, and it is listed first.
        assertEquals(List.of(true, false), highlighted(choices));
        tap(menu, choices, "cOpeI swihb");
        assertEquals(List.of(false, false), highlighted(choices));
    }

    @Test
    public void cancelInThePickerChangesNothing() {
        Menu menu = startMenu().get();
        overflow(menu, R.id.addBaniPopup);
        BaniPickerFragment picker = (BaniPickerFragment) menu.getFragmentManager().findFragmentByTag("dialog");
        tap(menu, picker.getView().findViewById(R.id.listView), "AnMdu swihb");
        picker.getView().findViewById(R.id.btnCancel).performClick();
        idle();

        // Cancel throws away the toggle, so the list keeps the properties order and nothing is
        // saved.
        assertEquals(asList("mUl mMqr", "jpujI swihb", "inqnym"), rows(list(menu)));
        assertFalse(new SaveBani(menu).doesBaniListExist(TOP));
    }

    private static List<Boolean> highlighted(ListView choices) {
        List<Boolean> result = new ArrayList<>();
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            // A chosen row gets a ColorDrawable as its background; this is what counts as
            // highlighted here.
            result.add(choices.getAdapter().getView(i, null, choices).getBackground() instanceof ColorDrawable);
        }
        return result;
    }

    @Test
    public void resetAsksAndYesBringsBackThePropertiesOrder() {
        SaveBani saveBani = new SaveBani(RuntimeEnvironment.getApplication());
        // The saved list is in an order other than the properties order, so the reset has
        // something to undo.
        saveBani.saveBaniList(TOP, new ArrayList<>(asList("inqnym", "mUl mMqr")));
        Menu menu = startMenu().get();

        overflow(menu, R.id.resetList);
        // The negative button keeps the saved order.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(asList("inqnym", "mUl mMqr"), rows(list(menu)));

        overflow(menu, R.id.resetList);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(asList("mUl mMqr", "jpujI swihb", "inqnym"), rows(list(menu)));
        // Yes restores the properties order and also deletes the saved list.
        assertFalse(saveBani.doesBaniListExist(TOP));
    }

    private static void clickDialogButton(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is checked so that the button clicked belongs to the reset dialog and not to
        // some other dialog.
        assertEquals("Revert all changes made to this list?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(which).performClick();
        idle();
    }
}
