// Stand-in for the AndroidSwipeLayout library's SwipeLayout, written for this app: only the
// members it calls (the constructors and setOnDoubleClickListener), plus the swipe behaviour.
// It is not the library itself.
package com.daimajia.swipe;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * A row whose last child is the surface and whose first child is the bottom view. Dragging the
 * surface sideways slides it over (at most the bottom view's width) to show the bottom view; on
 * release it settles open or closed. A tap that no child takes closes an open row, or else clicks
 * the row in an enclosing AdapterView. A double tap is reported to the DoubleClickListener.
 */
public class SwipeLayout extends FrameLayout {

    public interface DoubleClickListener {
        void onDoubleClick(SwipeLayout layout, boolean surface);
    }

    private DoubleClickListener doubleClickListener;
    private final GestureDetector gestureDetector;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float startTranslation;
    private boolean childTookDown;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleClickListener != null) {
                    doubleClickListener.onDoubleClick(SwipeLayout.this, isOnSurface(e));
                }
                return true;
            }
        });
    }

    public void setOnDoubleClickListener(DoubleClickListener listener) {
        doubleClickListener = listener;
    }

    private View getSurfaceView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private View getBottomView() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private boolean isOnSurface(MotionEvent e) {
        View surface = getSurfaceView();
        if (surface == null) {
            return false;
        }
        Rect r = new Rect();
        surface.getHitRect(r);
        return r.contains((int) e.getX(), (int) e.getY());
    }

    /** The surface moves left when the bottom view sits on the right half, right otherwise. */
    private float clampTranslation(float t) {
        View bottom = getBottomView();
        if (bottom == null) {
            return 0f;
        }
        float w = bottom.getWidth();
        // Only a left or right side is chosen, from where the bottom view sits. The library also
        // offers top and bottom drag edges, set through its DragEdge.
        boolean bottomOnRight = bottom.getLeft() + bottom.getWidth() / 2f >= getWidth() / 2f;
        return bottomOnRight ? Math.max(-w, Math.min(0f, t)) : Math.max(0f, Math.min(w, t));
    }

    private void settle() {
        View surface = getSurfaceView();
        View bottom = getBottomView();
        if (surface == null) {
            return;
        }
        float t = surface.getTranslationX();
        float target = 0f;
        if (bottom != null && Math.abs(t) > bottom.getWidth() / 2f) {
            target = clampTranslation(t < 0 ? -bottom.getWidth() : bottom.getWidth());
        }
        surface.animate().translationX(target).setDuration(150).start();
    }

    private void clickRow() {
        ViewParent p = getParent();
        View child = this;
        while (p instanceof View && !(p instanceof AdapterView)) {
            child = (View) p;
            p = p.getParent();
        }
        if (p instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) p;
            int position = list.getPositionForView(child);
            if (position != AdapterView.INVALID_POSITION) {
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
            }
        }
    }

    private void cancelChildren(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        View surface = getSurfaceView();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startTranslation = surface != null ? surface.getTranslationX() : 0f;
                dragging = false;
                childTookDown = super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (!dragging && surface != null && getBottomView() != null
                        && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if (childTookDown) {
                        cancelChildren(ev);
                    }
                }
                if (dragging) {
                    surface.animate().cancel();
                    // The surface is moved through translationX, unlike the library, which moves
                    // it by laying the children out again with a ViewDragHelper.
                    surface.setTranslationX(clampTranslation(startTranslation + dx));
                    return true;
                }
                return childTookDown ? super.dispatchTouchEvent(ev) : true;
            }
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    settle();
                    return true;
                }
                if (childTookDown) {
                    return super.dispatchTouchEvent(ev);
                }
                if (surface != null && surface.getTranslationX() != 0f) {
                    surface.animate().translationX(0f).setDuration(150).start();
                } else {
                    clickRow();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    settle();
                    return true;
                }
                return childTookDown ? super.dispatchTouchEvent(ev) : true;
            default:
                return childTookDown ? super.dispatchTouchEvent(ev) : true;
        }
    }
}
