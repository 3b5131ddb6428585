/*
 * Shows one tire order's details in swipeable tabs and lets the shop confirm receipt of its
 * waybills. The intent's "from" value picks the layout and where the order JSON comes from: extras
 * for 5101, a detail request for 5102 to 5106. onCreate also requests the shop contact and the
 * signing lists, and the details request is followed by a people request. Each loadData call
 * carries an int tag, and userDoInUI dispatches every response by that tag. Confirming either
 * opens a yes/no dialog or a FastCodeDialog list where the user completes a masked waybill code,
 * then submits it under tag 1004, which refreshes the list or broadcasts and finishes.
 */
package cn.dortemex.technician.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.dialog.FastCodeDialog;
import cn.dortemex.technician.listener.AlphaTouchListener;
import cn.dortemex.technician.fragment.TireOrderDetailBasicInfoFragment;
import cn.dortemex.technician.fragment.TireOrderDetailCostInfoFragment;
import cn.dortemex.technician.fragment.TireOrderDetailProductInfoFragment;
import cn.dortemex.technician.fragment.TireOrderDetailUserInfoFragment;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.SignFastModel;
import cn.dortemex.technician.model.TireOrderAboutMen;
import cn.dortemex.technician.model.TireOrderDetailModel;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.FormatUtil;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.PermissionUtils;
import cn.dortemex.technician.util.PreferenceUtils;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.AlertDialogBuilder;
import cn.dortemex.technician.view.InertCheckBox;
import cn.dortemex.technician.view.KeyboardListenRelativeLayout;
import cn.dortemex.technician.view.KeyboardListenerLinearLayout;
import cn.dortemex.technician.view.PagerSlidingTabStrip;
import cn.dortemex.technician.view.TitleBarHolder;
import cn.dortemex.technician.widget.ClearEditText;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 轮胎订单详情页
 */
public class TireOrderDetailActivityNew extends BaseActivity {
    @ViewInject(R.id.view_title_bar_ref)
    private View titleBarView;//标题栏
    /**
     * Wraps titleBarView; it is built in initTitleBar, so nothing may use titleBar before that
     * call in onCreate.
     */
    private TitleBarHolder titleBar;
    @ViewInject(R.id.rl_all)
    private KeyboardListenRelativeLayout keyboardLayout;
    //底部
    @ViewInject(R.id.rl_bottom_group)
    private RelativeLayout bottomGroup;//底部布局
    @ViewInject(R.id.pager)
    private ViewPager viewPager;
    @ViewInject(R.id.tabs)
    private PagerSlidingTabStrip tabStrip;
    @ViewInject(R.id.tv_bottom_total)
    private TextView bottomTotal;
    @ViewInject(R.id.btn_call_person)
    private Button callPersonButton;
    @ViewInject(R.id.btn_confirm)
    private Button confirmButton;
    /**
     * Loaded in onCreate before initViewByFromType, which plays it on the bottom bar for sources
     * 5101 and 5102.
     */
    private Animation pushInAnimation;
    //intent数据
    private String orderNo;//订单号
    private String waybillNo;//运单号
    private int fromType;//来源值，取自intent的"from"（5101~5106）
    private String orderStatus;//订单状态
    private String installShop;//安装门店名称
    /**
     * Both start empty, so the call button does nothing until the tag 1002 response fills
     * linkPhone.
     */
    private String linkman = "";
    private String linkPhone = "";
    //签收
    private List<String> signedList = new ArrayList<>();
    private List<String> notSignedList = new ArrayList<>();
    /**
     * Rebuilt by refreshSignFastList as signed codes first, then unsigned codes, and used as the
     * data behind signFastAdapter.
     */
    private List<SignFastModel> signFastModels = new ArrayList<>();
    /**
     * Created lazily by showSignDialog and reused after that; the views below are taken from it at
     * creation.
     */
    private FastCodeDialog signSelectDialog;
    private int currentSignIndex = -1;//当前点击签收的运单的位置
    private String selectedDeliveryCode = "--";//当前点击签收的运单的编号，用来send广播
    //keyboard
    private InputMethodManager inputMethodManager;
    //views to be updated
    private ListView signFastList;
    /**
     * These stay null until signSelectDialog exists, so code that touches them must run only once
     * the dialog has been built.
     */
    private ImageView loadingView;
    private TextView tipText;
    private TextView okButton;
    private TextView dialogTitle;

