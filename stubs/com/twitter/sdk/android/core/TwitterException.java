// Stand-in for Twitter Kit 3.x (com.twitter.sdk.android:twitter-core / tweet-composer), which no
// registry serves any more (it lived only on jcenter). Only the members the app calls, done plainly.
package com.twitter.sdk.android.core;

/**
 * Why a kit call failed.
 */
public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
