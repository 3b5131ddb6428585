/*
 * One callback that passes the current save flag as a boolean.
 */
package cn.dortemex.technician.listener;

/**
 * 回调当前是否为保存状态
 */
public interface OnSaveListener {
    void onIsSave(boolean isSave);
}