    /**
     * Null until showOrderDetail parses the order; showConfirmDialog falls back to orderNo while
     * it is null.
     */
    private TireOrderDetailModel orderDetail;
    /**
     * Kept so the tag 1005 response can pass people details to the first tab; null until
     * showOrderDetail runs.
     */
    private TireOrderDetailBasicInfoFragment basicInfoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tire_order_detail_new);
        ViewUtils.inject(this);
        initTitleBar();

        // A missing "from" extra gives -1, which matches no case in initViewByFromType or
        // onConfirm.
        try {
            fromType = getIntent().getIntExtra("from", -1);
            waybillNo = getIntent().getStringExtra("string");
        } catch (Exception e) {
            e.printStackTrace();
        }
        pushInAnimation = AnimationUtils.loadAnimation(this, R.anim.push_top_in);
        // Must run before requestSignInfo: for 5101 showOrderDetail sets orderNo, and for 5102 to
        // 5106 requestOrderDetail reads it from the intent, and requestSignInfo builds its orderId
        // from it.
        initViewByFromType();
        requestShopContact();
        requestSignInfo();//订单的签收信息
        bindListeners();
    }

    /**
     * Wires the call, confirm and keyboard listeners; both buttons get AlphaTouchListener for
     * press feedback.
     */
    private void bindListeners() {
        confirmButton.setOnTouchListener(new AlphaTouchListener());
        callPersonButton.setOnTouchListener(new AlphaTouchListener());

        callPersonButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The phone is set only by the tag 1002 response; if permission request 8 is still
                // pending, onRequestPermissionsResult opens the call dialog once permission is
                // granted.
                if (null != linkPhone && linkPhone.length() > 0) {
                    if (PermissionUtils.setPermisssion(TireOrderDetailActivityNew.this, Manifest.permission.CALL_PHONE, 8)) {
                        UiHelper.showCallDialog(TireOrderDetailActivityNew.this, linkPhone, linkman);
                    }
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });

        // Moves the signing dialog to the bottom while the soft keyboard is up and back to center
        // once it is hidden, so the waybill input stays visible.
        keyboardLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.OnKeyboardStateChangedListener() {

            @Override
            public void onKeyboardStateChanged(int oldState) {
                switch (oldState) {
                    case KeyboardListenerLinearLayout.KEYBOARD_STATE_SHOW:
                        if (signSelectDialog != null && signSelectDialog.isShowing()) {
                            signSelectDialog.getWindow().setGravity(Gravity.BOTTOM);
                        }
                        break;
                    case KeyboardListenerLinearLayout.KEYBOARD_STATE_HIDE:
                        if (signSelectDialog != null) {
                            signSelectDialog.getWindow().setGravity(Gravity.CENTER);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Parses the order JSON, fills the order fields and total, builds the tab pager and then
     * requests the people details. For 5101 the JSON comes from intent extras; for the others it
     * comes from the tag 1000 response.
     */
    protected void showOrderDetail(String order, String orderList) {
        orderDetail = JSON.parseObject(order, TireOrderDetailModel.class);
        orderNo = orderDetail.getOrderNo();
        orderStatus = orderDetail.getStatusValue();
        installShop = orderDetail.getInstallShop();
        bottomTotal.setText(FormatUtil.formatPrice(orderDetail.getSumMoney()));

        // Both lists start with four entries, and the last title is dropped unless the cost
        // fragment is added. The adapter counts pages by titles, so the two lists must end up the
        // same length: 4 and 4, or 3 and 3.
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        Collections.addAll(titles, new String[]{"基本信息", "车主信息", "商品清单", "结算明细",});
        basicInfoFragment = TireOrderDetailBasicInfoFragment.newInstance(-1, order, orderList, 0);
        fragments.add(basicInfoFragment);
        fragments.add(TireOrderDetailUserInfoFragment.newInstance(order, orderList));
        fragments.add(TireOrderDetailProductInfoFragment.newInstance(order, orderList));
        // The settlement tab is shown only for source 5103 when GlobalState.isPhoneMaskAllowed is
        // false; in every other case only three tabs remain.
        if (fromType == 5103) {
            if (!GlobalState.isPhoneMaskAllowed) {
                fragments.add(TireOrderDetailCostInfoFragment.newInstance(order, orderList));
            } else {
                titles.remove(titles.size() - 1);
            }
        } else {
            titles.remove(titles.size() - 1);
        }
        TireOrderPagerAdapter pagerAdapter = new TireOrderPagerAdapter(getSupportFragmentManager(), fragments);
        pagerAdapter.setTitle(titles);
        viewPager.setAdapter(pagerAdapter);

        // Converts 4dp to pixels for the current screen density, e.g. 12 px at a density of 3.0.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,4,getResources().getDisplayMetrics());

        viewPager.setPageMargin(pageMargin);
        tabStrip.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // A limit equal to the page count keeps every tab alive, so basicInfoFragment still exists
        // when setMen is called later.
        viewPager.setOffscreenPageLimit(fragments.size());
        // Sent only after orderNo has been taken from the parsed model, and after
        // basicInfoFragment exists to receive the result.
        requestAboutMen();//车主，技师详情
    }

    /**
     * Sets bottom bar and title-button visibility per source and starts loading the order. 5101
     * and 5102 show the bottom bar with the slide-in animation; 5103 to 5106 hide it and clear the
     * pager padding; 5106 also shows a "退回" title button.
     */
    private void initViewByFromType() {
        switch (fromType) {
            // Only this source renders from intent extras, synchronously, before the sign-info
            // request is sent.
            case 5101:
                //显示底部操作栏，详情数据由intent传入
                bottomGroup.setVisibility(View.VISIBLE);
                bottomGroup.startAnimation(pushInAnimation);
                titleBar.infoText.setVisibility(View.VISIBLE);
                showOrderDetail(getIntent().getStringExtra("OrderForShop"),
                        getIntent().getStringExtra("OrderListForShop"));
                break;
            case 5102:
                bottomGroup.setVisibility(View.VISIBLE);
                bottomGroup.startAnimation(pushInAnimation);
                titleBar.infoText.setVisibility(View.VISIBLE);
                requestOrderDetail();
                break;
            case 5103:
                //无底部操作栏
                viewPager.setPadding(0, 0, 0, 0);
                bottomGroup.setVisibility(View.GONE);
                titleBar.infoText.setVisibility(View.GONE);
                requestOrderDetail();
                break;
            case 5104:
                //无底部操作栏
                viewPager.setPadding(0, 0, 0, 0);
                bottomGroup.setVisibility(View.GONE);
                titleBar.infoText.setVisibility(View.GONE);
                requestOrderDetail();
                break;
            case 5105:
                //无底部操作栏
                viewPager.setPadding(0, 0, 0, 0);
                bottomGroup.setVisibility(View.GONE);
                titleBar.infoText.setVisibility(View.GONE);
                requestOrderDetail();
                break;
            case 5106:
                //无底部操作栏，标题栏显示退回
                viewPager.setPadding(0, 0, 0, 0);
                bottomGroup.setVisibility(View.GONE);
                titleBar.infoText.setVisibility(View.VISIBLE);
                titleBar.infoText.setText("退回");
                requestOrderDetail();
                break;
            default:
                break;
        }
    }

    /**
     * Reads orderNo from the intent at once, so orderNo is already set when onCreate calls
     * requestSignInfo right after; the response comes back under tag 1000.
     */
    private void requestOrderDetail() {
        orderNo = getIntent().getStringExtra("orderNo");
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("orderNo", orderNo);
        params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
        loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.shopOrderDetails, params, true, true);
    }

    /**
     * 请求门店联系人
     */
    private void requestShopContact() {
        // Handled under tag 1002, where the comma-separated result is split into linkman and
        // linkPhone.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
        loadData(1002, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.shopResponsiblePerson, params, false, false);
    }

    /**
     * 请求签收信息
     */
    private void requestSignInfo() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
        // The server gets the order number with every "TH" removed, e.g. "TH12345" becomes
        // "12345"; orderNo must be non-null here.
        params.addQueryStringParameter("orderId", orderNo.replace("TH", ""));
        loadData(1003, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.deliveryCode, params, false, false);
    }

    /**
     * 请求车主，技师详情
     */
    private void requestAboutMen() {
        // Handled under tag 1005, which passes the parsed TireOrderAboutMen to basicInfoFragment.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("orderNo", orderNo);
        params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
        loadData(1005, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.shopOrderDetailsOperator, params, false, true);
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        // Sets the title, a close icon that finishes with the fade transition, and the info text
        // action.
        titleBar = new TitleBarHolder(titleBarView);
        titleBar.titleText.setVisibility(View.VISIBLE);
        titleBar.titleText.setText("订单详情");

        titleBar.backLayout.setVisibility(View.VISIBLE);
        titleBar.backButton.setImageResource(R.drawable.cha);
        titleBar.backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
                UiHelper.alphaFinishTransparent(TireOrderDetailActivityNew.this);
            }
        });

        // The info text opens the return screen for source 5106, passing order number, status and
        // shop name; for every other source it acts like the bottom confirm button.
        titleBar.infoText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (fromType == 5106) {
                    Intent backIntent = new Intent(TireOrderDetailActivityNew.this, TireOrderConfirmBackActivity.class);
                    backIntent.putExtra("orderNo", orderNo);
                    backIntent.putExtra("orderState", orderStatus);
                    backIntent.putExtra("shopName", installShop);

                    startActivity(backIntent);
                    UiHelper.openTransparent(TireOrderDetailActivityNew.this);
                } else {
                    onConfirm();
                }
            }
        });
        setTitleBarColor(titleBar.statusBar, R.color.head_colors);
    }

    /**
     * 按来源处理确认收货
     * 1、来源5101：没有运单号时打开签收列表，否则弹出确认弹窗
     * 2、来源5102：直接打开签收列表
     */
    protected void onConfirm() {
        // Sources other than 5101 and 5102 do nothing here, matching the hidden bottom bar for
        // 5103 to 5105.
        switch (fromType) {
            case 5101:
                if (isNoWaybill(waybillNo)) {
                    confirmSign();
                } else {
                    showConfirmDialog();
                }
                break;
            case 5102:
                confirmSign();
                break;
            default:
                break;
        }
    }

    /**
     * 确认签收，判断快递个数
     */
    private void confirmSign() {
        // With no unsigned waybills the yes/no dialog is used; otherwise the list dialog opens, in
        // single mode when exactly one waybill is known. The two checks are exclusive because a
        // size is either 0 or at least 1.
        if (notSignedList.size() == 0) {
            showConfirmDialog();
        }
        if (notSignedList.size() >= 1) {//快递大于等于1个，打开列表
            showSignDialog(signFastModels.size());
        }
    }

    /**
     * 显示确认收货弹窗
     *
     * @param type 快递个数，1 为单个快递
     */
    private void showSignDialog(int type) {
        // The single or multi flag is fixed when the dialog is first built; later calls reuse it
        // with the same mode even if the list size has changed.
        if (signSelectDialog == null) {
            if (type == 1) {
                //单个快递调用
                signSelectDialog = new FastCodeDialog(this, R.style.AlertDialogStyle, dialogClickListener, true);
            } else {
                //多个快递调用
                signSelectDialog = new FastCodeDialog(this, R.style.AlertDialogStyle, dialogClickListener, false);
            }
            signSelectDialog.getWindow().setGravity(Gravity.CENTER);
            signFastList = signSelectDialog.getListView();
            loadingView = signSelectDialog.getLoadingView();
            tipText = signSelectDialog.getTvText();
            okButton = signSelectDialog.getOK();
            dialogTitle = signSelectDialog.getTitle();
            signFastList.setAdapter(signFastAdapter);
            signSelectDialog.updateListViewHight();
        }
        // Only single mode shows the tip text and the "收货验证" title; these are set on every show,
        // after the dialog views are fetched.
        if (type == 1) {
            tipText.setVisibility(View.VISIBLE);
            dialogTitle.setText("收货验证");
        }
        signSelectDialog.show();
    }


    /**
     * Asks the user to confirm receipt, adding the waybill number to the title when one is known.
     * On yes it either confirms by order id or submits the waybill; both paths are handled under
     * tag 1004.
     */
    private void showConfirmDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.builder();
        if (!isNoWaybill(waybillNo)) {
            builder.setTitle(getResources().getString(R.string.confirm_dialog_title) + "\n运单号：" + waybillNo);
        } else {
            builder.setTitle(getResources().getString(R.string.confirm_dialog_title));
        }
        builder.setPositiveButton(getResources().getString(R.string.confirm_dialog_positive), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no usable waybill the whole order is confirmed by order id: the parsed
                // model's id if present, otherwise orderNo with every "TH" removed.
                if (isNoWaybill(waybillNo)) {
                    RequestParams params = new RequestParams();
                    if ((orderDetail == null)) {
                        params.addQueryStringParameter("orderId", orderNo.replace("TH", ""));
                    } else {
                        params.addQueryStringParameter("orderId", orderDetail.getOrderID());
                    }
                    params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
                    params.addQueryStringParameter("CheckType", "CheckReceipt");
                    loadData(1004, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.confirmReceipt, params, true, false);
                } else {
                    submitReceipt(waybillNo, true);
                }
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.confirm_dialog_negative));
        builder.show();
    }


    /**
     * 提交签收信息
     *
     * @param deliveryCode 运单号
     * @param isJustOne    是否只有一单
     */
    private void submitReceipt(String deliveryCode, boolean isJustOne) {
        // Only the list dialog path (isJustOne false) shows the spinner and hides OK; the tag 1004
        // handler restores both once the response arrives.
        if (!isJustOne) {
            loadingView.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.GONE);
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
        // Stored untrimmed for the "orderReceipted" broadcast, while the request itself sends the
        // trimmed code.
        selectedDeliveryCode = deliveryCode;
        params.addQueryStringParameter("deliveryCode", deliveryCode.trim());
        loadData(1004, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.shopOrderInstallByDeliveryCode, params, isJustOne, false);
    }

    /**
     * Dispatches every loadData response by its tag: 1000 order details, 1002 shop contact, 1003
     * sign lists, 1004 receipt result, 1005 people details. Apart from 1002, results are used only
     * when the task succeeded and, for 1000, 1003, 1004 and 1005, when the response Code equals
     * 10000.
     */
    @Override
    public void userDoInUI(int type, Object obj, HttpTask task, ApiResponse api) {
        if (type == 1000) {
            if (task.isSuccess()) {
                JSONObject json = api.json.optJSONObject("Data");
                if (api.json.optInt("Code") == 10000) {
                    String order = json.optString("OrderForShop");
                    String orderList = json.optString("OrderListForShop");
                    // Both order and order-list strings must be non-empty before the pager is
                    // built; otherwise the Data object's Message is shown.
                    if (!order.isEmpty() && !orderList.isEmpty()) {
                        showOrderDetail(order, orderList);
                    } else {
                        showToast(json.optString("Message"));
                    }
                } else {
                    showToast(api.json.optString("Msg"));
                }
            }
        } else if (type == 1002) {
            // Expects a text like "name,phone"; quotes are stripped before the split, so "\"A,B\""
            // gives linkman "A" and linkPhone "B". Only when a second part exists are both saved,
            // under keys suffixed with the shop id.
            if (null != obj) {
                String[] arr = obj.toString().replace("\"", "").split(",");
                if (null != arr && arr.length > 0) {
                    linkman = arr[0];//服务人
                    if (arr.length > 1) {
                        linkPhone = arr[1];//联系方式
                        //把信息保存在本地，为首页的联系人快捷键使用
                        PreferenceUtils.getInstance(this).saveString("linkman" + GlobalState.PrefKeys.shopId, linkman);
                        PreferenceUtils.getInstance(this).saveString("linkphone" + GlobalState.PrefKeys.shopId, linkPhone);
                    }
                }
            }
        }
        /** 签收获取运单 */
        else if (type == 1003) {
            if (task.isSuccess()) {
                if (api.json.optInt("Code") == 10000) {
                    // Both lists are replaced, not merged, so each refresh reflects the server's
                    // current split.
                    signedList = JSON.parseArray(api.json.optJSONObject("Data").optString("Signed"), String.class);
                    notSignedList = JSON.parseArray(api.json.optJSONObject("Data").optString("NotSigned"), String.class);
                    refreshSignFastList();
                }
            }
        } else if (type == 1004) {
            if (task.isSuccess()) {
                if (api.json.optInt("Code") == 10000) {
                    // More than one unsigned waybill outside source 5101 keeps the screen open and
                    // reloads the lists; anything else broadcasts the change and closes.
                    if (notSignedList.size() > 1 && fromType != 5101) {
                        requestSignInfo();// 只有一个快递之后关闭界面，大于一个快递刷新界面
                        // Relies on currentSignIndex set by the dialog OK handler, which is the
                        // only list path that leads here with several unsigned waybills.
                        signFastModels.get(currentSignIndex).setFastStatus(true);
                    } else {// 只有一单的用户,发送广播通知
                        // Two broadcasts go out: "orderChanged" with currentItem 0, and
                        // "orderReceipted" with the code, order number and progress.
                        Intent receivedIntent = new Intent();
                        receivedIntent.putExtra("currentItem", 0);
                        receivedIntent.setAction("orderChanged");
                        sendBroadcast(receivedIntent);
                        Intent i = new Intent();
                        i.setAction("orderReceipted");
                        i.putExtra("yundanhao", selectedDeliveryCode);
                        i.putExtra("orderNo", orderNo);
                        // Counts the just-signed waybill as signed: with 2 signed and 1 unsigned
                        // this gives "3/3".
                        String progress = (signedList.size() + 1) + "/"
                                + (notSignedList.size() + signedList.size());
                        i.putExtra("progress", progress);
                        sendBroadcast(i);
                        finish();
                        UiHelper.alphaFinishTransparent(this);
                    }
                }
                // The server's Msg is shown for every successful request, whether or not Code
                // matched.
                showToast(api.json.optString("Msg"));
            } else {
                showToast("请检查您的网络重试！");
            }
            // Runs after success and failure alike, restoring the OK button and redrawing rows so
            // a marked-signed row appears as received.
            if (signSelectDialog != null) {
                okButton.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                signFastAdapter.notifyDataSetChanged();
            }
        } else if (type == 1005) {
            if (task.isSuccess()) {
                if (api.json.optInt("Code") == 10000) {
                    // Ignored when basicInfoFragment is null, that is, before showOrderDetail has
                    // run.
                    TireOrderAboutMen aboutMen = JSON.parseObject(api.json.optString("Data"), TireOrderAboutMen.class);
                    if (basicInfoFragment != null) {
                        basicInfoFragment.setMen(aboutMen);
                    }
                }
            }
        }
    }

    /**
     * 刷新签收页的快递列表
     */
    private void refreshSignFastList() {
        // Rebuilds the model list from the two server lists; signed entries are created as already
        // signed and selected, unsigned ones as neither.
        signFastModels.clear();
        for (int i = 0; i < signedList.size(); i++) {
            signFastModels.add(new SignFastModel(signedList.get(i), true, true));
        }
        for (int i = 0; i < notSignedList.size(); i++) {
            signFastModels.add(new SignFastModel(notSignedList.get(i), false, false));
        }
        // A lone waybill is preselected, because single mode hides the checkbox and has no row
        // click to select it.
        if (signFastModels.size() == 1) {
            signFastModels.get(0).setSelectStatus(true);
        }
        // With two or more waybills both confirm labels show signed over total, e.g. 1 signed and
        // 2 unsigned gives "确认收货(1/3)".
        if (signFastModels.size() >= 2) {
            titleBar.infoText.setText("确认收货(" + signedList.size() + "/" + (notSignedList.size() + signedList.size()) + ")");
            confirmButton.setText("确认收货(" + signedList.size() + "/" + (notSignedList.size() + signedList.size()) + ")");
        }
        signFastAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the fade transition and then still passes the key on to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            finish();
            UiHelper.alphaFinishTransparent(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    // ------------------------------------------------------------------------

    /**
     * 为空或包含"TH"（即订单号）时视为没有运单号
     */
    private boolean isNoWaybill(String waybill) {
        // A null waybill, or one containing "TH" as an order number does, means there is no
        // separate waybill to confirm.
        if (waybill == null) {
            return true;
        }
        return waybill.contains("TH");
    }

    // ------------------------------------------------------------------------

    /**
     * 通过inputOnly控制返回的运单号是全还是仅有输入的部分
     *
     * @param index     list的当前位置
     * @param inputOnly 是否只是输入部分
     * @return 运单号
     */
    private String getDeliveryCode(int index, boolean inputOnly) {
        // Reads the row by its child index among the list's current child views and joins the
        // shown prefix with the typed suffix, e.g. prefix "SF12345678" plus input "9012".
        LinearLayout itemLayout = (LinearLayout) signFastList.getChildAt(index);
        EditText et_fastCode = (EditText) itemLayout.findViewById(R.id.et_fast);
        TextView tv_fastCode = (TextView) itemLayout.findViewById(R.id.tv_fast);
        String hintFastCode = tv_fastCode.getText().toString();
        if (inputOnly) {
            return et_fastCode.getText().toString();
        }
        return hintFastCode + et_fastCode.getText().toString();
    }

    /**
     * Handles cancel and OK inside the signing dialog. OK submits each unsigned, selected row
     * whose input is filled; row clicks allow at most one selected row.
     */
    private View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_cancel:
                    //取消弹窗
                    if (signSelectDialog != null && signSelectDialog.isShowing()) {
                        signSelectDialog.dismiss();
                    }
                    break;
                case R.id.tv_ok:
                    currentSignIndex = -1;
                    if (signSelectDialog != null && signSelectDialog.isShowing()) {
                        for (int i = 0; i < signFastModels.size(); i++) {
                            // Skips already signed rows, so a signed row never counts toward
                            // currentSignIndex.
                            if (!signFastModels.get(i).isFastStatus() && signFastModels.get(i).isSelectStatus()) {
                                currentSignIndex = i;
                                // An empty suffix still sets currentSignIndex, so only the "fill
                                // in the last 4" toast is shown, not the "select first" toast.
                                if (getDeliveryCode(i, true).equals("")) {
                                    showToast("请输入补全运单号末尾4位！");
                                } else {
                                    submitReceipt(getDeliveryCode(i, false), false);
                                }
                            }
                        }
                    }
                    // currentSignIndex is reset above, so this toast appears whenever no
                    // unsigned selected row is found on this press.
                    if (currentSignIndex == -1) {
                        showToast("请先选择你要签收的运单号！");
                    }
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Caches one signing row's views so recycled rows skip findViewById.
     */
    class SignFastViewHolder {
        InertCheckBox checkBox;
        TextView fastCodeText;
        TextView fastStatusText;
        RelativeLayout inputLayout;
        ClearEditText fastCodeEdit;
        LinearLayout itemLayout;
    }

    /**
     * Renders signFastModels: unsigned rows show the code with its last four characters masked,
     * and a selected unsigned row shows the unmasked prefix plus an input box.
     */
    private BaseAdapter signFastAdapter = new BaseAdapter() {

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return signFastModels.get(position);
        }

        @Override
        public int getCount() {
            return signFastModels.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            SignFastViewHolder viewHolder;
            // Inflation happens only for new rows; recycled rows reuse the cached holder from the
            // tag.
            if (convertView == null) {
                viewHolder = new SignFastViewHolder();
                convertView = LayoutInflater.from(TireOrderDetailActivityNew.this).inflate(R.layout.select_sign_fast_item, null);
                viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.layout);
                viewHolder.checkBox = (InertCheckBox) convertView.findViewById(R.id.cb_select);
                viewHolder.fastCodeText = (TextView) convertView.findViewById(R.id.tv_fast);
                viewHolder.fastStatusText = (TextView) convertView.findViewById(R.id.tv_fast_status);
                viewHolder.inputLayout = (RelativeLayout) convertView.findViewById(R.id.rl_input_fast);
                viewHolder.fastCodeEdit = (ClearEditText) convertView.findViewById(R.id.et_fast);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (SignFastViewHolder) convertView.getTag();
            }
            final SignFastModel signFastModel = signFastModels.get(position);
            boolean isSignFast = signFastModel.isFastStatus();
            String fastCode = signFastModel.getFastCode();
            if (!isSignFast) {
                // A code longer than 4 keeps all but its last four characters, e.g.
                // "SF123456789012" becomes "SF1234567890****"; a code of 4 characters or fewer
                // becomes "****" and gives an empty prefix when selected.
                if (fastCode.length() > 4) {
                    fastCode = fastCode.substring(0, fastCode.length() - 4) + "****";
                } else {
                    fastCode = "****";
                }
                viewHolder.checkBox.setChecked(signFastModel.isSelectStatus());
                viewHolder.checkBox.setButtonDrawable(R.drawable.cb_selector_new);
                // A selected row strips the stars to show only the known prefix next to the input
                // box, where the user types the remaining characters.
                if (signFastModel.isSelectStatus()) {
                    viewHolder.fastCodeText.setText(fastCode.replace("*", ""));
                    viewHolder.inputLayout.setVisibility(View.VISIBLE);
                    viewHolder.fastStatusText.setVisibility(View.GONE);
                } else {
                    if (!fastCode.contains("*")) {
                        fastCode += "****";
                    }
                    viewHolder.fastCodeText.setText(fastCode);
                    viewHolder.inputLayout.setVisibility(View.GONE);
                    viewHolder.fastStatusText.setVisibility(View.VISIBLE);
                }
            } else {
                // Signed rows use the blue tick drawable, show the full code and never show an
                // input box.
                viewHolder.inputLayout.setVisibility(View.GONE);
                viewHolder.checkBox.setButtonDrawable(R.drawable.blue_right);
                viewHolder.fastCodeText.setText(fastCode);
                viewHolder.fastStatusText.setVisibility(View.VISIBLE);
            }
            // The keyboard follows the row just bound: a visible input box requests focus and
            // shows it, otherwise it is hidden.
            if (viewHolder.inputLayout.getVisibility() == View.VISIBLE) {
                showKeyboard(viewHolder.fastCodeEdit);
            } else {
                hideKeyboard();
            }
            viewHolder.fastStatusText.setText(isSignFast ? "已收货" : "待签收");
            // With one waybill the checkbox is hidden and no click listener is set; with more,
            // each row click changes the selection.
            if (signFastModels.size() == 1) {
                viewHolder.checkBox.setVisibility(View.GONE);
            } else if (signFastModels.size() > 1) {
                // The listener is replaced on every bind so it captures this row's position and
                // model.
                viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickedSignIndex = position;
                        if (!signFastModel.isFastStatus()) {
                            // Toggles the clicked row and clears all others, so at most one row is
                            // selected; signed rows ignore clicks.
                            for (int i = 0; i < signFastModels.size(); i++) {
                                if (i == clickedSignIndex) {
                                    signFastModels.get(i).setSelectStatus(!signFastModel.isSelectStatus());
                                } else {
                                    signFastModels.get(i).setSelectStatus(false);
                                }
                            }
                            notifyDataSetChanged();
                        }
                    }
                });
            }
            return convertView;
        }
    };
    /**
     * Set by row clicks in the adapter and read only inside the same click handler.
     */
    private int clickedSignIndex = -1;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a showing dialog before the window goes away and hides any open keyboard.
        if (signSelectDialog != null && signSelectDialog.isShowing()) {
            signSelectDialog.dismiss();
        }
        hideKeyboard();
    }

    private void showKeyboard(EditText editText) {
        // The input method manager is fetched lazily here, so hideKeyboard does nothing until the
        // keyboard has been shown once.
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        }

        editText.requestFocus();
        // Shows the keyboard only if the input method service reports itself active.
        if (inputMethodManager.isActive()) {
            inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        }
    }

    private void hideKeyboard() {
        // Requires a focused view for its window token; without one nothing is hidden.
        if (inputMethodManager != null && inputMethodManager.isActive() && getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Pager adapter pairing the given fragments with titles set later through setTitle.
     */
    public class TireOrderPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
        private List<Fragment> fragments;
        private List<String> titles;

        public void setTitle(List<String> titles) {
            this.titles = titles;
        }

        public TireOrderPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
            titles = new ArrayList<>();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            // Page count comes from titles, so titles must not outnumber fragments or getItem
            // would go out of range.
            return titles.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 8 matches the one used by the call button; once granted, the call dialog
        // opens with the stored phone and contact.
        if (requestCode == 8) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission Granted
                Logger.e("拨号权限已经打开");
                UiHelper.showCallDialog(this, linkPhone, linkman);
            } else {
                // Permission Denied
                showToast("拨号权限仍未打开");
            }
        }
    }
}
