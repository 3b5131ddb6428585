/*
 * Tests the tyre-return screens reached from the shop's order menu with the "returns" responses.
 * The list test checks orders grouped under state tabs, and that a returned order opens
 * TireOrderStorageActivity. Most tests go through btn_back to the send-back form. There they pick
 * a courier by name with position(), add a waybill number and cost, bind it, tick orders in
 * checkedListView or unCheckListView, and confirm. The delivaryOrdersReturn record then shows how
 * couriers, waybills, costs and orders were joined. Other tests cover a platform return with a
 * scanned code, sending an old order back from its detail, a waybill the server refuses, and
 * deleting a stored courier from the "fast_list" preference.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;
import cn.dortemex.technician.model.GroupMemberModel;
import cn.dortemex.technician.scancode.MipcaActivityCapture;
import cn.dortemex.technician.util.PreferenceUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tyre returns by state and a return's stock detail; sending tyres back by courier or platform. */
@RunWith(RobolectricTestRunner.class)
public class TireOrderNeedBackActivityNewTest {
    private AppDriver app;

    @Before
    public void setUp() {
        StubBackend.serve("session", "returns");
        app = new AppDriver();
        // Draining the toasts here leaves later newToasts() calls with only what each test causes.
        app.logIn("13800000001", "secret1").openShop().tap("relative_myorder").tap("tire_needback_order").newToasts();
    }

    @Test
    public void returnsAreListedByStateAndAReturnOpensItsStockDetail() {
        List<String> texts = app.texts();
        assertTrue(app.current() instanceof TireOrderNeedBackActivityNew);
        // Both state sections appear with their orders, together with the empty-state text of a
        // section that has none.
        assertTrue(texts.containsAll(Arrays.asList("待退回：未审核的订单", "TH00070001", "¥856.50",
                "可退回：审核通过的订单", "TH00070002", "2025-12-02 09:00:00", "暂无数据")));
        assertTrue(texts.contains("TH00060001"));

        app.tapText("已退回").tapText("TH00070003");

        assertTrue(app.current() instanceof TireOrderStorageActivity);
        texts = app.texts();
        // A stock value that is missing is shown as "--".
        assertTrue(texts.containsAll(Arrays.asList("TH00070003", "米其林 205/55R16", "4", "2",
                "2025-12-04 11:00:00", "马牌 195/65R15", "--")));
    }

    @Test
    public void anOldOrderSentBackWithNoWaybillNumberShowsADash() {
        StubBackend.serve("session", "returns", "returns-sent");
        // Going back and reopening the list after serving "returns-sent" fetches the 回寄中 tab with
        // the old sent order.
        app.back().tap("tire_needback_order").tapText("回寄中");
        List<String> texts = app.texts();
        assertTrue(texts.contains("TH00060002"));
        // Label-value pairs must be adjacent: the courier, then the waybill number, which has no
        // value and shows "--".
        assertTrue(Collections.indexOfSubList(texts, Arrays.asList("快递方式", "顺丰速运", "退回快递号", "--")) >= 0);
    }

