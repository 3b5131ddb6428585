/*
 * Shows a bottom popup with two lists of tire orders, one for unchecked and one for checked
 * orders, both parsed from JSON strings. Orders that also appear in a given preselected JSON list
 * start out selected. Tapping an item toggles its selection, and the right button closes the popup
 * and tells the host activity to finish selecting. returnInfo() then gathers every selected item
 * from both lists into an Intent as JSON.
 */
package cn.dortemex.technician.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.adapter.TireOrderNeedBackListAdapter;
import cn.dortemex.technician.activity.TireOrderNeedBackInfoActivity;
import cn.dortemex.technician.listener.GrayTouchListener;
import cn.dortemex.technician.model.TireOrderNeedBackListModel;
import cn.dortemex.technician.util.Logger;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class OrderSelectPopup extends PopupWindow {
    private Activity activity;
    /**
     * One adapter feeds each list. Selection state lives on the model items they hold.
     */
    TireOrderNeedBackListAdapter checkedAdapter, uncheckedAdapter;
    LinearLayout checkedTitleLayout, uncheckedTitleLayout;
    RelativeLayout selectedLayout;
    MListView checkedListView, uncheckedListView;
    TextView orderNoText;
    private ImageView rightButton, closeButton;
    /**
     * Preselected orders parsed from the constructor's first JSON string. Their order numbers
     * decide the initial selection.
     */
    List<TireOrderNeedBackListModel> orderList;

    /**
     * popView becomes the popup's content, and every view is looked up inside it. The adapters
     * must be attached before loadOrders(), because refreshLists() fills them.
     */
    public OrderSelectPopup(Activity activity, View popView, String orderList, String unCheckedList, String checkedList) {
        super(popView);
        this.activity = activity;
        initWindow();
        checkedTitleLayout = (LinearLayout) popView.findViewById(R.id.ll_checked);
        uncheckedTitleLayout = (LinearLayout) popView.findViewById(R.id.ll_unCheck);
        checkedListView = (MListView) popView.findViewById(R.id.checkedListView);
        uncheckedListView = (MListView) popView.findViewById(R.id.unCheckListView);
        selectedLayout = (RelativeLayout) popView.findViewById(R.id.rl_selected);
        orderNoText = (TextView) popView.findViewById(R.id.tv_selected_orderNo);

        closeButton = (ImageView) popView.findViewById(R.id.iv_close);
        rightButton = (ImageView) popView.findViewById(R.id.iv_right);

        uncheckedAdapter = new TireOrderNeedBackListAdapter(this.activity);
        checkedAdapter = new TireOrderNeedBackListAdapter(this.activity);
        checkedListView.setAdapter(checkedAdapter);
        uncheckedListView.setAdapter(uncheckedAdapter);

        loadOrders(orderList, unCheckedList, checkedList);
        bindListeners();
    }

    private void loadOrders(String orderList, String unCheckedList, String checkedList){

        // Parsed before refreshLists(), which reads its size and order numbers.
        this.orderList = JSON.parseArray(orderList, TireOrderNeedBackListModel.class);

        refreshLists(unCheckedList, checkedList);
    }

    private void bindListeners(){
        checkedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the selected flag of the tapped item and redraws, so a second tap undoes
                // the first.
                checkedAdapter.dataList.get(position).setSelected(!checkedAdapter.dataList.get(position).isSelected());
                checkedAdapter.notifyDataSetChanged();
            }
        });

        uncheckedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                uncheckedAdapter.dataList.get(position).setSelected(!uncheckedAdapter.dataList.get(position).isSelected());
                uncheckedAdapter.notifyDataSetChanged();
            }
        });

        closeButton.setOnTouchListener(new GrayTouchListener());
        rightButton.setOnTouchListener(new GrayTouchListener());

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host must be a TireOrderNeedBackInfoActivity, or this cast throws after the
                // popup has already closed.
                dismiss();
                ((TireOrderNeedBackInfoActivity)activity).finishSelect();
            }
        });
    }

    /**
     * A null parse result becomes an empty list. Every unchecked item gets check=false and every
     * checked item gets check=true. An item becomes selected when its order number equals one in
     * orderList, and selection is only ever set here, never cleared. For example, with orderList
     * [A] and unchecked [A, B], A is selected and B is not.
     */
    private void refreshLists(String unCheckedList, String checkedList) {
        List<TireOrderNeedBackListModel> unCheckedListData = JSON.parseArray(unCheckedList, TireOrderNeedBackListModel.class);
        if (unCheckedListData == null) {
            unCheckedListData = new ArrayList<TireOrderNeedBackListModel>();
        }
        List<TireOrderNeedBackListModel> checkedListData = JSON.parseArray(checkedList, TireOrderNeedBackListModel.class);
        if (checkedListData == null) {
            checkedListData = new ArrayList<TireOrderNeedBackListModel>();
        }

        if(orderList.size()==0){
            for (int i = 0; i < unCheckedListData.size(); i++) {
                unCheckedListData.get(i).setCheck(false);
            }

            for (int i = 0; i < checkedListData.size(); i++) {
                checkedListData.get(i).setCheck(true);
            }
        }

        // 将已选订单在两个列表中标记为选中
        if(orderList.size()>0){
            for (int j = 0; j < orderList.size(); j++) {
                for (int i = 0; i < unCheckedListData.size(); i++) {
                    if(orderList.get(j).getOrderNo().equals(unCheckedListData.get(i).getOrderNo())){
                        unCheckedListData.get(i).setSelected(true);
                    }
                    unCheckedListData.get(i).setCheck(false);
                }
                for (int i = 0; i < checkedListData.size(); i++) {
                    if(orderList.get(j).getOrderNo().equals(checkedListData.get(i).getOrderNo())){
                        checkedListData.get(i).setSelected(true);
                    }
                    checkedListData.get(i).setCheck(true);
                }
            }
        }
        // Adapter contents are replaced only when the parsed list has items. An empty list leaves
        // the adapter as it was.
        if (unCheckedListData != null && unCheckedListData.size() > 0) {
            uncheckedAdapter.getMlist().clear();
            uncheckedAdapter.getMlist().addAll(unCheckedListData);
            uncheckedAdapter.notifyDataSetChanged();

        }
        if (checkedListData != null && checkedListData.size() > 0) {
            checkedAdapter.getMlist().clear();
            checkedAdapter.getMlist().addAll(checkedListData);
            checkedAdapter.notifyDataSetChanged();
        }
        (new Handler()).postDelayed(new Runnable() {

            @Override
            public void run() {
                IsShowListTitle();
            }
        }, 250);
    }

    /**
     * Each list's header is shown with the push_top_in animation when its adapter holds items.
     * Otherwise the header is GONE.
     */
    public void IsShowListTitle() {
        if (checkedAdapter.getMlist().size() > 0) {
            checkedTitleLayout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.push_top_in);
            checkedTitleLayout.startAnimation(animation);
        } else {
            checkedTitleLayout.setVisibility(View.GONE);
        }
        if (uncheckedAdapter.getMlist().size() > 0) {
            uncheckedTitleLayout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.push_top_in);
            uncheckedTitleLayout.startAnimation(animation);
        } else {
            uncheckedTitleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Unchecked selections come first, then checked ones. They are serialized under the key
     * "selectOrderList", and an empty selection gives an empty JSON array.
     */
    public Intent returnInfo() {
        List<TireOrderNeedBackListModel> list = new ArrayList<TireOrderNeedBackListModel>();
        for (int i = 0; i < uncheckedAdapter.dataList.size(); i++) {
            if (uncheckedAdapter.dataList.get(i).isSelected()) {
                list.add(uncheckedAdapter.dataList.get(i));
            }
        }
        for (int i = 0; i < checkedAdapter.dataList.size(); i++) {
            if (checkedAdapter.dataList.get(i).isSelected()) {
                list.add(checkedAdapter.dataList.get(i));
            }
        }
        Intent intent = new Intent();
        intent.putExtra("selectOrderList", JSON.toJSONString(list));
        Logger.e("选择的订单列表：",JSON.toJSONString(list));
        return intent;
    }

    /**
     * Width fills the screen and height is 75% of the display height. For example, 1920 px gives
     * 1440 px. The transparent background is set along with focusable so the window behaves as a
     * normal focusable popup.
     */
    private void initWindow() {
        setAnimationStyle(R.style.BottomToTopAnim);// 设置动画
        WindowManager m = (WindowManager) activity.getSystemService(activity.WINDOW_SERVICE);
        int height = m.getDefaultDisplay().getHeight();
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight((int) (height * 0.75));
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }
}
