// Stand-in for Twitter Kit 3.x (com.twitter.sdk.android:twitter-core / tweet-composer), which no
// registry serves any more (it lived only on jcenter). Only the members the app calls, done plainly.
package com.twitter.sdk.android.core;

/**
 * Result of an asynchronous kit call: exactly one of the two methods is called.
 */
public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
