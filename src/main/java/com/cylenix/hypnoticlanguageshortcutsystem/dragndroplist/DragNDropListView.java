package com.cylenix.hypnoticlanguageshortcutsystem.dragndroplist;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView whose rows can be dragged to a new place. A drag starts on a touch-down on a row's
 * handle (the adapter's getDragHandler() view), or anywhere on a row once dragging has been
 * enabled (the screens enable it on long press and then send a touch-down). The row under the
 * finger is followed while it moves, and on release the adapter's onItemDrop, and that of a host
 * Context implementing OnItemDragNDropListener, get the start and end ListView positions (header
 * rows included).
 */
public class DragNDropListView extends ListView {

    /**
     * Drag and drop callbacks, by ListView position.
     */
    public interface OnItemDragNDropListener {
        void onItemDrag(DragNDropListView parent, View view, int position, long id);

        void onItemDrop(DragNDropListView parent, View view, int startPosition, int endPosition, long id);
    }

    private DragNDropAdapter mAdapter;
    private boolean mDraggingEnabled = false;
    private boolean mDragging = false;
    private int mStartPosition = INVALID_POSITION;
    private int mCurrentPosition = INVALID_POSITION;
    private View mDragView;

    public DragNDropListView(Context context) {
        super(context);
    }

    public DragNDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragNDropListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDragNDropAdapter(DragNDropAdapter adapter) {
        mAdapter = adapter;
        setAdapter(adapter);
    }

    /**
     * When false, rows can still be dragged by their handle but not from anywhere on the row.
     */
    public void setDraggingEnabled(boolean draggingEnabled) {
        mDraggingEnabled = draggingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes the gesture away from the row's own views once a drag is on or about to start.
        if (mDragging) {
            return true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && dragPositionAt((int) ev.getX(), (int) ev.getY()) != INVALID_POSITION) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mDragging) {
                    return true;
                }
                int position = dragPositionAt(x, y);
                if (position != INVALID_POSITION) {
                    startDrag(position);
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    int over = pointToPosition(x, y);
                    if (isAdapterRow(over)) {
                        mCurrentPosition = over;
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    int over = pointToPosition(x, y);
                    if (isAdapterRow(over)) {
                        mCurrentPosition = over;
                    } else if (over == INVALID_POSITION) {
                        // Released above or below the rows: the first or last row.
                        mCurrentPosition = y < 0 ? firstRow() : (y > getHeight() ? lastRow() : mCurrentPosition);
                    }
                    stopDrag(true);
                    cancelListTouch(ev);
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    stopDrag(false);
                    cancelListTouch(ev);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Lets the list drop the press, scroll or pending click of the gesture the drag took over.
     */
    private void cancelListTouch(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    /**
     * The ListView position that a touch-down at x/y would start dragging, or INVALID_POSITION.
     */
    private int dragPositionAt(int x, int y) {
        if (mAdapter == null) {
            return INVALID_POSITION;
        }
        int position = pointToPosition(x, y);
        if (!isAdapterRow(position)) {
            return INVALID_POSITION;
        }
        if (mDraggingEnabled) {
            return position;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        View handle = (row == null || mAdapter.getDragHandler() == 0) ? null : row.findViewById(mAdapter.getDragHandler());
        if (handle == null || handle.getVisibility() != VISIBLE) {
            return INVALID_POSITION;
        }
        // The handle's rectangle in this list's coordinates.
        Rect rect = new Rect();
        handle.getDrawingRect(rect);
        offsetDescendantRectToMyCoords(handle, rect);
        return rect.contains(x, y) ? position : INVALID_POSITION;
    }

    private boolean isAdapterRow(int position) {
        return position != INVALID_POSITION && position >= firstRow() && position <= lastRow();
    }

    private int firstRow() {
        return getHeaderViewsCount();
    }

    private int lastRow() {
        return getHeaderViewsCount() + (mAdapter == null ? 0 : mAdapter.getCount()) - 1;
    }

    private void startDrag(int position) {
        mDragging = true;
        mStartPosition = position;
        mCurrentPosition = position;
        mDragView = getChildAt(position - getFirstVisiblePosition());
        if (mDragView != null) {
            mDragView.setAlpha(0.5f);
        }
        long id = getItemIdAtPosition(position);
        mAdapter.onItemDrag(this, mDragView, position, id);
        if (getContext() instanceof OnItemDragNDropListener) {
            ((OnItemDragNDropListener) getContext()).onItemDrag(this, mDragView, position, id);
        }
    }

    /**
     * Ends the drag; a drop is reported only for a release, not for a cancelled gesture.
     */
    private void stopDrag(boolean drop) {
        View view = mDragView;
        int start = mStartPosition;
        int end = mCurrentPosition;
        mDragging = false;
        mDragView = null;
        mStartPosition = INVALID_POSITION;
        mCurrentPosition = INVALID_POSITION;
        if (view != null) {
            view.setAlpha(1f);
        }
        if (drop && mAdapter != null && start != INVALID_POSITION && end != INVALID_POSITION) {
            long id = getItemIdAtPosition(start);
            mAdapter.onItemDrop(this, view, start, end, id);
            if (getContext() instanceof OnItemDragNDropListener) {
                ((OnItemDragNDropListener) getContext()).onItemDrop(this, view, start, end, id);
            }
            // Rebinds the visible rows to the new order without notifying the adapter, which
            // would reset a DragNDropBaseAdapter's order.
            invalidateViews();
        }
    }
}
