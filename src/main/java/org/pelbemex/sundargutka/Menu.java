/*
 * Hosts the bani list fragment under the tag FRAG_TAG and handles its settings, add, reorder and
 * reset actions from a popup menu. The fragment is built from the section title, bani file name
 * and property map carried in the launching intent. initNewFrag records the section, file and
 * names list it is given. Any shared-preference change marks the activity for restart. On
 * returning, onRestart finishes it and relaunches it with its own intent, adding the current
 * section and file so the new instance can swap straight to that section.
 */
package org.pelbemex.sundargutka;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class Menu extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener,
        BaniPickerFragment.BaniPickerListener, PopupMenu.OnMenuItemClickListener {

    /**
     * Same string as BaniView's BANI_KEY.
     */
    public static final String FILENAME_EXTRA = "bani";
    public static final String SECTION_EXTRA = "title";

    /*****
     * Added to restore current title and current bani in the event of a
     * fragment swap and activity restart
     *****/
    public static final String RESTARTED_FILENAME_EXTRA = "bani_restarted";
    public static final String RESTARTED_SECTION_EXTRA = "title_restarted";
    public static final String ACTIVITY_RESTARTED = "activity_restarted";

    public static final String FRAG_TAG = "frag_tag";

    /**
     * Map received as the properties_file extra. Entries whose values end in .properties are left
     * out of the add-bani choices, and the other keys become names once underscores are turned
     * into spaces.
     */
    private HashMap<String, String> baniMasterList;

    /**
     * Set by onSharedPreferenceChanged and acted on in onRestart, so a settings change takes
     * effect when the user comes back to this activity.
     */
    private boolean restartActivity = false;

    private static final int SETTINGS = 1001;

    //Reference to the current section
    private String section;

    // Reference to current bani. Used for context menu item clicks
    private String fileName;

    private boolean reorderItemsFlag = false;

    /**
     * List received in initNewFrag; onOkayClicked edits this same object in place.
     */
    private ArrayList<String> baniNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Get the theme
        getNewTheme();

        // The theme was set before super.onCreate and setContentView, so it applies to every view
        // inflated here.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.menu);

        // Registered here and unregistered in onDestroy, so changes made while Prefs is open are
        // heard as long as this activity is alive.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);

        Intent intent = getIntent();

        String title = intent.getStringExtra(SECTION_EXTRA);
        String bani = getIntent().getStringExtra(FILENAME_EXTRA);

        baniMasterList = (HashMap<String, String>) intent.getSerializableExtra("properties_file");

        // Only init the fragment on the first creation
        if (savedInstanceState != null) {
            // On recreation the fragment manager restores the existing fragment, so adding another
            // would put two in the frame.
            return;
        }

        // Add the fragment to the 'baniListFrame' layout
        FragmentTransaction trans = getFragmentManager().beginTransaction();

        BaniListFragment baniFrag = BaniListFragment.newInstance(this, title, bani, baniMasterList);

        trans.add(R.id.baniListFrame, baniFrag, FRAG_TAG);
        trans.commit();



        //This activity was restarted, swap if needed
        restartActivity = false;

        // Set by onRestart of the previous instance, along with the section and file it was
        // showing.
        boolean activityDidRestart = intent.getBooleanExtra(ACTIVITY_RESTARTED, false);

        //Swap fragment in case of preference change where section/bani has changed
        if (activityDidRestart) {

            //Means it was swapped to this section already
            //Reset it in the intent
            intent.putExtra(ACTIVITY_RESTARTED, false);

            // If the previous instance had moved to another section, swap to it with the quick
            // fade so the change looks in place. No swap is needed when that section matches the
            // intent's own title.
            String newSection = intent.getStringExtra(RESTARTED_SECTION_EXTRA);

            if (!title.equals(newSection)) {

                String newFilename = intent.getStringExtra(RESTARTED_FILENAME_EXTRA);

                swapFrag(newSection, newFilename, true);

            }

        }

    }

    /**
     * Updates the title and stores the section, file name and names list. These feed the restart
     * extras in onRestart and the add-bani picker.
     */
    public void initNewFrag(String title, String fileName, ArrayList<String> baniNames) {

        setCustomTitle(title);

        this.baniNames = baniNames;
        this.section = title;
        this.fileName = fileName;

    }

    /**
     * Replaces the fragment in baniListFrame under the same FRAG_TAG, so later lookups find the
     * new one. The change goes on the back stack, so Back returns to the previous section.
     */
    public void swapFrag(String sectionTitle, String filename, boolean isRestarting) {

        FragmentTransaction trans = getFragmentManager().beginTransaction();

        BaniListFragment frag = BaniListFragment.newInstance(this, sectionTitle, filename, baniMasterList);

        // Use the 'in-place' animation if we are swapping because the activity restarted
        if (isRestarting) {

            // The arguments are the enter, exit, pop-enter and pop-exit animations; only the first
            // two differ between the two cases.
            trans.setCustomAnimations(R.animator.quick_fade_in, R.animator.quick_fade_out, R.animator.enter_from_left,
                    R.animator.exit_to_right);

        }
        // Use the side animation otherwise
        else {

            trans.setCustomAnimations(R.animator.enter_right, R.animator.exit_to_left, R.animator.enter_from_left,
                    R.animator.exit_to_right);

        }

        trans.replace(R.id.baniListFrame, frag, FRAG_TAG);

        // Add the transaction to the back stack
        trans.addToBackStack(null);

        // Commit the transaction
        trans.commit();

    }

    /**
     * Picks the dark or light app theme from the darkMode preference; the default is light.
     */
    public void getNewTheme() {

        SharedPreferences getData = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // Get the theme
        boolean isDarkTheme = getData.getBoolean("darkMode", false);

        if (isDarkTheme) {
            setTheme(R.style.AppThemeDark);
        } else {
            setTheme(R.style.AppTheme);
        }


    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        // SETTINGS (1001) is the id matched in onOptionsItemSelected.
        menu.add(0, SETTINGS, 0, R.string.action_settings);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == SETTINGS) {

            Intent intent = new Intent(this,
                    Prefs.class);

            // Brings an existing Prefs activity to the front instead of stacking a second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);

            return true;

        } else {

            return super.onOptionsItemSelected(item);

        }

    }

    /**
     * Same launch as the options-menu entry, used from the popup menu.
     */
    public void onSettingsClick() {

        Intent intent = new Intent(this,
                Prefs.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);

    }

    /**
     * Shows the popup anchored to the clicked view; choices arrive in onMenuItemClick.
     */
    public void onOverFlowClick(View v) {

       PopupMenu popMenu = new PopupMenu(this, v);
       popMenu.inflate(R.menu.popup);

        popMenu.setOnMenuItemClickListener(this);

        // Show menu
        popMenu.show();

    }

    /**
     * Turns on reorder mode only if the list fragment is present; onStop turns it off again.
     */
    public void onReorderClick() {

        BaniListFragment baniListFragment = (BaniListFragment) getFragmentManager().findFragmentByTag(FRAG_TAG);

        if (baniListFragment != null) {
            baniListFragment.showHideReorderIcon(true);
            reorderItemsFlag = true;
        }

    }

    public void onResetListClick() {

        // Show the dialog box
        MyAlertDialogFragment dialog = MyAlertDialogFragment
                .newInstance();

        dialog.show(getFragmentManager(), "dialog");

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // Any key counts, so every settings change triggers the relaunch in onRestart.
        restartActivity = true;

    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Calls finish, then starts the same Intent object again. The extras added below carry the
        // current section and file to the new instance, which reads them in onCreate.
        if (restartActivity) {

            finish();

            Intent newActivity = getIntent();

            newActivity.putExtra(ACTIVITY_RESTARTED, true);
            newActivity.putExtra(RESTARTED_FILENAME_EXTRA, fileName);
            newActivity.putExtra(RESTARTED_SECTION_EXTRA, section);

            startActivity(newActivity);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        PreferenceManager.getDefaultSharedPreferences(this)
                .unregisterOnSharedPreferenceChangeListener(this);

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Leaving the screen ends reorder mode and hides the handles.
        if (reorderItemsFlag) {

            reorderItemsFlag = false;

            BaniListFragment baniListFragment = (BaniListFragment) getFragmentManager().findFragmentByTag(FRAG_TAG);

            if (baniListFragment != null ) {
                baniListFragment.showHideReorderIcon(false);
            }

        }

    }

    /**
     * Yes/No dialog confirming a reset. Yes finds the list fragment by FRAG_TAG and calls
     * resetBaniList; No only closes the dialog.
     */
    public static class MyAlertDialogFragment extends DialogFragment {

        public static MyAlertDialogFragment newInstance() {

            MyAlertDialogFragment frag = new MyAlertDialogFragment();
            Bundle args = new Bundle();
            frag.setArguments(args);

            return frag;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Set the dialog text

            return new AlertDialog.Builder(getActivity())
                    .setMessage("Revert all changes made to this list?")
                    // Set the dialog button
                    .setPositiveButton("Yes",

                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    BaniListFragment baniListFragment
                                            = (BaniListFragment) getFragmentManager().findFragmentByTag(FRAG_TAG);

                                    if (baniListFragment != null) {
                                        baniListFragment.resetBaniList();
                                    }

                                }
                            }).setNegativeButton("No", null).create();
        }

    }

    /**
     * Sets the custom title.
     *
     * @param sectionName
     *          - The section name
     */
    private void setCustomTitle(String sectionName) {
        // The text view
        TextView titleView = (TextView) findViewById(R.id.titleTextView);

        titleView.setText(sectionName);

        // The title is drawn 5 larger than the list font size from Util. It uses the bold Gurmukhi
        // font unless a Hindi font is selected.
        titleView.setTextSize(Util.getFontSize(this) + 5);

        String font = Util.getFontName(this);

        // Not a hindi font
        if (!font.contains("hindi")) {
            titleView.setTypeface(Util.getGurmukhiFontBold(this));
        } else {
            titleView.setTypeface(Util.getFont(this));
        }

    }

    public void onAddBaniButtonClick() {

        ArrayList<String> allBaniNames = new ArrayList<>();

        // A copy, so the picker works on its own list of the currently chosen names.
        ArrayList<String> selectables = new ArrayList<>(baniNames);

        for (String key : baniMasterList.keySet()) {
            // Values ending in .properties are skipped. Keys have underscores turned into spaces,
            // e.g. Some_Name becomes Some Name.
            if (!(baniMasterList.get(key).endsWith(".properties"))) {

                allBaniNames.add(key.replace('_', ' '));

            }

        }

        BaniPickerFragment frag = BaniPickerFragment.newInstance(allBaniNames, selectables);

        frag.show(getFragmentManager(), "dialog");

    }

    /**
     * Merges the picker's choice into baniNames in place: names no longer chosen are removed, kept
     * ones stay in their positions, and new ones are appended in set order. E.g. [A, B, C] with
     * the choice {B, D} becomes [B, D]. As a side effect, already-listed names are removed from
     * the passed set.
     */
    @Override
    public void onOkayClicked(Set<String> selectables) {

        // Items removed from the list
        ArrayList<String> unselectables = new ArrayList<>();

        // Loop through list
        for (Iterator<String> it = baniNames.iterator(); it.hasNext(); ) {

            String bani = it.next();

            // No longer selected
            if (!selectables.contains(bani)) {

                // Remove from list
                it.remove();
                unselectables.add(bani);

            }

            // Already in the list
            else {
                selectables.remove(bani);
            }

        }

        // Add all the newly selected items to the list
        baniNames.addAll(selectables);

        BaniListFragment baniListFragment
                = (BaniListFragment) getFragmentManager().findFragmentByTag(FRAG_TAG);

        if (baniListFragment != null) {
            // Tells the fragment the list changed and has it saved.
            baniListFragment.notifyDataSetChangedAndSave();
        }

    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.settingsPopup:
                onSettingsClick();
                return true;

            case R.id.addBaniPopup:
                onAddBaniButtonClick();
                return true;

            case R.id.reorderPopup:
                onReorderClick();
                return true;

            case R.id.resetList:
                onResetListClick();
                return true;

        }

        // Unknown ids return false, so the event is not consumed.
        return false;
    }


}
