package com.cylenix.hypnoticlanguageshortcutsystem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * Pop-up shown once when the progress reaches 25 %, the twin of FiftyReached_Activity: the cross
 * closes it, the other button opens the shuffle screen and finishes this one.
 */
public class TwentyFiveReached extends Activity {
    ImageView imageViewCross, imageView3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reached_twentyfive_percentage);
        imageViewCross = (ImageView) findViewById(R.id.imageViewCross);
        imageView3 = (ImageView) findViewById(R.id.imageView3);
        imageViewCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TwentyFiveReached.this, Shuffle_Activity.class));
                overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_in);
                finish();
            }
        });
    }
}
