/*
 * Caches a product row's name view so recycled rows skip lookups.
 */
package cn.dortemex.technician.adapter;

import android.widget.TextView;

/**
 * 商品列表项的控件持有者
 */
class ProductItemHolder {
	TextView productNameText;
}
