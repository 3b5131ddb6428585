/*
 * Shows a breakdown of a performance indicator: five fee and price-difference values plus a profit
 * total, all taken as text from a PerformanceInicatorDetail. The constructor only stores the
 * activity and the detail. Views are inflated and filled in onCreate, which the framework runs the
 * first time the dialog is shown. showTotal rewrites the same texts from the stored detail, so the
 * caller can refresh them after changing that object.
 */
package cn.dortemex.technician.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.PerformanceInicatorDetail;

public class PerformanceIndicatorDetailDialog extends Dialog {
    TextView okView;
    TextView totalView;
    TextView onlineFeeView;
    TextView uFeeView;
    TextView priceDiffView;
    TextView outPriceDiffView;
    TextView outPriceFuView;
    LinearLayout dialogLayout;
    Activity activity;
    PerformanceInicatorDetail detail;

    /**
     * The detail must be non-null by the time the dialog is shown, because onCreate reads it
     * without a check.
     */
    public PerformanceIndicatorDetailDialog(Activity activity, PerformanceInicatorDetail detail) {
        super(activity, R.style.AlertDialogStyle);
        this.activity = activity;
        this.detail = detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_performance_indicator_detail);
        totalView = (TextView) findViewById(R.id.tv_total);
        okView = (TextView) findViewById(R.id.tv_ok);
        onlineFeeView = (TextView) findViewById(R.id.tv_online_fee);
        uFeeView = (TextView) findViewById(R.id.tv_u_fee);
        priceDiffView = (TextView) findViewById(R.id.tv_price_diff);
        outPriceDiffView = (TextView) findViewById(R.id.tv_out_price_diff);
        outPriceFuView = (TextView) findViewById(R.id.tv_out_price_fu);
        dialogLayout = (LinearLayout) findViewById(R.id.ll_dialog);
        // Sets a pressed color on down and clears it back to transparent on up or cancel.
        // Returning false leaves the event unconsumed, so the click listener below still fires.
        okView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundColor(Color.parseColor("#80CCCCCC"));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setBackgroundColor(Color.parseColor("#00000000"));
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setBackgroundColor(Color.parseColor("#00000000"));
                }
                return false;
            }
        });
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        onlineFeeView.setText(detail.getOnlineOrderInstallFeeValue());
        uFeeView.setText(detail.getUOrderInstallFeeValue());
        priceDiffView.setText(detail.getUProductPriceDiffValue());
        outPriceDiffView.setText(detail.getOutProcurementPriceDiffValue());
        outPriceFuView.setText(detail.getOutProcurementPriceFUValue());
        totalView.setText(detail.getProfitValue());

        // Width is 75% of the screen, for example (int) (1080 * 0.75) = 810 px; height wraps the
        // content.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        FrameLayout.LayoutParams dialogParams = new FrameLayout.LayoutParams((int) (metrics.widthPixels * 0.75), FrameLayout.LayoutParams.WRAP_CONTENT);
        dialogLayout.setLayoutParams(dialogParams);
    }

    /**
     * Only valid after onCreate has run, because the views are assigned there; called earlier, the
     * fields are null and setText throws.
     */
    public void showTotal() {
        onlineFeeView.setText(detail.getOnlineOrderInstallFeeValue());
        uFeeView.setText(detail.getUOrderInstallFeeValue());
        priceDiffView.setText(detail.getUProductPriceDiffValue());
        outPriceDiffView.setText(detail.getOutProcurementPriceDiffValue());
        outPriceFuView.setText(detail.getOutProcurementPriceFUValue());
        totalView.setText(detail.getProfitValue());
    }
}
