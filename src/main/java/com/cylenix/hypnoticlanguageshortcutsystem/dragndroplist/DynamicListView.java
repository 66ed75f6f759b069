package com.cylenix.hypnoticlanguageshortcutsystem.dragndroplist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A ListView whose rows can be moved by a long press and drag: while the finger moves, the dragged
 * item swaps places with each neighbour it crosses, in the list given by setCheeseList, and the
 * dragged row is shown faded until release. The adapter must show that same list.
 */
public class DynamicListView extends ListView {

    private ArrayList<String> mCheeseList;
    private boolean mDragging = false;
    private int mMobilePosition = INVALID_POSITION;

    public DynamicListView(Context context) {
        super(context);
        init();
    }

    public DynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DynamicListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (mCheeseList == null) {
                    return false;
                }
                mDragging = true;
                mMobilePosition = position;
                setItemChecked(position, true);
                updateRowAlpha();
                return true;
            }
        });
    }

    public void setCheeseList(ArrayList<String> cheeseList) {
        mCheeseList = cheeseList;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int over = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (over != INVALID_POSITION && over != mMobilePosition) {
                    // One step at a time toward the finger, so each neighbour crossed moves by one.
                    int next = over > mMobilePosition ? mMobilePosition + 1 : mMobilePosition - 1;
                    Collections.swap(mCheeseList, mMobilePosition, next);
                    mMobilePosition = next;
                    ((BaseAdapter) getAdapter()).notifyDataSetChanged();
                    setItemChecked(mMobilePosition, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                mMobilePosition = INVALID_POSITION;
                updateRowAlpha();
                return super.onTouchEvent(ev);
            default:
                return true;
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        updateRowAlpha();
    }

    /**
     * Fades the row being dragged and shows every other row normally, including recycled ones.
     */
    private void updateRowAlpha() {
        for (int i = 0; i < getChildCount(); i++) {
            boolean mobile = mDragging && getFirstVisiblePosition() + i == mMobilePosition;
            getChildAt(i).setAlpha(mobile ? 0.5f : 1f);
        }
    }
}
