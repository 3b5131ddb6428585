/*
 * Wraps a ListView in a dialog using the app's alert style, 85% of the screen wide, with a text
 * button that dismisses it. Callers supply the rows and the item-click handling through setAdapter
 * and setOnItemClickListener, which pass straight through to the list. Tapping an item does not
 * dismiss the dialog unless the caller's listener does so.
 */
package cn.dortemex.technician.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dortemex.technician.R;

public class ListDialog extends Dialog {
    ListView listView;
    TextView txtKnow;
    LinearLayout llDialog;
    
    public ListDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
        
        setContentView(R.layout.simplename);
        
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        
        llDialog = (LinearLayout) findViewById(R.id.ll_dialog);
        txtKnow = (TextView) findViewById(R.id.txt_know);
        // For example, 0.85 of a 1080-pixel-wide display gives 918 pixels, and the height wraps
        // its content.
        FrameLayout.LayoutParams dialogParmas = new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT);
        llDialog.setLayoutParams(dialogParmas);
        
        listView = (ListView) findViewById(R.id.listView);
        txtKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListDialog.this.dismiss();
            }
        });
    }
    
    /**
     * Replaces any adapter set earlier; the views already exist after construction, so this can be
     * called before or after show.
     */
    public void setAdapter(BaseAdapter adapter) {
        listView.setAdapter(adapter);
    }
    
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }
}
