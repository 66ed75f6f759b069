/*
 * View holder callbacks for when an item is selected and later cleared.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();


    void onItemClear();
}
