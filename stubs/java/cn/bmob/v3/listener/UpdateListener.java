// Stand-in for the Bmob SDK's update callback (cn.bmob.v3.listener.UpdateListener): a plain
// stand-in written from this app's callers. done gets null on success, or an error.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class UpdateListener {

    public abstract void done(BmobException e);
}
