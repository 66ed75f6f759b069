/*
 * Shows the activity_download_audio layout and does nothing else.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

import android.app.Activity;
import android.os.Bundle;

public class DummyActivity extends Activity{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_download_audio);

    }

}
