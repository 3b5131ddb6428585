/*
 * Turns a vertical drag on the wrapped view into a refresh request. Touches reach trackPull from
 * both onInterceptTouchEvent and onTouchEvent. A move past the touch slop fixes the pull
 * direction, but only while the subclass reports its view at the top (or, in BOTH mode, at the
 * bottom). From then on the gesture is kept from the child, and the matching label shows whether
 * releasing would refresh. Releasing beyond the threshold sets refreshing and calls the listener,
 * and every gesture is ignored until onRefreshComplete. The subclass creates the view and places
 * the labels, which this class only shows and hides.
 */
package cn.dortemex.technician.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;

/**
 * Container that holds one refreshable view and turns a pull past its top (or, in BOTH mode,
 * past its bottom) into a refresh callback. The indicator labels are placed by the subclass.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * PULL_FROM_START is the default; BOTH also allows a pull up from the bottom; DISABLED makes
     * trackPull ignore every touch.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Declares nothing of its own, so setOnRefreshListener takes it as a plain OnRefreshListener.
     */
    public interface OnRefreshListener2<V extends View> extends OnRefreshListener<V> {
    }

    /** 头部和底部提示，空闲时隐藏 */
    protected final TextView headerLabel;
    protected final TextView footerLabel;
    private final T refreshableView;
    private final int touchSlop;
    /**
     * Distance past the down point that turns a pull into a refresh: 60 dp, e.g. 120 px at density
     * 2.
     */
    private final int pullThreshold;

    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> refreshListener;
    private boolean refreshing = false;
    /**
     * Y of the last down, in this view's coordinates; dy on later events is measured from it.
     */
    private float downY;
    /** 1 下拉，-1 上拉，0 未拉动 */
    private int pullDirection = 0;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullThreshold = (int) (60 * getResources().getDisplayMetrics().density);
        headerLabel = createLabel(context);
        footerLabel = createLabel(context);
        // The labels exist before createRefreshableView runs, so the subclass can place them; this
        // runs inside the superclass constructor, before any subclass field initialisers.
        refreshableView = createRefreshableView(context, attrs);
        // Height 0 with weight 1 lets the view fill whatever height the layout has.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    private TextView createLabel(Context context) {
        TextView label = new TextView(context);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        label.setPadding(0, padding, 0, padding);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(getResources().getColor(R.color.refersh_color));
        label.setVisibility(View.GONE);
        return label;
    }

    /**
     * A label wrapped in a frame, so the frame shrinks to nothing while the label is hidden, even
     * inside a list.
     */
    protected static View wrapLabel(TextView label) {
        FrameLayout frame = new FrameLayout(label.getContext());
        frame.addView(label, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        return frame;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    /**
     * Shows the refreshing label at the top and asks the listener for fresh data, as a pull-down
     * does.
     */
    public void setRefreshing() {
        startRefresh(true);
    }

    /**
     * Also used to hide the labels after a pull that ends short of the threshold; the owner must
     * call it after a refresh, or refreshing stays true and no further pull is tracked.
     */
    public void onRefreshComplete() {
        refreshing = false;
        headerLabel.setVisibility(View.GONE);
        footerLabel.setVisibility(View.GONE);
    }

    /**
     * refreshing is set before the listener runs, so touches during loading are ignored; with no
     * listener only the label appears.
     */
    private void startRefresh(boolean fromStart) {
        refreshing = true;
        showLabel(fromStart, fromStart ? R.string.pull_to_refresh_refreshing_label
                : R.string.pull_to_refresh_from_bottom_refreshing_label);
        if (refreshListener != null) {
            if (fromStart) {
                refreshListener.onPullDownToRefresh(this);
            } else {
                refreshListener.onPullUpToRefresh(this);
            }
        }
    }

    private void showLabel(boolean fromStart, int textRes) {
        TextView label = fromStart ? headerLabel : footerLabel;
        label.setText(textRes);
        label.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return trackPull(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A down that reaches here hit no child; keep the gesture so an empty list can be pulled.
        return trackPull(event) || (event.getActionMasked() == MotionEvent.ACTION_DOWN
                && mode != Mode.DISABLED && !refreshing);
    }

    /**
     * Follows one gesture; returns true while the gesture is a pull, so the child no longer
     * scrolls.
     */
    private boolean trackPull(MotionEvent event) {
        // Returning false here leaves every touch to the child while refreshing or disabled.
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        // Computed before ACTION_DOWN resets downY; the down case never uses it.
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pullDirection = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                // The direction is chosen once per gesture: with a slop of 16 px, a 20 px drag
                // down at the top sets 1, and moving back up later keeps 1 and only shows the pull
                // label again.
                if (pullDirection == 0) {
                    if (dy > touchSlop && isReadyForPullStart()) {
                        pullDirection = 1;
                    } else if (dy < -touchSlop && mode == Mode.BOTH && isReadyForPullEnd()) {
                        pullDirection = -1;
                    }
                }
                if (pullDirection != 0) {
                    boolean fromStart = pullDirection == 1;
                    // Multiplying by the direction makes the distance positive in the pull's own
                    // direction: dy of -150 with direction -1 gives 150, past a 120 px threshold,
                    // so the release label shows.
                    boolean release = dy * pullDirection > pullThreshold;
                    showLabel(fromStart, fromStart
                            ? (release ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label)
                            : (release ? R.string.pull_to_refresh_from_bottom_release_label : R.string.pull_to_refresh_from_bottom_pull_label));
                }
                return pullDirection != 0;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean pulled = pullDirection != 0;
                if (pulled) {
                    // Only an ACTION_UP beyond the threshold refreshes; a cancel or a short
                    // release just hides the labels.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && dy * pullDirection > pullThreshold) {
                        startRefresh(pullDirection == 1);
                    } else {
                        onRefreshComplete();
                    }
                }
                // Cleared so the next gesture starts with no direction.
                pullDirection = 0;
                return pulled;
            default:
                // Other actions, such as a second pointer, stay intercepted while a pull is
                // active.
                return pullDirection != 0;
        }
    }
}
