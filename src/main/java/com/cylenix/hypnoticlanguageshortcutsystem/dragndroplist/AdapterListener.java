package com.cylenix.hypnoticlanguageshortcutsystem.dragndroplist;

/**
 * Host callbacks: syncServer takes no arguments, and updateStatus receives a list position and an
 * item.
 */
public interface AdapterListener {
    void syncServer();
	void updateStatus(int position,Object obj);

}
