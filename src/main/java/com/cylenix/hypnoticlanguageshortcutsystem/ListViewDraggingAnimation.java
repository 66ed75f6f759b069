/*
 * Activity that shows a DynamicListView of the strings in Cheeses.sCheeseStrings, one item per
 * row, with single-choice selection. The same ArrayList object is given to both the adapter and
 * the list view.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.cylenix.hypnoticlanguageshortcutsystem.dragndroplist.Cheeses;
import com.cylenix.hypnoticlanguageshortcutsystem.dragndroplist.DynamicListView;
import com.cylenix.hypnoticlanguageshortcutsystem.dragndroplist.StableArrayAdapter;

import java.util.ArrayList;

public class ListViewDraggingAnimation extends Activity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view);

        ArrayList<String> mCheeseList = new ArrayList<>();

        // Builds a growable ArrayList from the static array, so the array itself is not the list
        // handed to the adapter and view.
        for (int i = 0; i < Cheeses.sCheeseStrings.length; ++i) {
            //Create the list items for first time.
            mCheeseList.add(Cheeses.sCheeseStrings[i]);

        }

        StableArrayAdapter adapter = new StableArrayAdapter(this, R.layout.text_view, mCheeseList);
        DynamicListView listView = (DynamicListView) findViewById(R.id.listview);
        listView.setCheeseList(mCheeseList);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }
}
