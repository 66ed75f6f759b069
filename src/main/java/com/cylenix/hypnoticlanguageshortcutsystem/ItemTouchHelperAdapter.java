/*
 * Adapter callbacks for moving an item between positions and dismissing one.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
