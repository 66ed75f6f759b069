package com.cylenix.hypnoticlanguageshortcutsystem;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The share screen's progress indicator: the ring style of ProgressIndicator.
 */
public class Share_ProgressIndicator extends ProgressIndicator {

    public Share_ProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
