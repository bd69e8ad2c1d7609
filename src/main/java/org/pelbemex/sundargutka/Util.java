/*
 * Static helpers shared by the screens. The font and text-size getters each reread the default
 * SharedPreferences and parse the stored string as an index into a resource array. Other helpers
 * load typefaces and UTF-8 properties files from assets, rewrite text through a fixed chain of
 * replacements, sort a copy of a collection, and describe the screen orientation and size as
 * English words. The font index chooses from both font_name and fontlist, and the size index
 * chooses from both font_size and list, so each pair of arrays must stay in the same order.
 */
package org.pelbemex.sundargutka;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Properties;

/**
 * Utility methods used by the SundarGutka app
 *
 */
public class Util {

    public static int getFontSize(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // With the default "2", the result is font_size[2]. A stored value that is not a number,
        // or is past the array's end, throws.
        int fontSizeIndex = Integer.parseInt(prefs.getString(Prefs.TEXT_SIZE, Prefs.TEXT_SIZE_DEFAULT));
        int fontSizes[] = context.getResources().getIntArray(R.array.font_size);

        return fontSizes[fontSizeIndex];
    }

    public static Typeface getFont(Context context) {
        // Font files are looked up under the assets fonts folder by the name from font_name.
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + getFontName(context));
    }

    public static String getFontName(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int fontsIndex = Integer.parseInt(prefs.getString(Prefs.FONT, Prefs.FONT_DEFAULT));
        String fonts[] = context.getResources().getStringArray(R.array.font_name);

        return fonts[fontsIndex];
    }

    public static Typeface getGurmukhiFontBold(Context context) {
        // Always the same heavy face, whatever the font preference says.
        return Typeface.createFromAsset(context.getAssets(), "fonts/gurbaniakhar_heavy.ttf");
    }

    public static String getHumanReadableFontName(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int fontsIndex = Integer.parseInt(prefs.getString(Prefs.FONT, Prefs.FONT_DEFAULT));
        // Same index as getFontName, but it reads the display label instead of the file name.
        String fonts[] = context.getResources().getStringArray(R.array.fontlist);
        return fonts[fontsIndex];
    }

    public static String getFontSizeName(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int fontSizeIndex = Integer.parseInt(prefs.getString(Prefs.TEXT_SIZE, Prefs.TEXT_SIZE_DEFAULT));
        // Label for the same index that getFontSize uses with font_size.
        String fontSizes[] = context.getResources().getStringArray(R.array.list);
        return fontSizes[fontSizeIndex];
    }

    /**
     * This function loads properties from the passed in filename in the assets folder
     * @param context Appliation context used to find the assets folder
     * @param filename Name of properties file to load
     * @return Properties object
     */
    public static Properties loadProperties(Context context, String filename) {
        // Never returns null: when opening or reading fails, the trace is printed and whatever had
        // loaded so far (possibly nothing) is returned.
        Properties properties = new Properties();

        InputStream in = null;
        try {
            in = context.getAssets().open(filename);
            // Reading through a UTF-8 reader avoids Properties.load(InputStream), which decodes as
            // ISO-8859-1.
            InputStreamReader inputReader = new InputStreamReader(in, "UTF-8");
            properties.load(inputReader);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the asset stream also releases the reader built on it.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return properties;
    }

    /**
     * Each replace runs over the whole result of the one before, so order matters. "E" becomes
     * "Ao" before "ey" becomes "E", so an input of "ey" ends as "E" and not "Ao". Likewise "AY"
     * becomes "Ey" only after the "ey" rule has run, so that new "ey" stays.
     */
    public static String hindify(String input) {
        // "&gt;" is removed before "&gt" so its semicolon does not remain behind.
        String output = input.replace("&gt;", "").replace("&gt", "");
        output = output.replace("au", "a");
        output = output.replace("ie", "e");

        output = output.replace("E", "Ao");
        output = output.replace("ey", "E");
        output = output.replace("AY", "Ey");

        output = output.replace("aU", "&aring;");
        output = output.replace("eI", "e&eacute;");

        output = output.replace("`", "~");
        output = output.replace("rU", "}");
        output = output.replace("ru", "{");
        output = output.replace("&Icirc;", "X");
        output = output.replace("&#64;", "");
        return output;
    }

    /**
     * Converts the given collection into sorted `ArrayList`
     * @param c Collection to convert
     * @param <T> Type of objects (extend `Comparable` interface)
     * @return Sorted list
     */
    public static <T extends Comparable<? super T>> ArrayList<T> asSortedList(Collection<T> c) {
        // Sorts a copy by natural order, leaving the input untouched. SaveBani.loadBaniList
        // depends on this: string order puts "00a", "01b", "10c" in their saved order while
        // indices stay two digits.
        ArrayList<T> list = new ArrayList<T>(c);

        Collections.sort(list);

        return list;
    }

    public static String getOrientationString(Context context) {
        String description;
        // Any value other than landscape or portrait, such as undefined, gives "Other".
        switch (context.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                description = "Landscape";
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                description = "Portrait";
                break;
            default:
                description = "Other";
                break;
        }
        return description;
    }

    public static String screenSize(Context context) {
        String description;
        // The mask keeps only the size bits, because screenLayout also packs other layout flags.
        // An undefined size gives "Other".
        switch (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                description = "Small";
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                description = "Normal";
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                description = "Large";
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                description = "Extra Large";
                break;
            default:
                description = "Other";
                break;
        }
        return description;
    }
}
