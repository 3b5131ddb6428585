// Stand-in for the Bmob SDK's error type (cn.bmob.v3.exception.BmobException): a plain stand-in
// written from this app's callers.
package cn.bmob.v3.exception;

public class BmobException extends Exception {

    public BmobException(String message) {
        super(message);
    }
}
