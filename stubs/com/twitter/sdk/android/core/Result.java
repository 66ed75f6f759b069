// Stand-in for Twitter Kit 3.x (com.twitter.sdk.android:twitter-core / tweet-composer), which no
// registry serves any more (it lived only on jcenter). Only the members the app calls, done plainly.
package com.twitter.sdk.android.core;

/**
 * What a successful call hands back.
 */
public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
