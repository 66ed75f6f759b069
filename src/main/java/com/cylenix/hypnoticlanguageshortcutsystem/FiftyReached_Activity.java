/*
 * Shows a screen with two actions: the cross closes it, and the other image opens Shuffle_Activity
 * and finishes this screen. Either way, this screen does not stay on the back stack.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class FiftyReached_Activity extends Activity {
    ImageView imageViewCross,imageView3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reached_fifty_percentage);
        imageViewCross = findViewById(R.id.imageViewCross);
        imageView3 = findViewById(R.id.imageView3);
        imageViewCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing after starting Shuffle_Activity means back from there does not return
                // to this screen.
                Intent intent = new Intent(FiftyReached_Activity.this, Shuffle_Activity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                finish();
            }
        });

    }
}
