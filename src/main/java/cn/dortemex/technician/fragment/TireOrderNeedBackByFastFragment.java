/*
 * Lets the user build a list of up to ten courier shipments and submit them together as one
 * return; each shipment has a company name, a tracking number, a cost and a list of bound orders.
 * The company is picked through the host activity, which calls setValue. Each add inserts a new
 * entry at the top of fastCodes. A row's bind button first has the server check its tracking
 * number (tag 1002); the host activity then shows an order popup, and its result comes back
 * through addList into the entry at selectedIndex. Typed text lives only in the row views until
 * syncInputsToModel copies it, so the add, bind, confirm and delete paths call it first. Confirm
 * validates every entry and joins them into three delimited strings posted under tag 1000, and
 * userDoInUI routes both replies by tag.
 */
package cn.dortemex.technician.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.activity.TireOrderNeedBackInfoActivity;
import cn.dortemex.technician.listener.AlphaTouchListener;
import cn.dortemex.technician.listener.GrayTouchListener;
import cn.dortemex.technician.listener.OrangeTouchListener;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.NeedBackFastCode;
import cn.dortemex.technician.model.TireOrderNeedBackListModel;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.AlertDialogBuilder;
import cn.dortemex.technician.view.MListView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：通过快递返件界面
 */
public class TireOrderNeedBackByFastFragment extends BaseFragment {

    /**
     * The annotated view fields stay null until ViewUtils.inject runs in onCreateView, so nothing
     * may touch them before that.
     */
    @ViewInject(R.id.tv_select_fast)
    private TextView selectFastView;

    @ViewInject(R.id.btn_confirm)
    private Button confirmButton;

    @ViewInject(R.id.lv_fast)
    private MListView fastListView;

    @ViewInject(R.id.tv_add_fast)
    private TextView addFastView;

    @ViewInject(R.id.et_remark)
    private EditText remarkEditText;

    /**
     * The model behind the shipment list; because adds insert at index 0, entry 0 is always the
     * newest and is the top row.
     */
    private ArrayList<NeedBackFastCode> fastCodes;
    private Animation pushInAnim, pushOutAnim;
    /**
     * Index into fastCodes of the entry whose bind button was last pressed; both the tag 1002
     * reply and addList read it to find which entry's orders to show or replace.
     */
    int selectedIndex;
    @ViewInject(R.id.scrollView1)
    ScrollView scrollView;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment; here it is used only for the delayed scroll.
     */
    Handler handler = new Handler();
    /**
     * Holds only the most recently added entry; the list itself is what gets submitted.
     */
    private NeedBackFastCode newFastCode;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the root view's layout parameters from the XML are not
        // applied.
        View v = LayoutInflater.from(getActivity()).inflate(
                R.layout.tire_order_need_back_fast, null);
        // Must run before initViews and bindListeners, which both dereference the injected fields.
        ViewUtils.inject(this, v);

