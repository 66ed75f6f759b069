// Stand-in for Twitter Kit 3.x (com.twitter.sdk.android:twitter-core / tweet-composer), which no
// registry serves any more (it lived only on jcenter). Only the members the app calls, done plainly.
package com.twitter.sdk.android.core;

/**
 * Holds the one session manager of the app. Unlike the real kit it needs no Twitter.initialize().
 */
public class TwitterCore {
    private static TwitterCore instance;
    private final SessionManager<TwitterSession> sessionManager = new SessionManager<TwitterSession>();

    public static synchronized TwitterCore getInstance() {
        if (instance == null) {
            instance = new TwitterCore();
        }
        return instance;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }
}
