/*
 * One callback that receives the single inventory item that changed.
 */
package cn.dortemex.technician.listener;

import cn.dortemex.technician.model.ShopInventoryTaskPro;

/**
 * 库存盘点项改变时回调
 */
public interface OnChangeListener {
    void onChange(ShopInventoryTaskPro shopInventoryTaskPro);
}
