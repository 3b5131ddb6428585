/*
 * Builds a themed dialog from the congratulation layout and writes the given level into its text
 * view, so it is ready to show once constructed.
 */
package cn.dortemex.technician.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;

public class CongratulationDialog extends Dialog
{



    LinearLayout congratulationLayout;
    TextView     levelText;

    public CongratulationDialog(Activity context, int theme, int level)
    {
        super(context, theme);
        setContentView(R.layout.congratulation);
        congratulationLayout = (LinearLayout) findViewById(R.id.ll_congratulation);
        levelText = (TextView) findViewById(R.id.txt_level);

        // The level is appended as-is after a fixed prefix, so 3 gives a label ending in Lv3.
        levelText.setText("晋升至Lv" + level);

        congratulationLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