    @Test
    public void tyresGoBackByCourierWithTheOrdersBoundToTheWaybill() {
        app.tap("btn_back").tap("tv_question");
        // tv_question shows the return address in a dialog, which is left through "tv" before the
        // courier list opens.
        assertTrue(app.dialog().contains("上海市浦东新区张江路100号 途虎退货仓"));
        app.tap("tv").tap("tv_select_fast");
        // Looking the courier up by name keeps the test independent of the list's order.
        app.item("country_lvcountry", position(app.view("country_lvcountry"), "顺丰速运"));
        app.tap("tv_add_fast").type("et_fast_code", "SF1234567890").type("et_fast_cost", "15").tap("tv_bind");
        // The 1000 ms wait lets the order lists load after binding. One order is ticked in each
        // list, and iv_right ends the binding.
        app.waitMs(1000).item("checkedListView", 0).item("unCheckListView", 0).tap("iv_right");
        app.type("et_remark", "两单一起寄回").tap("btn_confirm");

        JSONObject sent = StubBackend.records("delivaryOrdersReturn").getJSONObject(0);
        // Format traced: codeCollection is "courier-waybill:cost" with the cost typed as "15" sent
        // as "15.0". orderIdCollection is "order:courier-waybill". NorderIdCollection is the same
        // for the order ticked in unCheckListView, prefixed with "n".
        assertEquals("顺丰速运-SF1234567890:15.0", sent.getString("codeCollection"));
        assertEquals("TH00070002:顺丰速运-SF1234567890", sent.getString("orderIdCollection"));
        assertEquals("nTH00070001:顺丰速运-SF1234567890", sent.getString("NorderIdCollection"));
        assertEquals("两单一起寄回", sent.getString("remark"));
        assertTrue(app.newToasts().contains("操作成功"));
        assertTrue(app.current() instanceof TireOrderNeedBackActivityNew);
    }

    @Test
    public void aCostCorrectedAfterTheOrdersAreBoundIsTheOneSent() {
        app.tap("btn_back").tap("tv_select_fast");
        app.item("country_lvcountry", position(app.view("country_lvcountry"), "顺丰速运"));
        app.tap("tv_add_fast").type("et_fast_code", "SF1234567890").type("et_fast_cost", "15").tap("tv_bind");
        app.waitMs(1000).item("checkedListView", 0).tap("iv_right");
        // The cost is changed to 18 after the orders are bound, and the request carries 18.0, so
        // the cost is read when confirming.
        app.type("et_fast_cost", "18").tap("btn_confirm");

        assertEquals("顺丰速运-SF1234567890:18.0", StubBackend.records("delivaryOrdersReturn").getJSONObject(0).getString("codeCollection"));
    }

    @Test
    public void ordersTickedInAClosedListAreNotBoundToTheNextWaybill() {
        app.tap("btn_back").tap("tv_select_fast");
        app.item("country_lvcountry", position(app.view("country_lvcountry"), "顺丰速运"));
        app.tap("tv_add_fast").type("et_fast_code", "SF1234567890").type("et_fast_cost", "15").tap("tv_bind");
        // The tick in unCheckListView is closed with iv_close and the first waybill deleted with
        // tv_del. The next waybill must carry only its own order, so NorderIdCollection ends
        // empty.
        app.waitMs(1000).item("unCheckListView", 0).tap("iv_close").waitMs(1000).tap("tv_del");
        app.tap("tv_add_fast").type("et_fast_code", "SF1234567891").type("et_fast_cost", "15").tap("tv_bind");
        app.waitMs(1000).item("checkedListView", 0).tap("iv_right").tap("btn_confirm");

        JSONObject sent = StubBackend.records("delivaryOrdersReturn").getJSONObject(0);
        assertEquals("TH00070002:顺丰速运-SF1234567891", sent.getString("orderIdCollection"));
        assertEquals("", sent.getString("NorderIdCollection"));
    }

    @Test
    public void aWaybillTheServerRefusesBindsNoOrderAndNothingIsSent() {
        app.tap("btn_back").tap("tv_select_fast");
        app.item("country_lvcountry", position(app.view("country_lvcountry"), "顺丰速运"));
        app.tap("tv_add_fast").type("et_fast_code", "SF0000000000").type("et_fast_cost", "15").tap("tv_bind");
        // The server refuses this waybill number. The waybill stays in the form with no orders, so
        // confirming names it as unbound and sends nothing.
        assertEquals(Arrays.asList("该快递单号已使用"), app.newToasts());

        app.tap("btn_confirm");

        assertEquals(Arrays.asList("第1个快递没有绑定订单号，请绑定！"), app.newToasts());
        assertTrue(StubBackend.records("delivaryOrdersReturn").isEmpty());
        assertTrue(app.current() instanceof TireOrderNeedBackInfoActivity);
    }

