/*
 * Builds and shows a modal alert dialog from an inflated layout, with an optional icon, title,
 * message and up to three buttons. Call builder() first, because it creates the dialog and every
 * view that the other methods use. The setters fill in text and click handlers and record which
 * parts were set. show() then turns those records into visibility and opens the dialog.
 */
package cn.dortemex.technician.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.listener.GrayTouchListener;

public class AlertDialogBuilder {

    /**
     * Kept so builder() can inflate the layout and create the Dialog with this context.
     */
    private Context context;
    private Dialog dialog;
    private LinearLayout bgLayout;
    private LinearLayout iconLayout;
    private ImageView iconView;
    /**
     * Cached in the constructor so builder() can size the background to the screen width.
     */
    private Display display;
    private TextView titleView;
    private TextView messageView;
    private Button negativeButton;
    private Button positiveButton;
    private Button unitButton;
    /**
     * These flags are set by the setters and read only in applyVisibility(). Nothing resets them,
     * so a part that was set once stays shown on later calls to show().
     */
    private boolean hasTitle = false;
    private boolean hasMessage = false;
    private boolean hasPositive = false;
    private boolean hasNegative = false;
    private boolean hasUnit = false;

    /**
     * Only caches the default display. No views or dialog exist until builder() runs.
     */
    public AlertDialogBuilder(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Inflates the layout and hides the title, message and the positive and negative buttons. This
     * way show() decides which of them appear. The unit button is not hidden here, so its
     * visibility comes from the layout until setUnitButton() forces it visible. Any setter called
     * before this method would touch a null field.
     */
    public AlertDialogBuilder builder() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_alertdialog, null);
        bgLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        iconLayout = (LinearLayout) view.findViewById(R.id.ll_icon);
        iconView = (ImageView) view.findViewById(R.id.iv_icon);
        titleView = (TextView) view.findViewById(R.id.txt_title);
        titleView.setVisibility(View.GONE);
        messageView = (TextView) view.findViewById(R.id.txt_msg);
        messageView.setVisibility(View.GONE);
        negativeButton = (Button) view.findViewById(R.id.btn_neg);
        negativeButton.setVisibility(View.GONE);
        positiveButton = (Button) view.findViewById(R.id.btn_pos);
        positiveButton.setVisibility(View.GONE);
        unitButton = (Button) view.findViewById(R.id.btn_unit);

        positiveButton.setOnTouchListener(new GrayTouchListener());
        negativeButton.setOnTouchListener(new GrayTouchListener());
        unitButton.setOnTouchListener(new GrayTouchListener());

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // Sets the dialog width to 85% of the display width, truncated to an int. For example, a
        // 1080 px display gives a width of 918 px. The height wraps the content.
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * Delegates to the Dialog, so builder() must have run first.
     */
    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Only the exact empty string gets the default text "标题". A null title is passed straight to
     * setText.
     */
    public AlertDialogBuilder setTitle(String title) {
        hasTitle = true;
        if ("".equals(title)) {
            titleView.setText("标题");
        } else {
            titleView.setText(title);
        }
        return this;
    }

    /**
     * Both branches have the same result for an empty message. Either way, the message view is
     * shown by show() once this method has been called.
     */
    public AlertDialogBuilder setMsg(String msg) {
        hasMessage = true;
        if ("".equals(msg)) {
            messageView.setText("");
        } else {
            messageView.setText(msg);
        }
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * The button only closes the dialog. If the text is empty, the label falls back to "确定".
     */
    public AlertDialogBuilder setPositiveButton(String text) {
        hasPositive = true;

        if ("".equals(text)) {
            positiveButton.setText("确定");
        } else {
            positiveButton.setText(text);
        }
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * The listener runs first, then the dialog closes. Any exception from the listener is caught
     * and printed, including the NullPointerException from a null listener, so the dismiss still
     * happens.
     */
    public AlertDialogBuilder setPositiveButton(String text, final View.OnClickListener listener) {
        hasPositive = true;

        if ("".equals(text)) {
            positiveButton.setText("确定");
        } else {
            positiveButton.setText(text);
        }
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    listener.onClick(v);
                }catch (Exception e){
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Uses the fixed label "立即添加". It does not close the dialog, so closing is left to the
     * listener. A null listener throws when the button is clicked.
     */
    public AlertDialogBuilder setPositiveButton(final View.OnClickListener listener) {
        hasPositive = true;

        positiveButton.setText("立即添加");
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
        return this;
    }

    /**
     * Uses the fixed label "跳过". A null listener is skipped, and the dialog stays open after the
     * click.
     */
    public AlertDialogBuilder setNegativeButton(final View.OnClickListener listener) {
        hasNegative = true;

        negativeButton.setText("跳过");
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    /**
     * Closes the dialog on click. If the title is empty, the label falls back to "取消".
     */
    public AlertDialogBuilder setNegativeButton(String title) {
        hasNegative = true;

        if ("".equals(title)) {
            negativeButton.setText("取消");
        } else {
            negativeButton.setText(title);
        }
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Runs the listener if it is not null, then always closes the dialog.
     */
    public AlertDialogBuilder setNegativeButton(String title, final View.OnClickListener listener) {
        hasNegative = true;

        if ("".equals(title)) {
            negativeButton.setText("取消");
        } else {
            negativeButton.setText(title);
        }
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Uses the fixed label "Unit环境". It runs a non-null listener and then closes the dialog.
     */
    public AlertDialogBuilder setUnitButton(final View.OnClickListener listener) {
        hasUnit = true;
        unitButton.setText("Unit环境");
        unitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }


    /**
     * A non-zero resource id shows the icon row and sets the image. Zero hides the row.
     */
    public AlertDialogBuilder setIcon(int resId) {
        if (resId != 0) {
            if (iconLayout != null) {
                iconLayout.setVisibility(View.VISIBLE);
                iconView.setImageResource(resId);
            }
        } else {
            iconLayout.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Chooses what is visible from the has* flags. If neither a title nor a message was set, the
     * title shows "提示" so the dialog is never blank. If neither the positive nor the negative
     * button was set, the positive button appears as "确定" and closes the dialog. Otherwise each
     * configured button is shown on its own, so a negative-only dialog shows just the negative
     * button.
     */
    private void applyVisibility() {
        if (!hasTitle && !hasMessage) {
            titleView.setText("提示");
            titleView.setVisibility(View.VISIBLE);
        }

        if (hasTitle) {
            titleView.setVisibility(View.VISIBLE);
        }
        if (hasMessage) {
            messageView.setVisibility(View.VISIBLE);
        }

        if (!hasPositive && !hasNegative) {
            positiveButton.setText("确定");
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        if (hasPositive && hasNegative) {
            positiveButton.setVisibility(View.VISIBLE);
            negativeButton.setVisibility(View.VISIBLE);
        }

        if (hasPositive && !hasNegative) {
            positiveButton.setVisibility(View.VISIBLE);
        }

        if (!hasPositive && hasNegative) {
            negativeButton.setVisibility(View.VISIBLE);
        }

        if (hasUnit) {
            unitButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Visibility must be settled before dialog.show(), so it is recomputed on every call.
     */
    public void show() {
        applyVisibility();
        dialog.show();
    }
}
