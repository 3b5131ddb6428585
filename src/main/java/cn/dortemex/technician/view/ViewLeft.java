/*
 * Panel that lists four fixed category labels through a ChooseRatingAdapter and passes the tapped
 * item's position and label to an OnSelectListener. Each constructor inflates its layout into
 * itself and builds the adapter. setShopCommentDetails later swaps in a new ShopCommentDetail and
 * hands it to that same adapter.
 */
package cn.dortemex.technician.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.dortemex.technician.R;
import cn.dortemex.technician.adapter.ChooseRatingAdapter;
import cn.dortemex.technician.model.ShopCommentDetail;

public class ViewLeft extends RelativeLayout implements Visibility {
    public ChooseRatingAdapter adapter;
    public final String[] categories = { "轮胎", "保养", "美容", "安装" };

    private OnSelectListener selectListener;
    /**
     * Field initializers run before the constructor body, so initView hands the adapter this empty
     * object rather than null.
     */
    public ShopCommentDetail commentDetail=new ShopCommentDetail();


    public ViewLeft(Context context) {
        super(context);
        initView(context);
    }

    public ViewLeft(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ViewLeft(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Needs the adapter that initView creates; every constructor calls initView, so this works on
     * any constructed instance.
     */
    public void setShopCommentDetails(ShopCommentDetail commentDetail){
        this.commentDetail=commentDetail;
        adapter.setShopCommentDetail(commentDetail);
    }


    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_comment_kind, this, true);

        setBackgroundDrawable(getResources().getDrawable(
                R.drawable.choosearea_bg_left));

        // Expects the inflated layout to hold a ListView with id listView; without one,
        // findViewById returns null and setAdapter below throws.
        ListView listView = (ListView) findViewById(R.id.listView);
        // 为listview加载Adapter
        adapter = new ChooseRatingAdapter(context, categories,commentDetail,
                R.drawable.choose_item_right, R.drawable.choose_eara_item_selector);
        adapter.setTextSize(14);

        listView.setAdapter(adapter);

        adapter.setOnItemClickListener(new ChooseRatingAdapter.onItemClickListener() {

            @Override
            public void onItemClick(View v, int position) {
                if (selectListener != null) {
                    // Clicks with no listener set are dropped; the position indexes categories, so
                    // the label sent matches the tapped row, e.g. position 1 gives the second
                    // label.
                    selectListener.getValue(position, categories[position]);
                }
            }
        });
    }



    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    /**
     * 选中事件，主要是为了提供外部使用
     */
    public interface OnSelectListener {
        public void getValue(int position, String showText);
    }
}