    @Test
    public void tyresGoBackThroughThePlatformWithAScannedReturnCode() throws Exception {
        app.tap("btn_back").tapText("平台返件").tap("iv_scan");
        assertTrue(app.current() instanceof MipcaActivityCapture);
        Thread.sleep(600); // the scanner starts its camera 500 ms after it opens
        // For the scanned text "R8001—T9001", only the part after the dash, T9001, lands in
        // et_tuhu_no.
        app.settle().scan("R8001—T9001");
        assertEquals("T9001", app.<android.widget.TextView>view("et_tuhu_no").getText().toString());

        // tv_bind loads the returnable orders. The first is ticked, and confirming sends the code
        // as taskId and that order as orderIds.
        app.tap("tv_bind").item("orderListView", 0).tap("btn_confirm");

        JSONObject sent = StubBackend.records("tuhuOrdersReturn").getJSONObject(0);
        assertEquals("T9001", sent.getString("taskId"));
        assertEquals("TH00070002", sent.getString("orderIds"));
        assertTrue(app.newToasts().contains("操作成功"));
        assertTrue(app.current() instanceof TireOrderNeedBackActivityNew);
    }

    @Test
    public void anOldOrderIsSentBackFromItsDetail() {
        StubBackend.serve("session", "returns", "returnback");
        // With "returnback" served, tapping 退回 on an old order's detail opens
        // TireOrderConfirmBackActivity.
        app.tapText("TH00060001").tapText("退回");
        assertTrue(app.current() instanceof TireOrderConfirmBackActivity);
        assertTrue(app.texts().containsAll(Arrays.asList("TH00060001", "已取消", "浦东一号店")));

        app.type("et_tuhu_no", "T9001").tap("btn_confirm");

        JSONObject sent = StubBackend.records("tuhuOrdersReturn").getJSONObject(0);
        assertEquals("T9001", sent.getString("taskId"));
        assertEquals("TH00060001", sent.getString("orderIds"));
        assertTrue(app.newToasts().contains("操作成功"));
        // After sending, the app goes back to the order's detail screen.
        assertTrue(app.current() instanceof TireOrderDetailActivityNew);
    }

    @Test
    public void aWaybillWithOnlyOrdersAwaitingReturnListsThemToBind() {
        // "returns-onelist" fills only the list of orders still awaiting return, which must still
        // be offered for binding.
        StubBackend.serve("session", "returns", "returns-onelist");
        app.tap("btn_back").tap("tv_select_fast");
        app.item("country_lvcountry", position(app.view("country_lvcountry"), "顺丰速运"));
        app.tap("tv_add_fast").type("et_fast_code", "SF1234567890").type("et_fast_cost", "15").tap("tv_bind");
        app.waitMs(1000);
        assertTrue(app.texts().contains("TH00070001"));
    }

    @Test
    public void aDeletedCourierTakesOnlyItsOwnStoredEntry() {
        // fast_list holds courier names, each followed by a comma. Deleting the shorter entry,
        // which is also the tail of the first, must leave "邮政EMS,", so removal matches whole
        // entries rather than substrings.
        PreferenceUtils.setString(app.current(), "fast_list", "邮政EMS,EMS,", "TUHU_TECHNICIAN");
        app.tap("btn_back").tap("tv_select_fast");
        app.longItem("country_lvcountry", position(app.view("country_lvcountry"), "EMS")).tapText("确定");
        assertEquals("邮政EMS,", PreferenceUtils.getString(app.current(), "fast_list", "", "TUHU_TECHNICIAN"));
    }

    private static int position(ListView list, String name) {
        // Scans the adapter's GroupMemberModel items for an exact name match and returns the first
        // index. If there is no match, it throws AssertionError carrying the name, so the test
        // fails at the lookup.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((GroupMemberModel) list.getAdapter().getItem(i)).getName().equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name);
    }
}
