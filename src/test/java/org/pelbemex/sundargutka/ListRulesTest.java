/*
 * These tests check two list rules directly, without any screen: the saved-list storage and the
 * Gurmukhi comparator that the picker sorts with.
 */
package org.pelbemex.sundargutka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelbemex.sundargutka.BaniPickerFragment.GurmukhiComparator;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {

    @Test
    public void aSavedListOfMoreThanTenKeepsItsOrder() {
        ArrayList<String> names = new ArrayList<>();
        // The names run from "bwxI 12" down to "bwxI 1". With more than ten entries, an order
        // taken from text keys such as "10" coming before "2" would show up as a mismatch.
        for (int i = 12; i > 0; i--) {
            names.add("bwxI " + i);
        }
        SaveBani saveBani = new SaveBani(RuntimeEnvironment.getApplication());
        saveBani.saveBaniList("list", names);

        assertEquals(names, saveBani.loadBaniList("list"));
    }

    @Test
    public void gurmukhiOrderRanksAkharsAndSkipsVowelsAndOtherSigns() {
        GurmukhiComparator order = new GurmukhiComparator();

        assertTrue(order.compare("kIrqn", "gur") < 0);
        // The vowel sign U is skipped, so "kUg" compares g against k, and g ranks after k, as the
        // line above shows.
        assertTrue(order.compare("kUg", "kk") > 0);
        // The space and M are skipped too, so "k Mg" is ranked the same way as "kUg".
        assertTrue(order.compare("k Mg", "kk") > 0);
        List<String> names = new ArrayList<>(List.of("mUl", "AnMdu", "10", "2"));
        names.sort(order);
        // Names that start with digits sort before akhars, and digits are compared character by
        // character, so "10" comes before "2".
        assertEquals(List.of("10", "2", "AnMdu", "mUl"), names);
    }
}
