/*
 * Asks the user to confirm logging in as an employee. The constructor prefills the username and
 * password fields and shows a builder-made AlertDialog at once. On the positive button, the
 * current text of both fields goes to the LoginListener, if one has been set by then. The negative
 * button only closes the dialog.
 */
package cn.dortemex.technician.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import cn.dortemex.technician.R;
import cn.dortemex.technician.util.Logger;

public class LoginDialog extends AlertDialog
{

    private LoginListener loginListener;
    EditText usernameInput;
    EditText passwordInput;

    public LoginDialog(Context context, String name, String password)
    {
        super(context);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        View         layout             = LayoutInflater.from(context).inflate(R.layout.username, null);
        dialogBuilder.setView(layout);
        usernameInput = (EditText) layout.findViewById(R.id.edit_username);
        passwordInput = (EditText) layout.findViewById(R.id.edit_password);
        usernameInput.setText(name);
        passwordInput.setText(password);
        Logger.i("name=" + name + "==" + usernameInput.getText().toString() + "====================");
        dialogBuilder.setTitle("确认以员工身份登录");
        dialogBuilder.setPositiveButton("确定", new OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The listener is read at click time, so setLoginListener can be called after
                // construction, as long as it runs before the user taps.
                if (loginListener != null)
                {
                    loginListener.getInfo(usernameInput.getText().toString(), passwordInput.getText().toString());
                }
            }
        });
        dialogBuilder.setNegativeButton("取消", null);
        dialogBuilder.show();
    }

    public void setLoginListener(LoginListener loginListener)
    {
        this.loginListener = loginListener;
    }

    /**
     * A callback that receives the field texts, with the username first and the password second.
     */
    public interface LoginListener
    {
        public void getInfo(String empCode, String password);
    }

}
