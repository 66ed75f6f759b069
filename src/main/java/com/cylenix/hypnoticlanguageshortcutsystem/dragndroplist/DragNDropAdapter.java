package com.cylenix.hypnoticlanguageshortcutsystem.dragndroplist;

import android.widget.ListAdapter;

/**
 * If some ListAdapter want to use DragNDropBaseAdapter, 
 * make sure to implements this interface.
 * Or if some ListAdapter just want to be recieved notification on drag and drop,
 * implements this interface.
 *
 */
public interface DragNDropAdapter extends ListAdapter, DragNDropListView.OnItemDragNDropListener{
	
	/**
	 * @return An android:id of a handler on each list item (optional).
	 */
	public int getDragHandler();
	
}
