package org.pelbemex.sundargutka;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Saving and loading Bani Order Lists
 */
public class SaveBani {

    private static final String BANI_LIST_PREFS = "banilistprefs";
    private static final String VERSION_KEY = "version_key";
    private static final int VERSION = 0;

    private SharedPreferences prefs;

    public SaveBani(Context context) {
        this.prefs = context.getSharedPreferences(BANI_LIST_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Save the new Bani Order list
     * @param name Name of the list
     * @param baniList Bani list to save
     */
    public void saveBaniList(String name, ArrayList<String> baniList) {
        // Works on a copy so the caller's list does not get the order prefixes.
        ArrayList<String> listClone = new ArrayList<>(baniList);

        // Prepend the order to the item
        prependOrder(listClone);

        // Now update the preference
        Set<String> set = new HashSet<>(listClone);
        prefs.edit().putStringSet(name, set).putInt(VERSION_KEY, VERSION).apply();
    }

    /**
     * Remove a custom bani list
     * @param name Name of the list
     */
    public void resetBaniList(String name) {
        prefs.edit().remove(name).putInt(VERSION_KEY, VERSION).apply();
    }

    /**
     * Load the bani list matching the name
     * @param name Name of the list
     * @return Loaded list
     */
    public ArrayList<String> loadBaniList(String name) {
        // A missing name yields an empty set and so an empty list.
        Set<String> set = prefs.getStringSet(name, new HashSet<String>());
        // Sorting on the two-digit prefix restores the saved order.
        ArrayList<String> list = Util.asSortedList(set);

        trimOrder(list);

        return list;
    }

    public boolean doesBaniListExist(String name) {
        // True even when an empty list was saved.
        return prefs.contains(name);
    }

    /**
     * Prepend the order to the item so that the items get loaded from the
     * HashSet in the correct order.
     * @param list Bani Order List
     */
    private void prependOrder(ArrayList<String> list) {
        DecimalFormat df = new DecimalFormat("00");
        for (int i = 0; i < list.size(); i++) {
            // Index 3 with "Japji" becomes "03Japji". Lists must stay under 100 items so every
            // prefix is exactly two digits, matching trimOrder.
            list.set(i, df.format(i) + list.get(i));
        }
    }

    /**
     * Trim the order off the list and return the rows
     * to their original state. Assumes the format `00<row>`,
     * where the order is padded to take up two chars. For example, the first
     * row should be <row> prepended with `00`.
     * @param list Bani Order List
     */
    private void trimOrder(ArrayList<String> list) {
        for (int i = 0; i < list.size(); i++) {
            // Strips exactly the two prefix characters added by prependOrder.
            String trimmed = list.get(i).substring(2);
            list.set(i, trimmed);
        }
    }
}
