package org.pelbemex.sundargutka.draggablelistview;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * An ArrayAdapter over the caller's own list whose item ids stay with a row's text, so a row keeps
 * its id while DynamicListView moves it. Call generateIds() after the list changed.
 */
public class StableArrayAdapter extends ArrayAdapter<String> {

    private static final int INVALID_ID = -1;

    private List<String> items;

    private HashMap<String, Integer> idMap = new HashMap<>();

    public StableArrayAdapter(Context context, int layoutId, List<String> items) {
        super(context, layoutId, items);
        this.items = items;
        generateIds();
    }

    public void generateIds() {
        idMap.clear();
        for (int i = 0; i < items.size(); i++) {
            idMap.put(items.get(i), i);
        }
    }

    @Override
    public long getItemId(int position) {
        Integer id = idMap.get(getItem(position));
        return id == null ? INVALID_ID : id;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
