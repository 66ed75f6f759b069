/*
 * A SeekBar that each constructor strips of its thumb and disables, so it only shows progress and
 * ignores touch.
 */
package com.cylenix.hypnoticlanguageshortcutsystem.dragndroplist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class CustomSeekbar extends SeekBar {
    public CustomSeekbar(Context context) {
        super(context);
        setCustomUI();
    }
    public CustomSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomUI();
    }
    public CustomSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomUI();
    }


    /**
     * Each constructor calls this after the superclass has set up the bar.
     */
    void setCustomUI(){
        setThumb(null);
        setEnabled(false);
    }

}
