/*
 * Shows the shop's statement for one tire order and lets the shop accept or dispute it. onCreate
 * reads the order number and asks the server for the statement under request id 1000. userDoInUI
 * fills in the text fields, hides rows whose values are empty, and picks between the common layout
 * and the "u门店" layout based on OrderChannel. The confirm and report buttons pass the order number
 * to TireOrderCommitCheckOpinionActivity and close this page. doConfirmAccountCheck posts the
 * shop's verdict under id 1002, and userDoInUI also handles that reply, closing the page after a
 * server answer. The back key and the title-bar close button both leave through notifyAndFinish.
 */
package cn.dortemex.technician.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.FormatUtil;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.ToastUtil;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.TitleBarHolder;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

public class TireOrderStatementActivity extends BaseActivity {
    @ViewInject(R.id.scrollView)
    private ScrollView detailScrollView;
    @ViewInject(R.id.rl_report)
    private RelativeLayout reportLayout;
    @ViewInject(R.id.ll_reference_num)
    private LinearLayout referenceNumLayout;
    @ViewInject(R.id.iv_order_attribute)
    private ImageView orderAttributeArrow;
    @ViewInject(R.id.iv_order_cost)
    private ImageView orderCostArrow;
    @ViewInject(R.id.iv_report)
    private ImageView reportArrow;
    @ViewInject(R.id.ll_order_attribute)
    private LinearLayout orderAttributeLayout;
    @ViewInject(R.id.ll_order_cost)
    private LinearLayout orderCostLayout;
    @ViewInject(R.id.ll_hcy_order)
    private LinearLayout hcyOrderLayout;
    @ViewInject(R.id.ll_retry)
    private LinearLayout retryLayout;
    @ViewInject(R.id.ll_shop_report)
    private LinearLayout shopReportLayout;
    @ViewInject(R.id.ll_tuhu_reply)
    private LinearLayout replyLayout;
    @ViewInject(R.id.ll_report)
    private LinearLayout reportContentLayout;
    @ViewInject(R.id.ll_shopsalesslip)
    private LinearLayout shopSalesSlipLayout;
    @ViewInject(R.id.btn_retry)
    private Button retryButton;

    @ViewInject(R.id.tv_order_num)
    private TextView orderNumText;
    @ViewInject(R.id.tv_install_date)
    private TextView installDateText;
    @ViewInject(R.id.tv_order_type)
    private TextView orderTypeText;
    @ViewInject(R.id.tv_hcy_order_num)
    private TextView hcyOrderNumText;
    @ViewInject(R.id.tv_pay_type)
    private TextView payTypeText;
    @ViewInject(R.id.tv_reference_num)
    private TextView referenceNumText;
    @ViewInject(R.id.tv_advance_payment)
    private TextView advancePaymentText;
    @ViewInject(R.id.tv_AR)
    private TextView arText;
    @ViewInject(R.id.tv_install_fee)
    private TextView installFeeText;
    @ViewInject(R.id.tv_service_fee)
    private TextView serviceFeeText;
    @ViewInject(R.id.tv_shop_should_back)
    private TextView shopShouldBackText;
    @ViewInject(R.id.tv_install_invoice)
    private TextView installInvoiceText;
    @ViewInject(R.id.tv_shop_report)
    private TextView shopReportText;
    @ViewInject(R.id.tv_tuhu_reply)
    private TextView replyText;
    @ViewInject(R.id.view1)
    private View divider;

    /**
     * Set once in onCreate from the "orderNo" extra. It is then used in the title, in both
     * requests as OrderNo, and in the intents for confirm and report.
     */
    private String orderNo = "";
    /**
     * Starts with the "tranRefNum" entry from GlobalState's order info, or "" when that entry is
     * missing. A successful details response then replaces it with TranRefNum.
     */
    private String tranRefNum;
    private int sourceFrom;
    /**
     * Stays null until a details response supplies TranPicUrlBig. onClick opens the sales-slip
     * page only when this holds a non-empty string.
     */
    private String shopSalesSlipUrl;
    /**
     * Shared by onClick and the id-1002 reply branch; each use builds a fresh Intent before
     * sending.
     */
    private Intent intent;
    
