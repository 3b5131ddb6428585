// Stand-in for the Bmob SDK's save callback (cn.bmob.v3.listener.SaveListener): a plain stand-in
// written from this app's callers. done gets the new object id, or an error.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class SaveListener<T> {

    public abstract void done(T objectId, BmobException e);
}
