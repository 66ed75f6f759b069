package com.cylenix.hypnoticlanguageshortcutsystem.dragndroplist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cylenix.hypnoticlanguageshortcutsystem.CardDetails_First;

import java.util.ArrayList;
import java.util.List;

public class DragNDropBaseAdapter extends BaseAdapter implements DragNDropAdapter{

	/**
	 * This class is a Simple implementation of DragNDropAdapter,however,
	 * 	user must match data model to position of list item.
	 * 
	 *	And so, the List which return this DragNDropBaseAdapters must have a mPosition array.
	 */
 
	protected List<CardDetails_First> objects;
	protected int textViewResourceId;
	protected int mDragHandler = 0;
	
	/**
	 * mPosition[displayed slot] holds an index into dataList and is always a permutation of
	 * 0..size-1.
	 */
	protected int[] mPosition;	
    protected ArrayList<?> dataList;
	
	public DragNDropBaseAdapter(Context context, ArrayList<?> objects, int textViewResourceId, int dragHandlerId) {
		super();
	
		mDragHandler = dragHandlerId;
        dataList = objects;

        // The order starts as identity: for three items, {0,1,2}.
        setup(dataList.size());
		
	}

	private void setup(int length){
		mPosition = new int[length];
		
		for(int i = 0 ; i < mPosition.length ; i++){
			mPosition[i] = i;
		}
	}
	
	public View getDropDownView(int position, View convertView,ViewGroup parent) {
		return super.getDropDownView(mPosition[position], convertView, parent);
	}
	
	public Object getItem(int position) {
        return dataList.get(mPosition[position]);
	}

	public int getItemViewType(int position) {
		return super.getItemViewType(mPosition[position]);
	}

	/**
	 * The id is the data index, so it stays with the item while the item moves.
	 */
	public long getItemId(int position) {
		return mPosition[position];
	}

	/**
	 * This returns no view, so subclasses must override it.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		return null;
	}

	public boolean isEnabled(int position) {
		return super.isEnabled(mPosition[position]);
	}

	public void onItemDrag(DragNDropListView parent, 
							View view, int position, long id) {
	}


	/**
	 * onItemDrop method simply changes mPosition array.
	 * After method execution, array of mPosition must be like this. 
	 * 	
	 * ex.) there are 5 items A,B,C,D and E, and drags A(mPosition 0) to D(mPosition 3).
	 * mPosition[] = {1,2,3,0,4}
	 */
	public void onItemDrop(DragNDropListView parent,
							View view, int startPosition,
							int endPosition, long id) {
		// The list's positions count its header rows; mPosition's slots do not.
		startPosition -= parent.getHeaderViewsCount();
		endPosition -= parent.getHeaderViewsCount();
		// Example of dragging up from 3 to 1 on {0,1,2,3,4}: 3 is saved, slots 3..2 shift down by
		// one, and the result is {0,3,1,2,4}.
		int position = mPosition[startPosition];
		
		if(startPosition < endPosition){			
			for(int i = startPosition;i < endPosition;i++){
				mPosition[i] = mPosition[i+1];
			}				
		}else if(endPosition < startPosition){
			for(int i = startPosition;i > endPosition;i--){
				mPosition[i] = mPosition[i-1];
			}
		}
		
		// When startPosition equals endPosition, the value is written back and nothing moves.
		mPosition[endPosition] = position;
	}

	/**
	 * This count must equal mPosition.length. After changing dataList, call notifyDataSetChanged,
	 * or lookups can index past the array.
	 */
	public int getCount() {
        return dataList.size();
	}

	/**
	 * This resets the order to identity and discards any dragged order not already applied to
	 * dataList itself.
	 */
	public void notifyDataSetChanged() {
		setup(dataList.size());
		super.notifyDataSetChanged();
	}

	public int getDragHandler() {
		return mDragHandler;
	}
}