    //u门店对账单
    @ViewInject(R.id.ll_common_shop)
    LinearLayout commonShopLayout;
    @ViewInject(R.id.ll_factory_shop)
    LinearLayout factoryShopLayout;
    /**
     * Shown only for "u门店" orders that are neither marked IsrRelationship nor matched by the
     * install-date check. In that case it replaces the cost-value and earnings rows.
     */
    @ViewInject(R.id.rl_isSummary)
    RelativeLayout summaryLayout;
    @ViewInject(R.id.fengexian1)
    View divider1;
    @ViewInject(R.id.rl_OrderCostValue)
    RelativeLayout orderCostValueLayout;
    @ViewInject(R.id.fengexian2)
    View divider2;
    @ViewInject(R.id.rl_DmEarnings)
    RelativeLayout dmEarningsLayout;
    @ViewInject(R.id.tv_OrderCostValue)
    TextView orderCostValueText;
    @ViewInject(R.id.tv_DmEarnings)
    TextView dmEarningsText;
    @ViewInject(R.id.tv_FU_Cost)
    TextView fuCostText;
    @ViewInject(R.id.tv_DmTemp)
    TextView dmTempText;
    @ViewInject(R.id.tv_DmTEMPEarnings)
    TextView dmTempEarningsText;
    @ViewInject(R.id.tv_QTFW_Cost)
    TextView qtfwCostText;
    @ViewInject(R.id.tv_OtherPay)
    TextView otherPayText;
    @ViewInject(R.id.tv_DmEarningsDifMoney)
    TextView dmEarningsDifText;
    @ViewInject(R.id.tv_ShopSumMoney)
    TextView shopSumMoneyText;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tire_order_statement);
        ViewUtils.inject(this);
        // getExtras() must return a bundle here. A missing "orderNo" key yields "", which
        // GetUnCheckOrderListDetails later rejects by closing the page.
        orderNo = getIntent().getExtras().getString("orderNo","");
        // -1 when the caller gives no source. Only 5101 makes notifyAndFinish notify the order
        // list on close.
        sourceFrom = getIntent().getIntExtra("from", -1);
        initTitleBar();
        // This early value is only a placeholder. userDoInUI overwrites it from the response
        // before the reference-number row is shown.
        if (GlobalState.getOrderinfo().containsKey("tranRefNum")) {
            tranRefNum = GlobalState.getOrderinfo().get("tranRefNum");
        } else {
            tranRefNum = "";
        }
        
        // Runs after the title bar is set up, so the retry and error paths act on a fully built
        // screen.
        GetUnCheckOrderListDetails();
    }

    private void initTitleBar() {
        View titleBarView = findViewById(R.id.view_title_bar_ref);
        TitleBarHolder titleBar = new TitleBarHolder(titleBarView);
        titleBar.titleText.setVisibility(View.VISIBLE);
        // With the "" default, an order without a number shows the bare title text.
        if (orderNo != null) {
            titleBar.titleText.setText("对账单"+orderNo);
        } else {
            titleBar.titleText.setText("对账单");
        }
        titleBar.backLayout.setVisibility(View.VISIBLE);
        titleBar.backButton.setImageResource(R.drawable.cancel);
        titleBar.backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                notifyAndFinish();

            }
        });
        setTitleBarColor(titleBar.statusBar, R.color.head_colors);
    }

    /**
     * Only a page opened from source 5101 broadcasts "orderChanged" with currentItem 3 before
     * closing; every other source just closes.
     */
    protected void notifyAndFinish() {          //通知订单列表刷新后关闭页面
    	if(sourceFrom == 5101){
    		Intent intent = new Intent();
			intent.putExtra("currentItem", 3);
			intent.setAction("orderChanged");
			sendBroadcast(intent);
    	}
        finish();
        UiHelper.alphaFinishTransparent(this);
    }

    /**
     * Each id listed here is routed to this method, so a new clickable view must be added both
     * here and to the switch.
     */
    @OnClick({R.id.rl_report, R.id.rl_order_attribute, R.id.rl_order_cost, R.id.btn_confirm, R.id.btn_report,R.id.btn_retry,R.id.ll_shopsalesslip})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_shopsalesslip:
                // The URL is only known after a successful details load. Before that, or when the
                // server sent none, a tap does nothing.
                if ((shopSalesSlipUrl != null) && (shopSalesSlipUrl.length() > 0)) {
                    intent = new Intent(this, TireOrderShopSalesSlipActivity.class);
                    intent.putExtra("shopsalesslip", shopSalesSlipUrl);
                    startActivity(intent);
                    UiHelper.alphaOpenTransparent(this);
                }
                break;
            case R.id.rl_report:
                // The report, attribute and cost sections each toggle between GONE and VISIBLE on
                // tap. The arrow points up while a section is open and down while it is closed.
                if (reportContentLayout.getVisibility() == View.GONE) {
                    reportArrow.setImageResource(R.drawable.arrow_up_blue);
                    reportContentLayout.setVisibility(View.VISIBLE);
                } else {
                    reportContentLayout.setVisibility(View.GONE);
                    reportArrow.setImageResource(R.drawable.arrow_down_blue);
                }
                break;
            case R.id.rl_order_attribute:
                if (orderAttributeLayout.getVisibility() == View.GONE) {
                    orderAttributeArrow.setImageResource(R.drawable.arrow_up_blue);
                    orderAttributeLayout.setVisibility(View.VISIBLE);
                } else {
                    orderAttributeLayout.setVisibility(View.GONE);
                    orderAttributeArrow.setImageResource(R.drawable.arrow_down_blue);
                }
                break;
            case R.id.rl_order_cost:
                if (orderCostLayout.getVisibility() == View.GONE) {
                    orderCostArrow.setImageResource(R.drawable.arrow_up_blue);
                    orderCostLayout.setVisibility(View.VISIBLE);
                } else {
                    orderCostLayout.setVisibility(View.GONE);
                    orderCostArrow.setImageResource(R.drawable.arrow_down_blue);
                }
                break;
            case R.id.btn_confirm:
            	// Confirm and report differ only in the boolean "status" extra (true here, false
            	// for report). The opinion page then decides how to submit.
            	intent = new Intent(this,TireOrderCommitCheckOpinionActivity.class);
            	intent.putExtra("status", true);
            	intent.putExtra("orderNo", orderNo);
            	startActivity(intent);
            	// Finishing right after starting the opinion page means that going back from it
            	// does not return to this statement.
            	finish();
            	UiHelper.openTransparent(this);
                break;
            case R.id.btn_report:
            	intent = new Intent(this,TireOrderCommitCheckOpinionActivity.class);
            	intent.putExtra("status", false);
            	intent.putExtra("orderNo", orderNo);
            	startActivity(intent);
            	finish();
            	UiHelper.openTransparent(this);
                break;
            case R.id.btn_retry:
            	// Reissues the same details request. Its reply goes back through the id-1000
            	// branch, which hides the retry panel once Data arrives.
            	GetUnCheckOrderListDetails();
                break;
            default:
                break;
        }
    }

    @Override
    public void userDoInUI(int id, Object object, HttpTask task, ApiResponse response) {
        // Id 1000 is the details request from GetUnCheckOrderListDetails; id 1002 is the
        // confirmation from doConfirmAccountCheck.
        if (id == 1000) {
            if (response != null) {
                if (response.json.optInt("Code") == 10000) {
                    JSONObject jo = response.json.optJSONObject("Data");
                    // When Code is 10000 but Data is absent, nothing on screen changes, and the
                    // scroll and retry panels keep their previous state.
                    if (jo != null) {
                        detailScrollView.setVisibility(View.VISIBLE);
                        retryLayout.setVisibility(View.GONE);
                        orderNumText.setText(orderNo);
                        // InstallDatetime is passed as a string to DateUtils for formatting. The
                        // same raw value feeds the "u门店" date check further down.
                        installDateText.setText(DateUtils.getMillisToStringTime(jo.optString("InstallDatetime")));
                        orderTypeText.setText(jo.optString("OrderType"));
                        String hcyOrder = jo.optString("ParentOrderNo");
                        String checkComment = jo.optString("CheckComment");
                        String handleComment = jo.optString("HandleComment");
                        // org.json's optString returns "" for a missing key and the text "null"
                        // for a JSON null. All three cases therefore hide the row, and the same
                        // test is used for every optional string below.
                        if ((hcyOrder == null) || "null".equals(hcyOrder) || (hcyOrder.length() == 0)) {
                            hcyOrderLayout.setVisibility(View.GONE);
                        } else {
                            hcyOrderNumText.setText(hcyOrder);
                            hcyOrderLayout.setVisibility(View.VISIBLE);
                        }
                        payTypeText.setText(jo.optString("iPayMothed"));
                        tranRefNum = jo.optString("TranRefNum");
                        if ((tranRefNum == null) || "null".equals(tranRefNum) || (tranRefNum.length() == 0)) {
                            referenceNumLayout.setVisibility(View.GONE);
                        } else {
                            referenceNumLayout.setVisibility(View.VISIBLE);
                            referenceNumText.setText(tranRefNum);
                        }
                        shopSalesSlipUrl = jo.optString("TranPicUrlBig");
                        if ((shopSalesSlipUrl == null) || "null".equals(shopSalesSlipUrl) || (shopSalesSlipUrl.length() == 0)) {
                            shopSalesSlipLayout.setVisibility(View.GONE);
                        } else {
                            shopSalesSlipLayout.setVisibility(View.VISIBLE);
                        }
                        // Missing or non-numeric amounts count as 0, so the money fields always
                        // show a formatted number.
                        double advancePayment = jo.optDouble("SumMoney", 0);
                        double AR = jo.optDouble("CashMoney", 0);
                        double installFee = jo.optDouble("InstallFee", 0);
                        double serviceFee = jo.optDouble("ServiceFee", 0);
                        double shopShouldBack = jo.optDouble("BackTotalMoney", 0);
                        advancePaymentText.setText(FormatUtil.formatPrice(advancePayment));
                        arText.setText(FormatUtil.formatPrice(AR));
                        installFeeText.setText(FormatUtil.formatPrice(installFee));
                        serviceFeeText.setText(FormatUtil.formatPrice(serviceFee));
                        shopShouldBackText.setText(FormatUtil.formatPrice(shopShouldBack));
                        // The install invoice is not sent by the server; it is derived here. For
                        // example, InstallFee 30 and ServiceFee 20 show as formatPrice(50.0).
                        installInvoiceText.setText(FormatUtil.formatPrice(installFee + serviceFee));
                        // With no shop comment, the whole report section and its contents are
                        // hidden. Otherwise the header and the shop's comment are shown, and the
                        // reply row depends on HandleComment.
                        if ((checkComment == null) || "null".equals(checkComment) || (checkComment.length() == 0)) {
                            reportLayout.setVisibility(View.GONE);
                            reportContentLayout.setVisibility(View.GONE);
                            shopReportLayout.setVisibility(View.GONE);
                            replyLayout.setVisibility(View.GONE);
                        } else {
                            reportLayout.setVisibility(View.VISIBLE);
                            shopReportLayout.setVisibility(View.VISIBLE);
                            shopReportText.setText(checkComment);
                            if ((handleComment == null) || "null".equals(handleComment) || (handleComment.length() == 0)) {
                                replyLayout.setVisibility(View.GONE);
                                divider.setVisibility(View.GONE);
                            } else {
                                replyLayout.setVisibility(View.VISIBLE);
                                replyText.setText(handleComment);
                            }
                        }
                        //u门店对账单
                        if(jo.optString("OrderChannel").equals("u门店")){
                        	// Only an OrderChannel equal to "u门店" reaches this branch. Any other
                        	// value, including a missing one (which gives ""), shows the common
                        	// layout instead.
                        	commonShopLayout.setVisibility(View.GONE);
                        	factoryShopLayout.setVisibility(View.VISIBLE);
                        	// Either IsrRelationship being true or compareSmallDate matching the
                        	// install time against the fixed cutoff shows the cost-value and
                        	// earnings rows and hides the summary. Otherwise the summary replaces
                        	// them.
                        	if(jo.optBoolean("IsrRelationship")||DateUtils.compareSmallDate(DateUtils.getTimes(jo.optString("InstallDatetime")), "2016-04-01")){
                        		divider2.setVisibility(View.VISIBLE);
    							divider1.setVisibility(View.GONE);
    							orderCostValueLayout.setVisibility(View.VISIBLE);
    							dmEarningsLayout.setVisibility(View.VISIBLE);
    							summaryLayout.setVisibility(View.GONE);
                        	}else{
                        		summaryLayout.setVisibility(View.VISIBLE);
    							orderCostValueLayout.setVisibility(View.GONE);
    							dmEarningsLayout.setVisibility(View.GONE);
    							divider2.setVisibility(View.GONE);
    							divider1.setVisibility(View.GONE);
                        	}
						// Both branches fill all nine fields with the server's raw strings,
						// unformatted. Hidden rows still receive text.
						orderCostValueText.setText(jo.optString("OrderCostValue"));
						dmEarningsText.setText(jo.optString("DmEarnings2Value"));
						fuCostText.setText(jo.optString("FU_CostValue"));
						dmTempText.setText(jo.optString("DmTempOrderCostValue"));
						dmTempEarningsText.setText(jo.optString("DmTEMPEarningsValue"));
						qtfwCostText.setText(jo.optString("QTFW_CostValue"));
						otherPayText.setText(jo.optString("OtherPayShop"));
						dmEarningsDifText.setText(jo.optString("DmEarningsDifMoney"));
						shopSumMoneyText.setText(jo.optString("ShopSumMoney"));
                        }else{
                        	commonShopLayout.setVisibility(View.VISIBLE);
                        	factoryShopLayout.setVisibility(View.GONE);
                        }	
                    }
                } else {
                    // For any Code other than 10000, the page shows the server message, broadcasts
                    // "orderChanged" with currentItem 3 whatever sourceFrom is, and closes.
                    ToastUtil.showCenterToast(getApplicationContext(), response.msg);
                    Intent intent = new Intent();
        			intent.putExtra("currentItem", 3);
        			intent.setAction("orderChanged");
        			sendBroadcast(intent);
                    finish(); 
                    UiHelper.alphaFinishTransparent(this);
                }
            } else {
            	// A null response means no server answer. The statement is hidden and the retry
            	// panel is shown, and the retry button calls GetUnCheckOrderListDetails again.
            	detailScrollView.setVisibility(View.GONE);
            	retryLayout.setVisibility(View.VISIBLE);
            	retryButton.setVisibility(View.VISIBLE);
            }
        } else if (id == 1002) {
            if (response != null) {
                // On success the order list is told to refresh before closing. A server-side
                // failure closes without that broadcast.
                if (response.json.optInt("Code") == 10000) {
                    ToastUtil.showTradeResultToast(getApplicationContext(), "操作成功", true);
                    intent = new Intent();
                    intent.setAction("orderChanged");
                    intent.putExtra("currentItem", 3);
                    sendBroadcast(intent);
                    finish();
                    UiHelper.alphaFinishTransparent(this);
                } else {
                	ToastUtil.showTradeResultToast(getApplicationContext(), response.msg, false);
                	finish();
                    UiHelper.alphaFinishTransparent(this);
                }
            } else {
                // Without a response the page stays open, so the user can submit again.
                showToast("请重试");
            }
        }
    }

    /**
     * 网络请求-查询对账单详情
     */
    public void GetUnCheckOrderListDetails() {
        // An empty order number never reaches the network. It shows a toast and closes, without
        // the transition animation used elsewhere.
        if (orderNo != null && orderNo.length() > 0) {
            RequestParams param = new RequestParams();
            param.addQueryStringParameter("shopId", GlobalState.shopId);
            param.addQueryStringParameter("OrderNo", orderNo);

            // The reply arrives in userDoInUI with id 1000.
            loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.unCheckOrderListDetails, param, true, true);
        } else {
            showToast("订单号错误");
            finish();
        }
    }

    /**
     * 网络请求-确认对账单
     *
     * @param status 对账状态
     * @param info   备注
     */
    public void doConfirmAccountCheck(String status, String info) {
        // Sends shopId and OrderNo, plus the verdict as orderMark and the remark as
        // orderBillComment. The reply arrives in userDoInUI with id 1002.
        RequestParams param = new RequestParams();
        param.addQueryStringParameter("shopId", GlobalState.shopId);
        param.addQueryStringParameter("OrderNo", orderNo);
        param.addQueryStringParameter("orderMark", status);
        param.addQueryStringParameter("orderBillComment", info);
        loadData(1002, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.confirmAccountCheck, param, true, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down event triggers notifyAndFinish. The event is still passed on to the
        // superclass afterwards.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            notifyAndFinish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
