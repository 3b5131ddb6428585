package cn.dortemex.technician.view.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Row with a surface (its last child) over a bottom view (its first child, at the right end).
 * Opening slides the surface left by the bottom view's width; dragging the surface sideways opens
 * or closes it. The bottom view only takes taps while the row is open.
 */
public class SwipeLayout extends FrameLayout {
    private final List<SwipeListener> swipeListeners = new ArrayList<SwipeListener>();
    private final int touchSlop;
    private boolean opened = false;
    private float downX;
    private boolean dragging;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getBottomView().setVisibility(INVISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A row opened before it was laid out gets its offset once the bottom view has a width.
        if (opened && getSurfaceView().getAnimation() == null) {
            getSurfaceView().setTranslationX(-getBottomView().getWidth());
        }
    }

    private View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildAt(0);
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void open(boolean smooth) {
        setOpened(true, smooth);
    }

    public void close(boolean smooth) {
        setOpened(false, smooth);
    }

    private void setOpened(boolean open, boolean smooth) {
        float target = open ? -getBottomView().getWidth() : 0;
        getBottomView().setVisibility(open ? VISIBLE : INVISIBLE);
        if (smooth) {
            getSurfaceView().animate().translationX(target).setDuration(200).start();
        } else {
            getSurfaceView().setTranslationX(target);
        }
        if (open != opened) {
            opened = open;
            for (SwipeListener listener : swipeListeners) {
                if (open) {
                    listener.onOpen(this);
                } else {
                    listener.onClose(this);
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getX() - downX) > touchSlop) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!onInterceptTouchEvent(event)) {
            boolean handled = super.onTouchEvent(event);
            // This layout keeps the gesture from its down on, so the list no longer sees a tap on
            // its row: a tap that nothing here takes is passed on as the row's item click.
            ViewParent list = getParent();
            while (list != null && !(list instanceof AdapterView)) {
                list = list.getParent();
            }
            if (!handled && list != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
                AdapterView<?> adapterView = (AdapterView<?>) list;
                int position = adapterView.getPositionForView(this);
                adapterView.performItemClick(this, position, adapterView.getItemIdAtPosition(position));
            }
            return handled || event.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        int width = getBottomView().getWidth();
        float start = opened ? -width : 0;
        float translation = Math.max(-width, Math.min(0, start + event.getX() - downX));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                getBottomView().setVisibility(VISIBLE);
                getSurfaceView().setTranslationX(translation);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setOpened(translation < -width / 2f, true);
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }
}
