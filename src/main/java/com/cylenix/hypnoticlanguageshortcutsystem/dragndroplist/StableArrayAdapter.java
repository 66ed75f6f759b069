package com.cylenix.hypnoticlanguageshortcutsystem.dragndroplist;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * ArrayAdapter of strings whose item ids stay with the strings, so a row keeps its id when the
 * list is reordered. The strings must be distinct.
 */
public class StableArrayAdapter extends ArrayAdapter<String> {

    private HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();

    public StableArrayAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
        for (int i = 0; i < objects.size(); ++i) {
            mIdMap.put(objects.get(i), i);
        }
    }

    @Override
    public long getItemId(int position) {
        if (position < 0 || position >= getCount()) {
            return AdapterView.INVALID_ROW_ID;
        }
        Integer id = mIdMap.get(getItem(position));
        return id == null ? AdapterView.INVALID_ROW_ID : id;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
