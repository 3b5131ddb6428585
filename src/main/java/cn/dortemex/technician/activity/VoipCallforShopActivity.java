package cn.dortemex.technician.activity;

/**
 * 门店一方发起的网络电话（安装订单详情的联系用户），界面同 VoipCallActivity。
 */
public class VoipCallforShopActivity extends VoipCallActivity {
}
