package org.pelbemex.sundargutka.draggablelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A ListView whose rows can be put in a new order: a long press picks a row up, dragging it over
 * its neighbours swaps it with them in the list given to setListElements, and releasing drops it.
 */
public class DynamicListView extends ListView {

    private ArrayList<String> listElements;

    // Position of the row being dragged, or INVALID_POSITION when no row is picked up
    private int draggedPosition = INVALID_POSITION;

    private boolean orderChanged = false;

    public DynamicListView(Context context) {
        this(context, null);
    }

    public DynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                draggedPosition = position;
                return true;
            }
        });
    }

    public void setListElements(ArrayList<String> listElements) {
        this.listElements = listElements;
        orderChanged = false;
    }

    /**
     * @return whether a drag changed the order since the list was set
     */
    public boolean didOrderChange() {
        return orderChanged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (draggedPosition == INVALID_POSITION) {
            return super.onTouchEvent(event);
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition((int) event.getX(), (int) event.getY());

                if (position != INVALID_POSITION && position != draggedPosition) {
                    // The row passes each neighbour on its way, swapping with it
                    while (draggedPosition != position) {
                        int next = draggedPosition + (position > draggedPosition ? 1 : -1);
                        Collections.swap(listElements, draggedPosition, next);
                        draggedPosition = next;
                    }
                    orderChanged = true;
                    ((BaseAdapter) getAdapter()).notifyDataSetChanged();
                }
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                draggedPosition = INVALID_POSITION;
                return super.onTouchEvent(event);

            default:
                return true;
        }
    }
}
