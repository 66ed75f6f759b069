// Stand-in for Twitter Kit 3.x (com.twitter.sdk.android:twitter-core / tweet-composer), which no
// registry serves any more (it lived only on jcenter). Only the members the app calls, done plainly.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.twitter.sdk.android.core.TwitterSession;

/**
 * Tweet composer: shows who posts and the text, and a "Post" button that broadcasts
 * UPLOAD_SUCCESS to this app and closes the screen.
 */
public class ComposerActivity extends Activity {
    static final String EXTRA_USER = "EXTRA_USER";
    static final String EXTRA_TEXT = "EXTRA_TEXT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        TextView user = new TextView(this);
        user.setText("@" + getIntent().getStringExtra(EXTRA_USER));
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra(EXTRA_TEXT));
        Button post = new Button(this);
        post.setText("Post");
        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent done = new Intent(TweetUploadService.UPLOAD_SUCCESS);
                done.setPackage(getPackageName());
                sendBroadcast(done);
                finish();
            }
        });
        layout.addView(user);
        layout.addView(text);
        layout.addView(post);
        setContentView(layout);
    }

    /**
     * Builds the intent that opens the composer for a session with a text.
     */
    public static class Builder {
        private final Context context;
        private TwitterSession session;
        private String text = "";

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context;
        }

        public Builder session(TwitterSession session) {
            if (session == null) {
                throw new IllegalArgumentException("TwitterSession must not be null.");
            }
            this.session = session;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Intent createIntent() {
            if (session == null) {
                throw new IllegalStateException("Must set a TwitterSession.");
            }
            Intent intent = new Intent(context, ComposerActivity.class);
            intent.putExtra(EXTRA_USER, session.getUserName());
            intent.putExtra(EXTRA_TEXT, text);
            return intent;
        }
    }
}
