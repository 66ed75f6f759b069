package com.cylenix.hypnoticlanguageshortcutsystem.dragndroplist;

/**
 * Host callbacks: syncServer takes no arguments, and updateStatus receives a status code
 * (MyCardFlow_Activity.UPDATE_POSITION, DELETE_RECORD or CARD_DETAILS) and its data.
 */
public interface AdapterListener {
    void syncServer();
	void updateStatus(int status,Object data);

}
