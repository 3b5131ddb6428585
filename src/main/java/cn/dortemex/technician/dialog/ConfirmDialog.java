/*
 * Shows a yes/no confirmation: the themed constructor builds an AlertDialog with the same theme
 * and shows it at once. Its positive button runs the caller's listener, and its negative button
 * only closes it.
 */
package cn.dortemex.technician.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;

public class ConfirmDialog extends AlertDialog
{

    public ConfirmDialog(Context context)
    {
        super(context);

    }
    public ConfirmDialog(Context context, int theme, String title, String message, OnClickListener onClickListener)
    {
        super(context, theme);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, theme);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("是", onClickListener);
        builder.setNegativeButton("否", null);
        builder.show();
    }
}