        initViews();
        bindListeners();
        return v;
    }

    private void initViews() {
        fastCodes = new ArrayList<NeedBackFastCode>();
        confirmButton.setOnTouchListener(new OrangeTouchListener());

        // The adapter is a field initializer, so it already exists here, and fastCodes has just
        // been created above, so getCount has a list to read.
        fastListView.setAdapter(adapter);

        selectFastView.setOnTouchListener(new OrangeTouchListener());

        // Each animation is loaded once and shared by the confirm button and the remark field,
        // both on show and on hide.
        pushInAnim = AnimationUtils.loadAnimation(getActivity(),
                R.anim.push_top_in);
        pushOutAnim = AnimationUtils.loadAnimation(getActivity(),
                R.anim.push_bottom_out);
    }

    private void bindListeners() {
        // 选择快递点击
        selectFastView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((TireOrderNeedBackInfoActivity) getActivity())
                        .showSelectFastPopup();
            }
        });

        addFastView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With ten entries already present the add is refused, so the list never holds
                // more than ten.
                if(fastCodes.size()>=10)
                {
                    showToast("最多只能添加十个快递哦！");
                }
                else  {
                    // Syncing before the insert matters: row i still matches entry i now, but
                    // after inserting at 0 every entry shifts down one and the rebuilt rows would
                    // show the stored, not the typed, values.
                    syncInputsToModel();
                    // 选择快递
                    if (selectFastView.getText().toString().equals("")) {
                        showToast("请先选择快递公司！");
                    } else {
                        // Strips the prefix that setValue writes, so "①已选择：" followed by a company
                        // name leaves just the name; the tracking number starts empty.
                        newFastCode = new NeedBackFastCode(selectFastView.getText()
                                .toString().replace("①已选择：", ""), "");
                        fastCodes.add(0, newFastCode);
                        adapter.notifyDataSetChanged();
                        // Shows the confirm button and remark field only when the first entry
                        // appears; the visibility check keeps the animation from replaying on
                        // later adds.
                        if (confirmButton.getVisibility() == View.GONE) {
                            confirmButton.setVisibility(View.VISIBLE);
                            confirmButton.startAnimation(pushInAnim);
                        }
                        if (remarkEditText.getVisibility() == View.GONE) {
                            remarkEditText.setVisibility(View.VISIBLE);
                            remarkEditText.startAnimation(pushInAnim);
                        }
                        Logger.logError(JSON.toJSONString(fastCodes));
                    }
                }

            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 选择快递
                if (selectFastView.getText().toString().equals("")) {
                    showToast("请先选择快递公司！");
                } else {
                // 判断输入是否完成
                syncInputsToModel();
                // Entries are checked top to bottom in this order: bound orders, then tracking
                // number, then cost. The first failure is reported with a 1-based position, so a
                // problem in fastCodes index 1 reads "第2个". A cost of 0 counts as missing, which
                // includes a cost field that failed to parse during the sync.
                if (fastCodes.size() != 0) {
                    for (int i = 0; i < fastCodes.size(); i++) {
                        if (fastCodes.get(i).getOrderList().size() == 0) {
                            showToast("第" + (i + 1) + "个快递没有绑定订单号，请绑定！");
                            return;
                        } else if (fastCodes.get(i).getFastCode().equals("")) {
                            showToast("第" + (i + 1) + "个快递没有输入快递号，请输入！");
                            return;
                        } else if (fastCodes.get(i).getFastCost() == 0) {
                            showToast("第" + (i + 1) + "个快递没有输入快递金额，请输入！");
                            return;
                        }
                    }
                } else {
                    showToast("请添加快递号！");
                    return;
                }
                // Builds three strings. For each entry, codeCollection gets "name-code:cost,".
                // Each checked order adds "orderNo:name-code|" to orderIdCollection, and each
                // unchecked one adds "n" plus the same form to NorderIdCollection. For example,
                // company A, code 123, cost 12.5, with O1 checked and O2 unchecked, gives
                // "A-123:12.5", "O1:A-123" and "nO2:A-123" once the trailing separators are cut. A
                // whole-number cost prints as a double, so 10 becomes "10.0".
                StringBuilder codeCollection = new StringBuilder();// 快递信息页面输入的快递单号信息
                StringBuilder orderIdCollection = new StringBuilder();// 绑定的订单号
                StringBuilder NorderIdCollection = new StringBuilder();// 未绑定单号的订单号
                for (int i = 0; i < fastCodes.size(); i++) {

                    codeCollection.append(fastCodes.get(i).getFastName() + "-" + fastCodes.get(i).getFastCode() + ":" + fastCodes.get(i).getFastCost()
                            + ",");
                    for (int j = 0; j < fastCodes.get(i).getOrderList().size(); j++) {
                        if (fastCodes.get(i).getOrderList().get(j).isCheck()) {
                            orderIdCollection.append(fastCodes.get(i).getOrderList().get(j).getOrderNo() + ":" + fastCodes.get(i).getFastName() + "-" + fastCodes.get(i).getFastCode()
                                    + "|");
                        } else {
                            NorderIdCollection.append("n" + fastCodes.get(i).getOrderList().get(j).getOrderNo() + ":" + fastCodes.get(i).getFastName() + "-" + fastCodes.get(i).getFastCode()
                                    + "|");
                        }

                    }
                }
                // Each ternary drops the trailing separator; an empty builder, such as
                // orderIdCollection when no order is checked, is passed through unchanged instead
                // of being cut.
                Logger.logError("codeCollection:"
                        + (codeCollection.toString().length() == 0 ? codeCollection : codeCollection.substring(0, codeCollection.length() - 1))
                        + "\n"
                        + "orderIdCollection:"
                        + (orderIdCollection.toString().length() == 0 ? orderIdCollection : orderIdCollection.substring(0, orderIdCollection.length() - 1))
                        + "\n"
                        + "NorderIdCollection:"
                        + (NorderIdCollection.toString().length() == 0 ? NorderIdCollection : NorderIdCollection.substring(0, NorderIdCollection.length() - 1)));
                // Recomputes the same trimmed strings for the request.
                submitFastCodes(codeCollection.toString().length() == 0 ? codeCollection.toString() : codeCollection.substring(0, codeCollection.length() - 1).toString(),
                        orderIdCollection.toString().length() == 0 ? orderIdCollection.toString() : orderIdCollection.substring(0, orderIdCollection.length() - 1).toString(),
                        NorderIdCollection.toString().length() == 0 ? NorderIdCollection.toString() : NorderIdCollection.substring(0, NorderIdCollection.length() - 1).toString());
            }

            }
        });

        remarkEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The remark field sits at the bottom of the scroll view, so tapping it scrolls
                // there.
                scrollToBottom();
            }
        });
    }

    /**
     * 添加快递ListView的Adapter
     */
    private BaseAdapter adapter = new BaseAdapter() {

        // Inflates a fresh row on every call, ignoring convertView. Each row is therefore rebuilt
        // purely from the model, and each rebuild attaches new watchers and listeners to that new
        // row.
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = LayoutInflater.from(getActivity()).inflate(
                    R.layout.tire_order_need_back_item, null);

            TextView fastNameView = (TextView) v.findViewById(R.id.tv_fast_name);
            TextView delView = (TextView) v
                    .findViewById(R.id.tv_del);
            final EditText codeEdit = (EditText) v
                    .findViewById(R.id.et_fast_code);
            final EditText costEdit = (EditText) v
                    .findViewById(R.id.et_fast_cost);
            TextView bindView = (TextView) v
                    .findViewById(R.id.tv_bind);
            GridView gridView = (GridView) v.findViewById(R.id.gridView);

            fastNameView.setText(fastCodes.get(position).getFastName() + ":");
            codeEdit.setText(fastCodes.get(position).getFastCode());
            // A cost of 0 shows as an empty field so the hint stays visible; any other cost uses
            // double-to-string, so 10 shows as "10.0".
            costEdit.setText(fastCodes.get(position).getFastCost() == 0 ? "" : fastCodes.get(position).getFastCost() + "");
            gridView.setGravity(Gravity.CENTER);
            gridView.setHorizontalSpacing(10);
            // The grid adapter keeps the entry's own order list, so the grid lists whatever orders
            // addList has put into that entry.
            OrderNoAdapter orderNoAdapter = new OrderNoAdapter(fastCodes.get(position).getOrderList());
            gridView.setAdapter(orderNoAdapter);
            orderNoAdapter.notifyDataSetChanged();
            // The listener captures this row's position and the field texts as they were when the
            // row was built.
            bindView.setOnClickListener(new BindClickListener(position, codeEdit.getText().toString(), costEdit.getText().toString()));

            delView.setOnTouchListener(new GrayTouchListener());
            delView.setOnClickListener(new DeleteClickListener(position));
            // The bind button gets the "ready" background and press feedback only when both fields
            // have text. Its click listener is set either way, so BindClickListener checks the
            // model again.
            if (codeEdit.getText().toString().equals("") || costEdit.getText().toString().equals("")) {
                bindView
                        .setBackgroundResource(R.drawable.shape_blue_bg3);
            } else {
                bindView
                        .setBackgroundResource(R.drawable.shape_blue_bg2);
                bindView.setOnTouchListener(new AlphaTouchListener());
            }
            // Typing in any row restyles every visible row's bind button, not only this one; the
            // model is not updated until a sync.
            codeEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateBindButtons();
                }
            });
            costEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateBindButtons();
                }
            });
            return v;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return fastCodes.get(position);
        }

        @Override
        public int getCount() {
            return fastCodes.size();
        }
    };

    /**
     * Shows one entry's bound order numbers in the row's grid, reusing recycled cells through a
     * view holder kept in the cell's tag.
     */
    class OrderNoAdapter extends BaseAdapter {
        ArrayList<TireOrderNeedBackListModel> orderList;

        public OrderNoAdapter(ArrayList<TireOrderNeedBackListModel> orderList) {
            this.orderList = orderList;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            OrderViewHolder holder;
            if (convertView == null) {
                holder = new OrderViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.tire_order_need_back_order_item, null);
                holder.orderNoView = (TextView) convertView
                        .findViewById(R.id.tv_orderNo);
                convertView.setTag(holder);
            } else {
                holder = (OrderViewHolder) convertView.getTag();
            }

            holder.orderNoView.setText(orderList.get(position).getOrderNo());
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return orderList.get(position);
        }

        @Override
        public int getCount() {
            return orderList.size();
        }

        class OrderViewHolder {
            TextView orderNoView;

        }
    }

    /**
     * Handles the bind button of the row at the captured position.
     */
    class BindClickListener implements View.OnClickListener {
        int position;
        String fastCode;
        String fastCost;

        public BindClickListener(int position, String fastCode, String fastCost) {
            this.position = position;
            this.fastCode = fastCode;
            this.fastCost = fastCost;
        }

        @Override
        public void onClick(View v) {
            // Syncs first so the checks below use what is typed now rather than the texts captured
            // when the row was built, and records the position for the reply and for addList.
            syncInputsToModel();
            selectedIndex = position;
            if (fastCodes.get(position).getFastCode().equals("")) {
                showToast("请输入快递单号！");
            } else if (fastCodes.get(position).getFastCost() == 0) {
                showToast("请输入快递金额！");
            } else {
                // Only the server check happens here; on a Code 10000 reply, userDoInUI opens the
                // order popup for the entry at selectedIndex.
                checkFastCode(fastCodes.get(position).getFastName(),
                        fastCodes.get(position).getFastCode());
            }
        }

    }

    /**
     * 监听添加快递列表中的删除效果
     */
    class DeleteClickListener implements View.OnClickListener {
        int position;

        public DeleteClickListener(int position) {
            this.position = position;
        }

        /**
         * An entry with no bound orders is removed at once; otherwise the user must confirm, since
         * removal also drops those bindings.
         */
        @Override
        public void onClick(View v) {
            if (fastCodes.get(position).getOrderList().size() == 0) {
                removeFast(position);
            } else {
                confirmDeleteFast(position);
            }
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Copies what is typed in each visible row back into fastCodes, matching list child i to entry
     * i, so it holds only while the list's first child shows entry 0. Rows are rebuilt from the
     * model on every refresh, so any text not copied here first is lost. An empty cost field
     * leaves the stored cost as it was; one that Double.parseDouble refuses, such as ".", counts
     * as no cost (0).
     */
    private void syncInputsToModel() {
        for (int i = 0; i < fastListView.getChildCount(); i++) {
            LinearLayout linearLayout = (LinearLayout) fastListView
                    .getChildAt(i);
            EditText codeEdit = (EditText) linearLayout
                    .findViewById(R.id.et_fast_code);
            EditText costEdit = (EditText) linearLayout
                    .findViewById(R.id.et_fast_cost);
            fastCodes.get(i).setFastCode(codeEdit.getText().toString());
            if (!costEdit.getText().toString().equals("")) {
                try {
                    fastCodes.get(i).setFastCost(Double.parseDouble(costEdit.getText().toString()));
                } catch (NumberFormatException e) {
                    fastCodes.get(i).setFastCost(0);
                }
            }
        }
    }

    /**
     * 提交所有快递号，已经是否已选订单和未选订单号
     */
    protected void submitFastCodes(String codeCollection,
                                   String orderIdCollection, String NorderIdCollection) {
        // Every value, the remark included, goes as a query-string parameter on a POST. The shop
        // id comes from the logged-in state, and the remark is trimmed so blank input is sent as
        // an empty string.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shopId", GlobalState.loginInfo.shopId);
        params.addQueryStringParameter("codeCollection", codeCollection);
        params.addQueryStringParameter("orderIdCollection", orderIdCollection);
        params.addQueryStringParameter("NorderIdCollection",
                NorderIdCollection);
        params.addQueryStringParameter("remark", remarkEditText.getText().toString().trim());
        // Tag 1000 selects the submit branch in userDoInUI.
        loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.delivaryOrdersReturn, params,
                true, false);
    }

    @Override
    public void userDoInUI(int tag, Object extra, HttpTask task,
                           ResponseResult r) {
        // Routes replies by the tag given to loadData. On a successful submit with Code 10000,
        // result 3 is returned to the caller with RESULT_OK and the activity finishes. Any other
        // code shows the server message, and a failed task shows a network hint.
        if (tag == 1000) {
            if (task.isSuccess()) {
                if (r.json.optInt("Code") == 10000) {
                    showToast("操作成功");
                    Intent intent = new Intent();
                    intent.putExtra("result", 3);
                    getActivity().setResult(
                            Activity.RESULT_OK,
                            intent);
                    getActivity().finish();
                    UiHelper.finishTransparent(getActivity());
                } else {
                    showToast(r.message);
                }
            } else {
                showToast("请检查您的网络重试！");
            }
        } else if (tag == 1002) {
            // Code 10000 here means the tracking number passed the check. The entry's current
            // orders are sent to the host activity as JSON for the selection popup, and the chosen
            // orders come back through addList.
            if (task.isSuccess()) {
                if (r.json.optInt("Code") == 10000) {
                    ((TireOrderNeedBackInfoActivity) getActivity())
                            .showOrderPopup(JSON.toJSONString(fastCodes.get(selectedIndex).getOrderList()));
                } else {
                    showToast(r.json.optString("Msg"));
                }
            } else {
                showToast("请检查您的网络！");
            }
        }
    }

    /**
     * 选择快递公司后的返回值
     */
    public void setValue(String value) {
        // The prefix written here is stripped again when an entry is added. The add button gets
        // its active style only after a company is chosen. If this runs before the views are
        // injected, the null field throws inside the try and the error is only printed.
        try {
            selectFastView.setText("①已选择：" + value);
            addFastView.setText("②添加快递单号");
            addFastView
                    .setBackgroundResource(R.drawable.shape_orange_bg);
            addFastView.setOnTouchListener(new OrangeTouchListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the same rule as getView to every visible row, using the row views' own text; it
     * reads no model state.
     */
    private void updateBindButtons() {
        for (int i = 0; i < fastListView.getChildCount(); i++) {
            LinearLayout linearLayout = (LinearLayout) fastListView
                    .getChildAt(i);
            EditText codeEdit = (EditText) linearLayout
                    .findViewById(R.id.et_fast_code);
            EditText costEdit = (EditText) linearLayout
                    .findViewById(R.id.et_fast_cost);
            TextView bindView = (TextView) linearLayout
                    .findViewById(R.id.tv_bind);
            if (codeEdit.getText().toString().equals("") || costEdit.getText().toString().equals("")) {
                bindView
                        .setBackgroundResource(R.drawable.shape_blue_bg3);
            } else {
                bindView
                        .setBackgroundResource(R.drawable.shape_blue_bg2);
                bindView.setOnTouchListener(new AlphaTouchListener());
            }
        }
    }

    /**
     * Replaces, rather than appends to, the bound orders of the entry at selectedIndex; clearing
     * first means binding the same entry twice keeps only the second selection.
     */
    public void addList(Intent data) {
        List<TireOrderNeedBackListModel> list;

        fastCodes.get(selectedIndex).getOrderList().clear();
        // Below API level 12 the list stays null, so the loop adds nothing and the entry ends up
        // with no orders.
        if (Build.VERSION.SDK_INT >= 12) {
            list = JSON.parseArray(
                    data.getExtras().getString("selectOrderList", ""),
                    TireOrderNeedBackListModel.class);
        } else {
            list = null;
        }
        // The loop bound treats a null list as size 0, so a missing parse result leaves the
        // cleared list empty.
        for (int i = 0; i < (list != null ? list.size() : 0); i++) {
            fastCodes.get(selectedIndex).getOrderList().add(list.get(i));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends the company name and tracking number for a server check under tag 1002; the reply is
     * handled in userDoInUI.
     */
    public void checkFastCode(String fastName, String fastCode) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shopId", GlobalState.loginInfo.shopId);
        params.addQueryStringParameter("company", fastName);
        params.addQueryStringParameter("code", fastCode);
        loadData(1002, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.checkDelivaryCode, params,
                true, false);
    }

    /**
     * The position is captured when the dialog is built. Cancel only closes the dialog, and
     * confirming removes that entry through the same path as an entry with no orders.
     */
    protected void confirmDeleteFast(final int position) {
        new AlertDialogBuilder(getActivity())
                .builder()
                .setTitle("删除后此快递单号绑定的订单都将清空")
                .setNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButton("确认删除",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                removeFast(position);
                            }
                        }).show();
    }

    /**
     * Syncs while rows still line up with entries, then removes, so the rebuilt rows keep the
     * other entries' typed values. When the last entry goes, the confirm button and remark field
     * are hidden with the out animation.
     */
    private void removeFast(int position) {
        syncInputsToModel();
        fastCodes.remove(position);
        adapter.notifyDataSetChanged();
        if (fastCodes.size() == 0) {
            if (confirmButton.getVisibility() == View.VISIBLE) {
                confirmButton.setVisibility(View.GONE);
                confirmButton.startAnimation(pushOutAnim);
            }
            if (remarkEditText.getVisibility() == View.VISIBLE) {
                remarkEditText.setVisibility(View.GONE);
                remarkEditText.startAnimation(pushOutAnim);
            }
        }
    }

    private void scrollToBottom() {
        // Runs 200 ms later rather than at once, so the scroll happens after the click has been
        // handled. The target is past the content on purpose: ScrollView clamps scrollTo to its
        // maximum offset, which lands on the bottom.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, scrollView.getMeasuredHeight() + 500);
            }
        }, 200);
    }


}
