/*
 * Adds the install step to the order-detail screen. showOrderDetail caches the parsed order and
 * its product-list JSON before handing both to the parent. That cached order then drives the
 * confirm button and the call to the owner. setScore remembers which service is being scored and
 * opens the score page. The score comes back through onActivityResult, which posts it as request
 * 1006. userDoInUI reports that save, drops 1003 replies and passes every other reply to the
 * parent.
 */
package cn.dortemex.technician.activity;

import android.content.Intent;
import android.widget.Button;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.TireOrderDetailModel;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.UiHelper;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 待安装订单详情：页签和碎片同 TireOrderDetailActivityNew（来源 5101 为验码结果，5102 为待安装列表，
 * 5105 为休息室），底部确认进入收银单确认安装；车主信息页的联系用户走门店网络电话；
 * 服务绩效经 setScore 设置。签收信息与本页无关，不显示。
 */
public class TireOrderDetailInstallActivityNew extends TireOrderDetailActivityNew {
    /**
     * Stays null until showOrderDetail runs; while it is null, onConfirm and call return without
     * doing anything.
     */
    private TireOrderDetailModel orderModel;
    private String orderListForShop;//订单的产品列表
    private String productId;//设置绩效的服务

    @Override
    protected void showOrderDetail(String order, String orderList) {
        // Parsed before the parent is called, so the order is already cached by the time the
        // parent shows the page.
        orderModel = JSON.parseObject(order, TireOrderDetailModel.class);
        orderListForShop = orderList;
        ((Button) findViewById(R.id.btn_confirm)).setText("确认安装");
        super.showOrderDetail(order, orderList);
    }

    /**
     * 确认安装：验码进来的订单（5101）带着收银所需的数据和是否需要安装确认码；其他来源由收银单按
     * 订单号自己查询。详情未加载时不动作。
     */
    @Override
    protected void onConfirm() {
        if (orderModel == null) {
            return;
        }
        Intent intent = new Intent(this, TireOrderPaymentsActivity.class);
        intent.putExtra("orderNo", orderModel.getOrderNo());
        // A start without a from extra reads as -1 and falls into the else branch. For example, an
        // order opened from the waiting-install list sends only the order number with from 5102.
        if (getIntent().getIntExtra("from", -1) == 5101) {
            intent.putExtra("from", 5101);
            intent.putExtra("payMethod", orderModel.getPayMothedValue());
            intent.putExtra("ShopReceivablesType", orderModel.getShopReceivablesType());
            intent.putExtra("advance", orderModel.getSumPaid());
            intent.putExtra("discount", orderModel.getPromotionMoney());
            intent.putExtra("total", orderModel.getCashTotalFee());
            intent.putExtra("phone", orderModel.getUserTel());
            intent.putExtra("orderListShop", orderListForShop);
            intent.putExtra("CarPlate", orderModel.getCarPlate());
            // Copied from this screen's own intent, and false when that intent never set it.
            intent.putExtra("IsCheckInstallCode", getIntent().getBooleanExtra("IsCheckInstallCode", false));
        } else {
            intent.putExtra("from", 5102);
        }
        startActivity(intent);
        UiHelper.openTransparent(this);
        // Finishing here takes this detail screen off the back stack, so backing out of the
        // payment sheet does not return to it.
        finish();
    }

    /**
     * 门店联系车主（网络电话）
     */
    public void call() {
        if (orderModel == null) {
            return;
        }
        Intent intent = new Intent(this, VoipCallforShopActivity.class);
        intent.putExtra("VoIP_CALL_NAME", orderModel.getUserName());
        intent.putExtra("VoIP_CALL_NUMBER", orderModel.getUserTelValue2());
        intent.putExtra("orderListForShop", orderListForShop);
        startActivity(intent);
        UiHelper.openTransparent(this);
    }

    /**
     * 设置服务绩效：打开绩效设置页，返回的分数在 onActivityResult 里保存。
     */
    public void setScore(String productId, int position, boolean animating,
                         String productName) {
        // Kept in a field because the result callback only carries the score. A second setScore
        // before the result arrives replaces the id that will be saved.
        this.productId = productId;
        Intent intent = new Intent(this, ShopServiceSetPerformanceActivity.class);
        intent.putExtra("score", "");
        intent.putExtra("productName", productName);
        // Request code 0 is what onActivityResult matches. A page closed without RESULT_OK saves
        // nothing.
        startActivityForResult(intent, 0);
        UiHelper.openTransparent(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
            params.addQueryStringParameter("productId", productId);
            params.addQueryStringParameter("score", data.getExtras().getString("score"));
            // The submitor is the current username with "(android)" appended, so user tech01 is
            // sent as tech01(android).
            params.addQueryStringParameter("submitor", GlobalState.PrefKeys.username + "(android)");
            // Type 1006 sends the reply to the first branch of userDoInUI rather than to the
            // parent's handling.
            loadData(1006, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.updateShopServiceConfig, params, true, true);
        }
    }

    /**
     * 1006 绩效保存；1003 签收信息不用；其余同订单详情。
     */
    @Override
    public void userDoInUI(int type, Object obj, HttpTask task, ApiResponse api) {
        if (type == 1006) {
            if (task.isSuccess()) {
                // On success the server's own message is shown instead of a fixed text.
                showToast(api.msg);
            } else {
                showToast("保存失败，请重试！");
            }
        } else if (type != 1003) {
            super.userDoInUI(type, obj, task, api);
        }
    }
}
