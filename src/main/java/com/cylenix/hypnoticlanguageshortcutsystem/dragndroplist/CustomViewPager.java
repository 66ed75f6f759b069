package com.cylenix.hypnoticlanguageshortcutsystem.dragndroplist;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the tutorial screen (tutorial_screen.xml, R.id.viewPager). It pages exactly like
 * ViewPager, including the clamping of setCurrentItem to the last page, which the skip button
 * relies on.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
