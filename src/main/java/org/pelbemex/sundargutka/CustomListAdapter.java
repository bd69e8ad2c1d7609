/*
 * Adapter that draws each string of a list into a row layout using the app's chosen font and size.
 * The Bookmark and Restore rows keep the default typeface; other rows use the selected font. With
 * a Hindi font, the text shown is converted and the unconverted text is kept as the view tag. The
 * reorder handle is shown or hidden on every row according to setShowReorderIcon.
 */
package org.pelbemex.sundargutka;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.pelbemex.sundargutka.draggablelistview.StableArrayAdapter;

public class CustomListAdapter extends StableArrayAdapter {

    private Context mContext;

    private int layoutId;

    private Typeface tf;

    private String fontName;

    private float fontSize;

    private boolean isMenu;

    /**
     * The same list passed to the parent adapter, read by position in getView.
     */
    private List<String> items;

    private boolean showReorderIcon = false;

    public CustomListAdapter(Context context, int layoutId, List<String> items, boolean menu) {

        super(context, layoutId, items);

        mContext = context;
        this.layoutId = layoutId;
        this.items = items;
        this.isMenu = menu;

        tf = Util.getFont(context);

        fontName = Util.getFontName(context);

        // Font and size are read only once, here, so a later settings change needs a new adapter.
        fontSize = Util.getFontSize(mContext);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Reuses a recycled row when one is given; the typeface, text and size below are set on
        // every call.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutId, null);
        }

        //Reorder icon
        View ivReorderIcon =  convertView.findViewById(R.id.ivReorderIcon);

        // Layouts without the handle return null here and are left alone. A change from
        // setShowReorderIcon appears when rows are next drawn.
        if (ivReorderIcon != null) {

            if (showReorderIcon) {
                ivReorderIcon.setVisibility(View.VISIBLE);
            } else {
                ivReorderIcon.setVisibility(View.GONE);
            }

        }


        TextView tv = (TextView) convertView.findViewById(R.id.textView);

        // Don't set height/ellipses/lines if this is a menu
        if (!isMenu) {

            tv.setMaxLines(1);
            tv.setEllipsize(TextUtils.TruncateAt.END);

        }

        String text = items.get(position);

        boolean isFunction = (text.equalsIgnoreCase("Bookmark") || text.equalsIgnoreCase("Restore"));

        if (isFunction) {
            tv.setTypeface(Typeface.DEFAULT);
        } else {
            tv.setTypeface(tf);

            // Hindi!
            if (fontName.contains("hindi")) {
                tv.setTag(text);
                text = Util.hindify(text);
            }
        }


        // Html.fromHtml parses the text, so entities or tags in an item are rendered rather than
        // shown literally.
        tv.setText(Html.fromHtml(text));

        tv.setTextSize(fontSize);

        return convertView;

    }

    public void setShowReorderIcon(boolean showReorderIcon) {
        this.showReorderIcon = showReorderIcon;
    }



}
