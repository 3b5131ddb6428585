/*
 * Shows a titled list with close and OK images, sized to 85% of the display width. The constructor
 * inflates and sizes the layout. The caller then supplies the title, the adapter, the item-click
 * listener and a click handler for each image through the listener setters. Until those setters
 * run, this class gives the images no click handler.
 */
package cn.dortemex.technician.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.view.MListView;

public class ListDialog2 extends Dialog
{
    LinearLayout    dialogLayout;
    TextView        titleText;
    MListView       listView;
    ImageView       closeImage, okImage;

    public ListDialog2(Context context)
    {
        super(context, R.style.AlertDialogStyle);
        setContentView(R.layout.dialog_list);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        dialogLayout = (LinearLayout) findViewById(R.id.ll_dialog);
        // For example, 720 px gives (int) 612.0 = 612 px of width; the height wraps the content.
        dialogLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), LayoutParams.WRAP_CONTENT));
        titleText = (TextView) findViewById(R.id.tv_dialog_title);
        listView = (MListView) findViewById(R.id.listView);
        closeImage = (ImageView) findViewById(R.id.img_close);
        okImage = (ImageView) findViewById(R.id.img_ok);
    }

    /**
     * A null listener installs a handler that only dismisses. A non-null one replaces that handler
     * entirely, so that listener must dismiss the dialog itself if it should close.
     */
    public void setCancelListener(View.OnClickListener onClickListener)
    {
        if (onClickListener != null)
        {
            closeImage.setOnClickListener(onClickListener);
        }
        else
        {
            closeImage.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dismiss();
                }
            });
        }
    }

    /**
     * Uses the same null fallback as setCancelListener, applied to the OK image.
     */
    public void setOnOkListener(View.OnClickListener onOkListener)
    {
        if (onOkListener != null)
        {
            okImage.setOnClickListener(onOkListener);
        }
        else
        {
            okImage.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dismiss();
                }
            });
        }
    }

    public void setDialogTitle(String title)
    {
        titleText.setText(title);
    }

    public void setAdapter(BaseAdapter adapter)
    {
        listView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onclickListener)
    {
        listView.setOnItemClickListener(onclickListener);
    }
}
