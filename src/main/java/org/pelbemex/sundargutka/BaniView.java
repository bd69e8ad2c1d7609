/*
 * Displays one bani as HTML in a WebView. onCreate reads preferences in init, then initBani builds
 * the page once: it reads the bani asset and a stylesheet, fills the style placeholders through
 * getCSS, and the page is loaded with a base URL in the bani's asset folder. Anchor lines in the
 * asset become entries of jumpList, which the side drawer lists after its fixed Bookmark and
 * Restore entries. Picking an entry either saves or restores a scroll position in shared
 * preferences, or reloads the page at that anchor. The built HTML and jumpList go into the saved
 * state, so a recreated activity skips the asset read and scrolls back to the same fraction of the
 * page.
 */
package org.pelbemex.sundargutka;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class BaniView extends Activity {

    /**
     * Charset used both to decode the bani and CSS assets and as the encoding handed to the
     * WebView, so the two stay in agreement.
     */
    private static final String encoding = "Windows-1252";
    private static final String BANI_KEY = "bani";
    private static final String JUMP_LIST_KEY = "jump_list";

    private static final String PREF_VIEWED_BOOKMARK_MENU = "did_view_bookmark_menu";

    private static final long DAYS_AFTER_TO_SHOW_BOOKMARK_MENU = 60;
    private static final long MILLIS_IN_A_DAY = 1000 * 60 * 60 * 24;
    /**
     * Works out to 5,184,000,000 ms. MILLIS_IN_A_DAY is 86,400,000, which fits in int range, and
     * its product with 60 is taken in long arithmetic.
     */
    private static final long SHOW_BOOKMARK_AFTER_MILLIS = MILLIS_IN_A_DAY * DAYS_AFTER_TO_SHOW_BOOKMARK_MENU;

    private static final String CSS_BACKGROUND = "css_background_color";
    private static final String CSS_FONT_COLOR = "css_font_color";
    private static final String CSS_DARK_BACKGROUND = "#1a1a1a";
    private static final String CSS_WHITE_BACKGROUND = "#e9e9e9";


    /**
     * Placeholder text in the stylesheet that getCSS replaces with the selected font's file name
     * minus .ttf.
     */
    private static final String CSS_FONT = "insertfonthere";
    private static final String CSS_FONT_SIZE = "16pt";
    private static final int FONT_SPACING_SCALE = -120;

    private WebView webView;
    private int fontSize;

    private SharedPreferences getData;
    private boolean isHindi = false;
    private boolean fullScreenFlag, awakeFlag, darkModeFlag;

    private String baniName;
    private String baseURL;

    /**
     * Drawer entries. It starts with Bookmark and Restore from init, then gains one entry per
     * anchor line of the bani, with underscores turned into spaces.
     */
    private ArrayList<String> jumpList;

    // Lareevar mode
    private boolean isLareevar;
    private boolean autoScroll;

    // Vishram file (Yes/No)
    private boolean isFileColorVishram;

    // User's vishram mode
    private boolean isVishram;

    private String bani;
    private int scaledFontSize;

    private String humanReadableFontName;

    // Comma file
    private boolean isFileCommaVishram;

    // User's comma mode
    private boolean isCommaVishram;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init runs before setContentView and initBani because it reads the flags (dark mode,
        // vishram, comma) that the page build depends on, and it sets the window flags.
        init();

        setContentView(R.layout.web);

        baniName = getIntent().getStringExtra(BANI_KEY);
        // Relative references and anchors in the page resolve against this asset folder, one
        // folder per bani name.
        baseURL = "file:///android_asset/bani/" + baniName + "/";

        webView = (WebView) findViewById(R.id.web);

        // Change background color
        if (darkModeFlag) {
            webView.setBackgroundColor(Color.parseColor(CSS_DARK_BACKGROUND));
        }
        else {
            webView.setBackgroundColor(Color.parseColor(CSS_WHITE_BACKGROUND));
        }

        scaledFontSize = getScaledFontSize();

        webView.getSettings().setDefaultFontSize(scaledFontSize);

        setNaviMenuWidth();

        // savedInstanceState is only null when the activity was not restored
        if (savedInstanceState == null) {
            // On first creation the HTML is built from the assets. On recreation the finished HTML
            // and jump list come from the bundle written in onSaveInstanceState.
            initBani();
        } else {
            bani = savedInstanceState.getString(BANI_KEY);
            jumpList = savedInstanceState.getStringArrayList(JUMP_LIST_KEY);
        }

        // The HTML is passed inline. baseURL only supplies the location for relative links and
        // anchors.
        webView.loadDataWithBaseURL(baseURL, bani, null, encoding, null);

        initJumpToMenu();

        // Swallow long clicks
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView's own long-press
                // handling, such as text selection, does not start.
                return true;
            }
        });

    }

    @Override
    protected void onStart() {

        super.onStart();

        boolean shouldShowVishramIcon =
                (isFileColorVishram || isFileCommaVishram);

        if (shouldShowVishramIcon) {
            // Color vishrams
            if (isFileColorVishram) {

                if (isVishram) {
                } else {
                    if (isFileCommaVishram) {
                        if (isCommaVishram) {
                        } else {

                        }
                    }
                }

            } else if (isFileCommaVishram) { // Only comma vishrams

                if (isCommaVishram) {
                } else {

                }
            }
        }

        // Font size
        String humanReadableFont = Util.getFontSizeName(this);

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Builds the final page into bani: it reads the bani asset line by line, then the stylesheet,
     * and splices the styled CSS into an empty style tag. On an IOException the stack trace is
     * printed and whatever was read so far is used, which can be an empty page.
     */
    private void initBani() {

        StringBuffer baniBuffer = new StringBuffer("");
        StringBuffer cssBuffer = new StringBuffer("");
        try {

            InputStream baniStream = getAssets().open("bani/" + baniName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(baniStream, encoding));
            String line;

            // Is the comma file
            isFileCommaVishram = baniName.contains("comma");

            // The comma flag must be set before this loop, since it decides for each line whether
            // commas and semicolons are dropped.
            while ((line = reader.readLine()) != null) {

                // Append jump to list keys
                if (line.startsWith("<a n")) {
                    // An anchor line such as <a name="Part_2"></a> becomes Part_2 here and is
                    // listed as Part 2. JumpToClicked turns the space back into an underscore to
                    // rebuild the anchor name.
                    String temp = line.replace("\"></a>", "").replace("<a name=\"", "");
                    jumpList.add(temp.replace('_', ' '));
                }

                // Comma file
                else if (!isCommaVishram && isFileCommaVishram) {
                    // Runs only for a comma file when the user turned comma vishrams off. Anchor
                    // lines skip this branch because of the else, so their names are never
                    // altered.
                    line = line.replace(",", "");
                    if (line.contains(";")) {
                        // Drops a semicolon that follows a word and precedes a space: "sach; "
                        // becomes "sach ". The (?<!&) guard keeps entities such as "&nbsp; "
                        // intact.
                        line = line.replaceAll("(?<!&)\\b(\\w+); ", "$1 ");
                    }
                }

                baniBuffer.append(line + "\n");

            }

            // Color vishram file
            isFileColorVishram = baniName.contains("vishram");

            // The vishram stylesheet is used only for a vishram file with the user's vishram
            // setting on. Every other case, including a vishram file with the setting off, gets
            // the normal stylesheet.
            String cssFile = (isFileColorVishram && isVishram) ? "styles-vishram.css" : "styles-normal.css";

            reader.close();

            InputStream cssStream = getAssets().open("css/" + cssFile);
            reader = new BufferedReader(new InputStreamReader(cssStream, encoding));

            while ((line = reader.readLine()) != null) {
                cssBuffer.append(line + "\n");
            }
            reader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        bani = new String(baniBuffer);

        // getCSS must run before the isHindi test below, because getFontName, called inside it, is
        // what sets isHindi.
        String css = getCSS(cssBuffer);

        // Hindify it
        if (isHindi) {
            // This is applied after the CSS is built but before it is inserted, so the stylesheet
            // text never goes through hindify.
            bani = Util.hindify(bani);
        }

        // Insert breaks at ends
        bani = bani.replace("</body>", "<br><br><br><br></body>");

        // Insert the css
        bani = bani.replace("<style type=\"text/css\"></style>", "<style type=\"text/css\">" + css + "</style>");
    }

    /**
     * In landscape only, widens the drawer to 60% of the screen width, e.g. a 1920 px wide screen
     * gives 1152 px. In portrait the layout's own width stays.
     */
    private void setNaviMenuWidth() {
        // NaviMenu width
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            LinearLayout naviMenu = (LinearLayout) findViewById(R.id.naviDrawer);

            int width = getResources().getDisplayMetrics().widthPixels;

            int defWidth = (int) (width * .6);

            DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) naviMenu.getLayoutParams();

            params.width = defWidth;

            naviMenu.setLayoutParams(params);

        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

        return;
    }

    @Override
    protected void onDestroy() {

        //Auto-bookmarking
        boolean autoBookmarkSetting = (getData.getBoolean("autobookmark", true));

        // Auto-bookmark defaults to on, so leaving the activity saves the scroll position unless
        // the user disabled it. This runs before super.onDestroy, while webView is still set.
        if (autoBookmarkSetting) {
            bookmark(null);
        }

        super.onDestroy();

    }

    /**
     * Multiplies the app font size from Util by the system font scale and truncates, e.g. 16 at
     * scale 1.3 gives 20.8, returned as 20. It also caches the unscaled size in fontSize.
     */
    private int getScaledFontSize() {

        // Get user's font size setting
        float userFontSettings = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1.0f);

        // Get default system font size
        fontSize = Util.getFontSize(this);

        // Return scaled value according to user's system settings
        return (int) (fontSize * userFontSettings);

    }

    /**
     * Fills the stylesheet placeholders: font name, word spacing in lareevar mode, text and
     * background colours for dark or light mode, and left alignment when the alignment setting is
     * off. Each replace is a literal text match, so a setting only takes effect if the stylesheet
     * contains the exact string.
     */
    private String getCSS(StringBuffer buffer) {

        String css = new String(buffer);

        // Font:Based on user selected font
        css = css.replace(CSS_FONT, getFontName());

        // Colors used for four variations (dark, light, lareevar-dark, lareevar-light)
        isLareevar = getData.getBoolean("lareevarmode", false);

        // A negative word spacing of -0.38em draws adjacent words together. It applies only if the
        // CSS holds word-spacing:normal exactly.
        if (isLareevar) {
            // Lareevar mode
            css = css.replace("word-spacing:normal", "word-spacing:-0.38em;");
        }

        if (darkModeFlag) {
            css = css.replace(CSS_FONT_COLOR, "#bebebe").replace(CSS_BACKGROUND, CSS_DARK_BACKGROUND);
        } else {
            css = css.replace(CSS_FONT_COLOR, "#000000").replace(CSS_BACKGROUND, CSS_WHITE_BACKGROUND);
        }

        // Defaults to true, in which case the p.text rule is left as the stylesheet has it.
        boolean alignmentSetting = getData.getBoolean("alignment", true);

        // Alignment
        if (!alignmentSetting) {
            css = css.replace("p.text {", "p.text {" + "text-align:left; ");
        }

        return css;
    }

    /**
     * Loads preferences into fields and applies the full-screen and keep-screen-on window flags.
     * Fullscreen and both vishram settings default to on; dark mode and keep-awake default to off.
     */
    private void init() {

        // Init Preferences
        getData = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // Init font name
        humanReadableFontName = Util.getHumanReadableFontName(this);

        darkModeFlag = getData.getBoolean("darkMode", false);

        // Get settings
        awakeFlag = getData.getBoolean("awake", false);
        fullScreenFlag = getData.getBoolean("fullscreen",
                true);

        // Vishram flag
        isVishram = getData.getBoolean("vishraams", true);

        // Comma Vishram flag
        isCommaVishram = getData.getBoolean("commavishraams", true);

        // A fresh list is made on each creation, seeded with the two action entries that
        // JumpToClicked and CustomListAdapter recognise by their text.
        jumpList = new ArrayList<String>();
        jumpList.add("Bookmark");
        jumpList.add("Restore");

        // Full screen
        if (fullScreenFlag) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Screen awake?
        if (awakeFlag) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

    }

    /**
     * Fills the drawer ListView from jumpList. It refreshes the stored bookmark-menu time only if
     * more than 60 days have passed since that time, or if it was never set (default 0).
     */
    private void initJumpToMenu() {

        ListView jumpToMenu = (ListView) findViewById(R.id.jumpToMenu);

        CustomListAdapter adapter = new CustomListAdapter(this, R.layout.list, jumpList, false);

        jumpToMenu.setAdapter(adapter);

        jumpToMenu.setOnItemClickListener(new JumpToClicked());

        long currentTime = System.currentTimeMillis();

        long didViewBookmarkTime = getData.getLong(PREF_VIEWED_BOOKMARK_MENU, 0);

        long timeDifference = currentTime - didViewBookmarkTime;

        if (timeDifference > SHOW_BOOKMARK_AFTER_MILLIS) {

            getData.edit().putLong(PREF_VIEWED_BOOKMARK_MENU, currentTime).apply();

        }


    }

    /**
     * Returns the selected font file name without .ttf. As a side effect it sets isHindi when the
     * name contains hindi; it never clears it.
     */
    private String getFontName() {

        // Get the font full name
        String selectedFont = Util.getFontName(this);

        // Is a hindi font
        if (selectedFont.contains("hindi")) {
            isHindi = true;
        }

        return selectedFont.replace(".ttf", "");

    }

    /**
     * Stores the current vertical scroll offset in pixels under the bani name plus "bookmark", so
     * each bani keeps its own bookmark. v is not read, which lets onDestroy pass null.
     */
    public void bookmark(View v) {

        float bookMark = webView.getScrollY();

        SharedPreferences.Editor editor = getData.edit();
        editor.putFloat(baniName + "bookmark", bookMark);
        editor.apply();



    }

    /**
     * Reads the saved offset (0 if none was saved) and posts the scroll to the view's queue, so it
     * runs after work already queued on the view.
     */
    public void restore(View v) {

        final float bookMark = getData.getFloat(baniName + "bookmark", 0);

        webView.post(new Runnable() {
            public void run() {
                webView.scrollTo(0, (int) bookMark);
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the position as a fraction of content height, e.g. scrollY 1500 over height 6000
        // gives 0.25, so it survives a layout change such as rotation.
        float offset = (float) webView.getScrollY() / webView.getContentHeight();
        outState.putFloat("percentScroll", offset);
        // Saving the built HTML lets onCreate skip the asset read and CSS work on recreation.
        outState.putString(BANI_KEY, bani);
        outState.putStringArrayList(JUMP_LIST_KEY, jumpList);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        final float offset = savedInstanceState.getFloat("percentScroll");

        // Makes the restore scroll happen on the first page load only; later loads, such as jumps
        // to anchors, keep their own position.
        autoScroll = true;

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (autoScroll) {
                    autoScroll = false;

                    // Retry until the content has been laid out
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {

                        public void run() {
                            // Content height stays 0 until layout is done, so the check repeats
                            // every 50 ms until then. With 0.25 saved and a new height of 4000,
                            // the view scrolls to 1000.
                            int contentHeight = webView.getContentHeight();
                            if (contentHeight != 0) {
                                int scrollTo = (int) (offset * contentHeight);
                                webView.scrollTo(0, scrollTo);
                            } else {
                                handler.postDelayed(this, 50);
                            }
                        }
                    }, 50);

                }


            }
        });


    }

    /**
     * Reads the clicked row's text and turns spaces back into underscores. It then runs the
     * Bookmark or Restore action, or reloads the page at the matching anchor.
     */
    private class JumpToClicked implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            String jumpTo = ((TextView) view.findViewById(R.id.textView))
                    .getText().toString().replace(' ', '_');

            if (jumpTo.equalsIgnoreCase("Bookmark")) {
                bookmark(view);
            } else if (jumpTo.equalsIgnoreCase("Restore")) {
                restore(view);
            } else {
                // Reloads the same HTML with the anchor name as the base URL's fragment, pointing
                // the view at that named anchor.
                webView.loadDataWithBaseURL(baseURL + "#" + jumpTo, bani, null, encoding, null);
            }

        }

    }

}
