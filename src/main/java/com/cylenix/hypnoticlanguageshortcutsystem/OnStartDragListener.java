package com.cylenix.hypnoticlanguageshortcutsystem;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {

	/*
	 * Called when a view is requesting a start of a drag. 
	 */
	public void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
