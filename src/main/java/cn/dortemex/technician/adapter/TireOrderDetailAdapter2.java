/*
 * Shows each order detail as one text row holding the name, an asterisk and the quantity. Rows
 * come from the product_item_in_call layout, and ProductItemHolder lets them be reused. The list
 * is kept by reference, so changes to it show up after the caller notifies the adapter.
 */
package cn.dortemex.technician.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.TireOrderDetailModel;

import java.util.List;

/**
 * @Description: 服务单详情 商品 类别 <br>
 */
public class TireOrderDetailAdapter2 extends BaseAdapter {
	Context context;
	private List<TireOrderDetailModel> orderDetails;

	public TireOrderDetailAdapter2(Context context,
			List<TireOrderDetailModel> orderDetails) {
		this.context = context;
		this.orderDetails = orderDetails;
	}

	@Override
	public int getCount() {
		return orderDetails.size();
	}

	@Override
	public Object getItem(int i) {
		return orderDetails.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view2, ViewGroup viewgroup) {
		ProductItemHolder pholder;
		if (view2 == null) {
			pholder = new ProductItemHolder();
			view2 = LayoutInflater.from(context).inflate(R.layout.product_item_in_call,
					null);
			pholder.productNameText = (TextView) view2
					.findViewById(R.id.tv_product_name);
			view2.setTag(pholder);
		} else {
			pholder = (ProductItemHolder) view2.getTag();
		}
		// For example, name "Tyre" with num 4 gives "Tyre * 4".
		pholder.productNameText.setText(orderDetails.get(i).getName() + " * "
				+ orderDetails.get(i).getNum());
		return view2;
	}
}
