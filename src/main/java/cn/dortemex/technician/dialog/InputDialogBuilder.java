/*
 * Assembles a dialog with one input field in fluent style. builder() inflates the layout, hides
 * the title, buttons and divider, and creates the Dialog; the setters then flag and fill in what
 * the caller wants. Every setter uses views or the dialog that builder() creates, so builder()
 * must be called first. show() runs applyButtonLayout, which turns the flags into visibility and
 * background choices, and then shows the dialog. Callers read the typed text through the public
 * contentEditText field.
 */
package cn.dortemex.technician.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;

public class InputDialogBuilder
{
    private Context context;
    private Dialog dialog;
    private LinearLayout rootLayout;
    private TextView titleText;
    public EditText contentEditText;
    private Button positiveButton, negativeButton;
    private ImageView dividerImage;
    /**
     * These flags are set by the setters and read only in applyButtonLayout. hasMessage is never
     * assigned in this class, so only hasTitle affects whether the title falls back to a default.
     */
    private boolean hasTitle = false, hasMessage = false, hasPositiveButton = false, hasNegativeButton = false;
    /**
     * The default display is captured at construction, and builder() sizes the dialog from its
     * width.
     */
    private Display display;

    public InputDialogBuilder(Context context)
    {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public InputDialogBuilder builder()
    {
        // Inflating with a null parent drops the root layout's params, which is why the width is
        // set by hand further down.
        View view = LayoutInflater.from(context).inflate(R.layout.view_inputdialog, null);
        rootLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        titleText = (TextView) view.findViewById(R.id.txt_title);
        // Every optional part starts hidden, and applyButtonLayout shows only the parts the
        // setters flagged.
        titleText.setVisibility(View.GONE);
        contentEditText = (EditText) view.findViewById(R.id.et_input);
        negativeButton = (Button) view.findViewById(R.id.btn_neg);
        negativeButton.setVisibility(View.GONE);
        positiveButton = (Button) view.findViewById(R.id.btn_pos);
        positiveButton.setVisibility(View.GONE);
        dividerImage = (ImageView) view.findViewById(R.id.img_line);
        dividerImage.setVisibility(View.GONE);

        // Each builder() call makes a fresh Dialog and fresh views, replacing any that this object
        // held before.
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // The root is 85% of the display width; for example, 1080 px gives (int) 918.0 = 918 px.
        // The height wraps the content.
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), LayoutParams.WRAP_CONTENT));
        return this;
    }

    public InputDialogBuilder setTitle(String title)
    {
        hasTitle = true;
        // An empty title falls back to a fixed default label, while a null title is passed to
        // setText as it is.
        if ("".equals(title))
        {
            titleText.setText("标题");
        }
        else
        {
            titleText.setText(title);
        }
        return this;
    }

    public InputDialogBuilder setCancelable(boolean cancelable)
    {
        dialog.setCancelable(cancelable);
        return this;
    }

    public InputDialogBuilder setPositiveButton(String text, final View.OnClickListener listener)
    {
        hasPositiveButton = true;

        if ("".equals(text))
        {
            positiveButton.setText("确定");
        }
        else
        {
            positiveButton.setText(text);
        }
        // The caller's listener runs before dismiss, so it can still read contentEditText. The
        // listener must not be null, because it is called without a check.
        positiveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Sets up a negative button that only dismisses the dialog.
     */
    public InputDialogBuilder setNegativeButton(String text)
    {
        hasNegativeButton = true;
        if ("".equals(text))
        {
            negativeButton.setText("取消");
        }
        else
        {
            negativeButton.setText(text);
        }
        negativeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        return this;
    }

    public InputDialogBuilder setNegativeButton(String text, final View.OnClickListener listener)
    {
        hasNegativeButton = true;
        if ("".equals(text))
        {
            negativeButton.setText("取消");
        }
        else
        {
            negativeButton.setText(text);
        }
        negativeButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // A null listener is allowed here, and the button then only dismisses.
                if (listener != null)
                {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    private void applyButtonLayout()
    {
        // If neither a title nor a message is flagged, a default title label is shown, so the
        // dialog always has a heading.
        if (!hasTitle && !hasMessage)
        {
            titleText.setText("提示");
            titleText.setVisibility(View.VISIBLE);
        }
        if (hasTitle)
        {
            titleText.setVisibility(View.VISIBLE);
        }

        // With no buttons configured, the positive button gets a default label, the single-button
        // background and a listener that only dismisses.
        if (!hasPositiveButton && !hasNegativeButton)
        {
            positiveButton.setText("确定");
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
            positiveButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });
        }

        // With both buttons, they get the left and right backgrounds with the divider between
        // them. With only one button, that button gets the single background and the divider stays
        // hidden.
        if (hasPositiveButton && hasNegativeButton)
        {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.alertdialog_right_selector);
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(R.drawable.alertdialog_left_selector);
            dividerImage.setVisibility(View.VISIBLE);
        }

        if (hasPositiveButton && !hasNegativeButton)
        {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.alertdialog_single_selector);

        }

        if (!hasPositiveButton && hasNegativeButton)
        {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
    }

    /**
     * The layout is applied at show time, so flags set after show() take effect only on the next
     * show().
     */
    public void show()
    {
        applyButtonLayout();
        dialog.show();
    }
}
