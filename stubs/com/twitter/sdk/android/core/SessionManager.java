// Stand-in for Twitter Kit 3.x (com.twitter.sdk.android:twitter-core / tweet-composer), which no
// registry serves any more (it lived only on jcenter). Only the members the app calls, done plainly.
package com.twitter.sdk.android.core;

/**
 * Keeps the session the last authorize handed back; null until then.
 */
public class SessionManager<T> {
    private T activeSession;

    public T getActiveSession() {
        return activeSession;
    }

    public void setActiveSession(T session) {
        activeSession = session;
    }
}
