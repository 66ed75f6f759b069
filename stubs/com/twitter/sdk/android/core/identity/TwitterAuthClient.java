// Stand-in for Twitter Kit 3.x (com.twitter.sdk.android:twitter-core / tweet-composer), which no
// registry serves any more (it lived only on jcenter). Only the members the app calls, done plainly.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.os.Build;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Signs the device's user in at once (there is no Twitter to ask): the session becomes the
 * active one and is handed to the callback.
 */
public class TwitterAuthClient {

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        if (activity == null || activity.isFinishing()) {
            callback.failure(new TwitterException("Cannot authorize, activity is finishing."));
            return;
        }
        TwitterSession session = new TwitterSession(Build.MODEL + " user");
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        callback.success(new Result<TwitterSession>(session));
    }

    /**
     * The real kit finishes its login screen's result here; this one has no login screen, so
     * authorize has already answered.
     */
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
    }
}
