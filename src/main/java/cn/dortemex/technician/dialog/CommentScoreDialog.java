/*
 * Shows a read-only breakdown of a comment's scores: an overall figure plus three sub-scores, each
 * shown as text and as a RatingBar. Views are looked up in onCreate rather than in the
 * constructor. As a result, setScores works only after the dialog has been created, for example
 * after show(); before that the view fields are null and the call throws a NullPointerException.
 * The OK button only dismisses the dialog.
 */
package cn.dortemex.technician.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.listener.GrayTouchListener;

public class CommentScoreDialog extends Dialog
{
    
    private TextView tvScoreAll, tvScore1, tvScore2, tvScore3, tvOk;
    
    private RatingBar ratingBar1, ratingBar2, ratingBar3;
    
    /**
     * Kept so that onCreate can reach the window service when it sizes the dialog.
     */
    Context context;
    
    public CommentScoreDialog(Context context, int theme)
    {
        super(context, theme);
        this.context = context;
    }
    
    public CommentScoreDialog(Context context)
    {
        super(context);
        this.context = context;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment_score_detail);
        
        // The width is 75% of the default display width, for example 810 pixels on a 1080-wide
        // display, and the height wraps its content.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        LinearLayout ll_dialog = (LinearLayout) findViewById(R.id.ll_dialog);
        FrameLayout.LayoutParams dialogParmas =
            new FrameLayout.LayoutParams((int) (display.getWidth() * 0.75), FrameLayout.LayoutParams.WRAP_CONTENT);
        ll_dialog.setLayoutParams(dialogParmas);
        
        tvScoreAll = (TextView) findViewById(R.id.tv_score_all);
        tvScore1 = (TextView) findViewById(R.id.tv_score1);
        tvScore2 = (TextView) findViewById(R.id.tv_score2);
        tvScore3 = (TextView) findViewById(R.id.tv_score3);
        
        ratingBar1 = (RatingBar) findViewById(R.id.ratingbar1);
        ratingBar2 = (RatingBar) findViewById(R.id.ratingbar2);
        ratingBar3 = (RatingBar) findViewById(R.id.ratingbar3);
        
        tvOk = (TextView) findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                CommentScoreDialog.this.dismiss();
            }
        });
        // Gives the OK text the shared gray press feedback.
        tvOk.setOnTouchListener(new GrayTouchListener());
    }
    
    /**
     * The overall score appears only as text. The three sub-scores appear both as text from
     * String.valueOf, where 4.5f becomes "4.5", and as star ratings.
     */
    public void setScores(float scoreAll, float score1, float score2, float score3)
    {
        tvScoreAll.setText(String.valueOf(scoreAll));
        tvScore1.setText(String.valueOf(score1));
        tvScore2.setText(String.valueOf(score2));
        tvScore3.setText(String.valueOf(score3));
        
        ratingBar1.setRating(score1);
        ratingBar2.setRating(score2);
        ratingBar3.setRating(score3);
    }
    
}
