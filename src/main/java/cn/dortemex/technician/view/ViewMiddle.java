/*
 * Shows a fixed list of four review-rating labels in a ListView and reports each tapped row to one
 * registered listener. Construction inflates the list layout into the view itself, sets the middle
 * background and wires a ChooseItemAdapter click callback. The callback reads the listener field
 * at click time, so setOnSelectListener may be called before or after the view is built, and taps
 * are ignored while no listener is set. show and hide do nothing.
 */
package cn.dortemex.technician.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.dortemex.technician.R;
import cn.dortemex.technician.adapter.ChooseItemAdapter;

public class ViewMiddle extends RelativeLayout implements Visibility {
    /**
     * The order here fixes the positions passed to the listener: position 2 arrives together with
     * the third label.
     */
    public final String[] items = {"全部评价", "好评", "中评", "差评"};
    public ChooseItemAdapter adapter;
    private MiddleSelectListener selectListener;

    public ViewMiddle(Context context) {
        super(context);
        initView(context);
    }

    public ViewMiddle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ViewMiddle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this view as root with attachToRoot true is what lets findViewById below find
        // the list inside the inflated layout.
        mInflater.inflate(R.layout.view_comment_kind, this, true);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.choosearea_bg_mid));

        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new ChooseItemAdapter(context, items, R.drawable.choose_item_right, R.drawable.choose_eara_item_selector);
        adapter.setTextSize(14.0F);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ChooseItemAdapter.ItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                if (selectListener != null) {
                    selectListener.getValue(position, items[position]);
                }
            }
        });

    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }


    public void setOnSelectListener(MiddleSelectListener listener) {
        this.selectListener = listener;
    }

    public interface MiddleSelectListener {
        void getValue(int position, String showText);
    }


}
