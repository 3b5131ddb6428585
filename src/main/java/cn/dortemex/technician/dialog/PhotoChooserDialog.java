/*
 * Shows a full-width photo menu. The constructor clears the window's decor padding, sets the
 * window width to match its parent and wires the cancel button to dismiss. The take, pick and view
 * buttons get behavior only from the setters, and setView controls whether the view button shows.
 */
package cn.dortemex.technician.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.dortemex.technician.R;

public class PhotoChooserDialog extends Dialog
{
    private Button takePhotoButton;
    private Button pickPhotoButton;
    private Button viewPhotoButton;
    private Button cancelButton;

    public PhotoChooserDialog(Context context, int theme)
    {
        super(context, theme);
        setContentView(R.layout.dialog_pic_viewor_redo);

        Window window = this.getWindow();
        // Clearing the decor padding lets the match-parent width set below reach the window edges.
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        takePhotoButton = (Button) findViewById(R.id.btn_take_photo);
        pickPhotoButton = (Button) findViewById(R.id.btn_pick_photo);
        viewPhotoButton = (Button) findViewById(R.id.btn_view_photo);
        cancelButton = (Button) findViewById(R.id.btn_cancel);

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

    }

    /**
     * Takes a View visibility constant; for example, View.GONE hides the view-photo button.
     */
    public void setView(int visibility)
    {
        viewPhotoButton.setVisibility(visibility);
    }

    /**
     * Attaches the listener to the take-photo button.
     */
    public void setRedoListener(View.OnClickListener redoListener)
    {
        takePhotoButton.setOnClickListener(redoListener);
    }

    public void setViewListener(View.OnClickListener viewListener)
    {
        viewPhotoButton.setOnClickListener(viewListener);
    }

    public void setSelectPicListener(View.OnClickListener photoListener)
    {
        pickPhotoButton.setOnClickListener(photoListener);
    }

}
