/*
 * Stand-in for Google Analytics' Tracker (not served by any registry): keeps the screen views
 * it is sent, in memory, and sends nothing.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
    private String screenName;
    public final List<String> screenViews = new ArrayList<>();

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        screenViews.add(screenName);
    }
}
