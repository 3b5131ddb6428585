/*
 * Holds a pull-to-refresh header layout that looks up an image child and a title child by id, and
 * keeps a fixed threshold of 50, an integer state starting at 3 and a refreshing flag starting
 * false.
 */
package cn.dortemex.technician.view.RecyclerRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;

public class PullRefreshHeader extends LinearLayout {
    private ImageView loadingView;
    private TextView titleView;
    private final int threshold = 50;
    private int state = 3;
    private boolean refreshing = false;

    public PullRefreshHeader(Context context) {
        super(context);
        initView(context);
    }

    public PullRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    private void initView(Context context) {
        loadingView = (ImageView) findViewById(R.id.iv_loading);
        titleView = (TextView) findViewById(R.id.title);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        // Setting the same state again returns at once, so only a different value passes this
        // check.
        if (this.state == state) return;
    }
}
