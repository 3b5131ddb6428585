/*
 * Builds a photo-source chooser with a title, a take-photo button, a pick-photo button and a
 * cancel button. The three-argument constructor inflates the layout and stretches the window to
 * full width. It sets Cancel to dismiss the dialog and gives both photo buttons the same caller
 * listener, so that listener must check the clicked view's id to tell them apart. setDialogTitle
 * shows or hides the title afterwards.
 */
package cn.dortemex.technician.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.dortemex.technician.R;

public class PicSelectDialog extends Dialog{

    private Button cancelButton,takePhotoButton,pickPhotoButton;
    private TextView titleView;

    /**
     * Inflates no layout and looks up no views, so the buttons and titleView stay unset with this
     * constructor.
     */
    public PicSelectDialog(Context context) {
        super(context);
    }


    public PicSelectDialog(Context context,int theme,final View.OnClickListener listener){
        super(context,theme);
        setContentView(R.layout.dialog_pic_select);
        Window window = getWindow();
        View decorView = window.getDecorView();
        // Without zeroing the decor padding, the window's default insets would keep the
        // MATCH_PARENT width from reaching the screen edges.
        decorView.setPadding(0,0,0,0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        titleView = (TextView) findViewById(R.id.tv_title);
        takePhotoButton = (Button) findViewById(R.id.btn_take_photo);
        pickPhotoButton = (Button) findViewById(R.id.btn_pick_photo);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        pickPhotoButton.setOnClickListener(listener);
        takePhotoButton.setOnClickListener(listener);

    }

    public void setDialogTitle(String title){
        // A null or empty title hides the view with GONE, so it takes up no space; any other text
        // shows it.
        if(title != null && title.length() > 0){
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }else{
            titleView.setVisibility(View.GONE);
        }
    }
}
